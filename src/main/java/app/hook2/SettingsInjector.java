/*
 * Adds the plugin's own rows to a host app's preference screen at runtime through reflection, and
 * builds the dialogs those rows open. handleScreen runs from a hook with the fragment as
 * param.thisObject. It finds the screen and a Context, checks for the host's marker keys and for
 * rows already present, and then calls inject at most once per screen object. inject first learns,
 * by probing fresh Preference objects and existing rows, which fields and methods carry titles,
 * summaries, keys and listeners, and caches what it finds on the shared PrefUi so later screens
 * skip that work. It then builds switches, value rows and buttons and hands them to addGroup.
 * Every row is created through PrefUi, and listeners are attached as dynamic proxies by
 * setListener.
 */
package app.hook2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Ref;
import tuple.KeyedValue;
import version.VersionUtils;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Keeps no state of its own besides the plugin. The PrefUi caches, stored values and the set of
 * injected screens all live on the plugin, which is why the static helpers take the injector as an
 * argument.
 */
public final class SettingsInjector {
   public final PluginEntry plugin;

   public SettingsInjector(PluginEntry plugin) {
      this.plugin = plugin;
   }

   /**
    * Resolves the screen in three ways, in order: args[1] when it is a screenClass instance, then
    * getPreferenceScreen on the fragment, then a scan of parameterless getters. It then resolves a
    * Context, and injects only when a host marker key is present, no plugin key is present yet,
    * and the screen is newly added to the plugin's injected set.
    */
   public static final void handleScreen(SettingsInjector injector, XC_MethodHook.MethodHookParam param, Class screenClass, ClassLoader loader) {
      Object fragment = param.thisObject;
      Object[] args = param.args;
      Object screen = null;
      // Fewer than two arguments, a null screenClass or a second argument of another type all send
      // the lookup to the fragment instead.
      if (args.length >= 2 && screenClass != null && screenClass.isInstance(args[1])) {
         screen = param.args[1];
      } else {
         PrefUi ui = injector.plugin.getPrefUI$app_release();
         try {
            // callMethod throws when no such method exists, and that is swallowed so the getter
            // scan below still runs.
            screen = XposedHelpers.callMethod(fragment, "getPreferenceScreen", new Object[0]);
         } catch (Throwable ignored) {
         }
         if (screen == null) {
            Class groupClass;
            try {
               // When the host lacks this class, groupClass stays null and candidates are judged
               // only by their class name below.
               groupClass = XposedHelpers.findClass("androidx.preference.PreferenceGroup", loader);
            } catch (Throwable ignored) {
               groupClass = null;
            }
            // Collect parameterless getters; names mentioning preference/screen/group are tried first
            ArrayList candidates = new ArrayList<>();
            // Walks from the fragment's own class up to, but excluding, Object, so inherited
            // getters are candidates as well, subclass methods first.
            for (Class type = fragment.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
               for (Method method : type.getDeclaredMethods()) {
                  Class[] parameterTypes = method.getParameterTypes();
                  // Primitive, String and Context results and names in PrefUi.fragmentMethodNames can
                  // never be the screen, so they are dropped before any call is made.
                  if (parameterTypes.length == 0 && !method.getReturnType().isPrimitive()
                        && method.getReturnType() != String.class
                        && method.getReturnType() != Context.class
                        && !PrefUi.fragmentMethodNames.contains(method.getName())) {
                     String name = method.getName().toLowerCase(Locale.ROOT);
                     // Priority is 0 when the lower-cased name contains preference, screen or
                     // group, and 1 otherwise: getPreferenceScreen gets 0 and getAdapter gets 1.
                     Integer priority = !name.contains("preference") && !name.contains("screen")
                           && !name.contains("group") ? 1 : 0;
                     candidates.add(new KeyedValue(method, priority));
                  }
               }
            }
            // The first candidate in this sorted order whose value qualifies wins, and the search
            // stops there.
            for (KeyedValue candidate : (List<KeyedValue>) CollectionsKt.sortedWith(candidates, new KeyComparator(0))) {
               Method getter = (Method) candidate.key;
               Object value = null;
               try {
                  // A getter that throws or returns null is simply skipped.
                  value = ui.invokeMethod(fragment, getter);
               } catch (Throwable ignored) {
               }
               if (value == null) {
                  continue;
               }
               // A value qualifies if it is a PreferenceGroup. Otherwise, or when that class is
               // missing, it qualifies if its lower-cased class name contains preferencescreen or
               // preferencegroup.
               if (groupClass == null || !groupClass.isInstance(value)) {
                  String className = value.getClass().getName().toLowerCase(Locale.ROOT);
                  if (!className.contains("preferencescreen") && !className.contains("preferencegroup")) {
                     continue;
                  }
               }
               screen = value;
               break;
            }
            // With no qualifying value, only a log line is written, and the method ends without
            // injecting because screen stays null.
            if (screen == null) {
               ui.log("preference screen not resolved");
            }
         }
      }
      if (screen != null) {
         PrefUi ui = injector.plugin.getPrefUI$app_release();
         Context context = null;
         // The Context is resolved in order: getContext, then a getter matched by
         // Lambdas.CONTEXT_GETTER, then getActivity. A non-Context result counts as not found.
         try {
            Object result = XposedHelpers.callMethod(fragment, "getContext", new Object[0]);
            context = result instanceof Context ? (Context) result : null;
         } catch (Throwable ignored) {
         }
         if (context == null) {
            Method getter = ui.findMethod(fragment, Lambdas.CONTEXT_GETTER);
            if (getter != null) {
               try {
                  Object result = ui.invokeMethod(fragment, getter);
                  context = result instanceof Context ? (Context) result : null;
               } catch (Throwable ignored) {
                  context = null;
               }
            }
            if (context == null) {
               // Only android.app.Fragment offers the getActivity fallback. Any other fragment
               // type without a Context is logged and skipped.
               if (fragment instanceof Fragment) {
                  context = ((Fragment) fragment).getActivity();
               } else {
                  ui.log("fragment context not resolved");
               }
            }
         }
         if (context != null) {
            // The full tree dump runs only in debug mode, because it reads every String field of
            // every row.
            if (injector.plugin.getPrefs$app_release().isDebug()) {
               injector.dumpTree(screen, "  ");
            }
            // Unlike the same two calls in inject, these are not wrapped in a try, so a failure
            // here propagates out to the hook.
            injector.plugin.getPrefUI$app_release().findHeaderKeyField(screen);
            injector.plugin.getPrefUI$app_release().findChildrenField(screen);
            ArrayList keys = injector.plugin.getPrefUI$app_release().collectKeys(screen);
            // The host screen is recognised by its own marker keys
            boolean marker = false;
            for (String key : (ArrayList<String>) keys) {
               for (String prefix : (List<String>) SettingsHeaders.defaultHeaders) {
                  // A marker m matches the key m itself and any key starting with m_, but not a
                  // key such as mx that merely begins with the same letters.
                  if (Objects.equals(key, prefix) || key.startsWith(prefix + "_")) {
                     marker = true;
                     break;
                  }
               }
               if (marker) {
                  break;
               }
            }
            boolean injected = false;
            // Any key that already carries the plugin prefix means this screen shows injected
            // rows, so nothing is added again even if the screen object is new to the injected
            // set.
            for (String key : (ArrayList<String>) keys) {
               if (key.startsWith("keyflux_")) {
                  injected = true;
                  break;
               }
            }
            // The count logged as headers is the number of keys collectKeys returned.
            int size = keys.size();
            Field rowKeyField = injector.plugin.getPrefUI$app_release().headerKeyField;
            injector.log("screen: headers=" + size + " marker=" + marker + " injected=" + injected + " keyField="
                  + (rowKeyField != null ? rowKeyField.getName() : null));
            // The checks are ordered so that the set's add runs last. A screen rejected for
            // missing markers or present rows is never recorded, so it can be checked again later.
            // add returns false for a screen already recorded, which blocks a second inject.
            if (!injected && marker && injector.plugin.getInjectedScreens$app_release().add(screen)) {
               injector.inject(screen, context, loader);
               if (injector.plugin.getPrefs$app_release().isDebug()) {
                  // Counting keyed rows again after inject shows in the log how many rows actually
                  // landed on the screen.
                  injector.log("after inject: " + injector.plugin.getPrefUI$app_release().collectKeys(screen).size() + " keyed rows");
               }
            }
         }
      }
   }

   /**
    * AlertDialog needs an Activity. Any other Context gets a log line with title and message plus
    * a long toast that shows only the title.
    */
   public static final void showMessage(SettingsInjector injector, Context context, String title, String message) {
      Activity activity = context instanceof Activity ? (Activity) context : null;
      if (activity != null) {
         new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null)
               .show();
      } else {
         injector.log(title + "\n" + message);
         Toast.makeText(context, title, Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Returns the package name unchanged when the label lookup fails for any reason, such as an app
    * that is not installed.
    */
   public static String appLabel(Activity activity, String packageName) {
      try {
         packageName = activity.getPackageManager()
               .getApplicationLabel(activity.getPackageManager().getApplicationInfo(packageName, 0)).toString();
      } catch (Throwable ignored) {
      }
      return packageName;
   }

   /**
    * Builds a plain row with key, title and summary, and hooks action up as its click listener
    * through FunctionDispatch(2, action). PrefUi.createView throws nothing it catches here, so a
    * failing construction propagates to the caller.
    */
   public static final Object createButton(SettingsInjector injector, Class prefClass, Context context, ClassLoader loader, String key, String title, String summary,
         PluginAction action) {
      Object pref = PrefUi.createView(prefClass, context);
      PluginEntry plugin = injector.plugin;
      plugin.getPrefUI$app_release().setKey(pref, key);
      plugin.getPrefUI$app_release().setTitle(pref, title);
      plugin.getPrefUI$app_release().setSummary(pref, summary);
      setListener(injector, loader, pref, true, new FunctionDispatch(2, action));
      return pref;
   }

   /**
    * An empty list adds nothing, not even the category. Rows go into a new category when its class
    * exists and the screen accepts it; otherwise they go directly onto the screen.
    */
   public static final void addGroup(Class categoryClass, SettingsInjector injector, Context context, Object screen, String key, String titleKey, ArrayList items) {
      if (items.isEmpty()) {
         return;
      }
      Object group = null;
      if (categoryClass != null) {
         try {
            PluginEntry plugin = injector.plugin;
            Object category = PrefUi.createView(categoryClass, context);
            plugin.getPrefUI$app_release().setKey(category, key);
            plugin.getPrefUI$app_release().setTitle(category, Strings.getString(titleKey));
            if (plugin.getPrefUI$app_release().addPreferenceToGroup(screen, category)) {
               group = category;
            }
         } catch (Throwable error) {
            // A failed category only logs, and group stays null, so the rows fall back to the
            // screen.
            injector.log("category " + key + " failed: " + error.getMessage());
         }
      }
      if (group == null) {
         group = screen;
      }
      // When group is the screen itself, a row it refuses is dropped, because the second add is
      // tried only for a category.
      for (Object item : items) {
         // Rows the category refuses go straight onto the screen
         if (!injector.plugin.getPrefUI$app_release().addPreferenceToGroup(group, item) && group != screen) {
            injector.plugin.getPrefUI$app_release().addPreferenceToGroup(screen, item);
         }
      }
   }

   /**
    * Picks the listener interface in order: the type of the cached listener field, then the named
    * Preference listener interface, then the first parameter type of a matching setter. It then
    * wraps callback in a proxy of that interface and stores it through the field or through
    * setValue.
    */
   public static final void setListener(SettingsInjector injector, ClassLoader loader, Object pref, boolean click, Function1 callback) {
      PrefUi ui = injector.plugin.getPrefUI$app_release();
      Field listenerField = click ? ui.clickListenerField : ui.changeListenerField;
      Class type;
      if (listenerField != null) {
         type = listenerField.getType();
      } else {
         String className = click ? "androidx.preference.Preference$OnPreferenceClickListener"
               : "androidx.preference.Preference$OnPreferenceChangeListener";
         try {
            type = XposedHelpers.findClass(className, loader);
         } catch (Throwable error) {
            // Take the first listener setter whose name doesn't belong to another listener kind
            List<String> excluded = click ? Arrays.asList("change", "copy") : Arrays.asList("click", "copy", "longpress");
            Method setter = null;
            // The first candidate whose lower-cased name contains none of the excluded words is
            // taken. For a click listener, setOnPreferenceChangeListener is skipped because it
            // contains change.
            for (Object candidate : ui.findMethods(pref, new SetterMethodFilter(1))) {
               Method method = (Method) candidate;
               boolean skip = false;
               for (String word : excluded) {
                  String name = method.getName().toLowerCase(Locale.ROOT);
                  if (name.contains(word)) {
                     skip = true;
                     break;
                  }
               }
               if (!skip) {
                  setter = method;
                  break;
               }
            }
            Class[] parameterTypes;
            if (setter != null && (parameterTypes = setter.getParameterTypes()) != null) {
               type = parameterTypes[0];
            } else {
               type = null;
            }
         }
      }
      // With no interface type, the row keeps no listener, and only a log line records it.
      if (type == null) {
         injector.log("listener type unknown");
         return;
      }
      // The proxy is defined in the host's loader and implements only the listener interface, with
      // every call going to ListenerHandler, which holds callback.
      Object proxy = Proxy.newProxyInstance(loader, new Class[]{type}, new ListenerHandler(callback));
      if (click) {
         PrefUi target = injector.plugin.getPrefUI$app_release();
         Field field = target.clickListenerField;
         if (field != null) {
            try {
               // Writing the field directly avoids depending on a setter name. If the write
               // throws, setValue searches by name, using the same excluded words as the
               // setter scan above.
               field.set(pref, proxy);
               return;
            } catch (Throwable ignored) {
            }
         }
         if (!target.setValue(pref, proxy, "setOnPreferenceClickListener", "click", Arrays.asList("change", "copy"))) {
            target.log("setOnPreferenceClickListener failed");
         }
      } else {
         PrefUi target = injector.plugin.getPrefUI$app_release();
         Field field = target.changeListenerField;
         if (field != null) {
            try {
               field.set(pref, proxy);
               return;
            } catch (Throwable ignored) {
            }
         }
         if (!target.setValue(pref, proxy, "setOnPreferenceChangeListener", "change",
               Arrays.asList("click", "copy", "longpress"))) {
            target.log("setOnPreferenceChangeListener failed");
         }
      }
   }

   /**
    * A stored value overrides fallback. Only the clip-days key gets extra formatting. A Number is
    * used directly; other values go through toIntOrNull, and a null result there counts as 0. Zero or
    * below gives the forever text, so 7 becomes "7" plus the days text.
    */
   public static final String valueText(SettingsInjector injector, String key, String fallback) {
      Object value = fallback;
      Object stored = injector.plugin.getPrefs$app_release().values.get(key);
      if (stored != null) {
         value = stored;
      }
      if (!"keyflux_clip_days".equals(key)) {
         return value.toString();
      }
      Number number = value instanceof Number ? (Number) value : null;
      int days;
      if (number != null) {
         days = number.intValue();
      } else {
         Integer parsed = StringsKt.toIntOrNull(value.toString());
         days = parsed != null ? parsed : 0;
      }
      return days <= 0 ? Strings.getString("forever") : days + " " + Strings.getString("days");
   }

   /**
    * format receives the value text as its single argument. If String.format throws, for example
    * on a malformed specifier, the unformatted template is used as the summary.
    */
   public static final void applySummary(String format, SettingsInjector injector, Object pref, String key, String fallback) {
      try {
         format = String.format(format, valueText(injector, key, fallback));
      } catch (Exception ignored) {
      }
      injector.plugin.getPrefUI$app_release().setSummary(pref, format);
   }

   public static final Object createSupportedVersions(Context context, SettingsInjector injector, Class prefClass, ClassLoader loader) {
      // With no current range or no label, "-" is shown in the summary instead.
      ClipRow current = ProfileRegistry.latestProfile;
      String summary;
      try {
         String label;
         if (current == null || (label = current.versionName) == null) {
            label = "-";
         }
         summary = String.format(Strings.getString("supported_summary"), label);
      } catch (Exception ignored) {
         summary = Strings.getString("supported_summary");
      }
      return createButton(injector, prefClass, context, loader, "keyflux_supported_versions", Strings.getString("supported_title"), summary,
            new PluginAction(injector, context, 3));
   }

   /**
    * The switch starts checked from a stored Boolean, and a stored value of any other type falls
    * back to defaultValue. When unavailableReason returns text, the row is disabled and that text
    * replaces the summary that was set first.
    */
   public static final Object createSwitch(SettingsInjector injector, Class switchClass, Context context, ClassLoader loader, String key, boolean defaultValue) {
      Object pref = PrefUi.createView(switchClass, context);
      injector.plugin.getPrefUI$app_release().setKey(pref, key);
      injector.plugin.getPrefUI$app_release().setTitle(pref, Strings.getString(key.concat("_title")));
      injector.plugin.getPrefUI$app_release().setSummary(pref, Strings.getString(key.concat("_summary")));
      PrefUi ui = injector.plugin.getPrefUI$app_release();
      Object stored = injector.plugin.getPrefs$app_release().values.get(key);
      Boolean storedValue = stored instanceof Boolean ? (Boolean) stored : null;
      boolean checked = storedValue != null ? storedValue.booleanValue() : defaultValue;
      ui.invokeWithFallback(pref, "setChecked", checked, Lambdas.CHECKED_SETTER, false, null, "checked", null);
      injector.plugin.getPrefUI$app_release().disablePersistence(pref);
      // A change listener, not a click listener, is attached so that SwitchChangeListener sees
      // each new checked state.
      setListener(injector, loader, pref, false, new SwitchChangeListener(injector, context, key));
      String reason = unavailableReason(injector, key);
      if (reason != null) {
         injector.plugin.getPrefUI$app_release().disableEnabled(pref);
         injector.plugin.getPrefUI$app_release().setSummary(pref, reason);
      }
      return pref;
   }

   /**
    * Returns the first reason that applies, or null when the toggle is usable. The order of
    * checks: clipboard hooks for the clip toggles, the primary-clip hook, the theme hook, flag
    * machinery failures, version support, missing flags, and finally any failed hook mapped to the
    * toggle.
    */
   public static final String unavailableReason(SettingsInjector injector, String toggle) {
      Set<String> failedHooks = injector.plugin.getFailedHooks();
      PluginEntry plugin = injector.plugin;
      Set<String> unavailable = plugin.getUnavailableFlags$app_release();
      long versionCode = plugin.getVersionCode$app_release();
      boolean clipToggle = "keyflux_clip_days".equals(toggle) || "keyflux_clip_size".equals(toggle);
      List flags = FeatureCatalog.getFlagGroup(toggle);
      Map toggleHooks = FeatureCatalog.hookMap;
      // A clip toggle with a failed hook returns the clipboard text here, even though the generic
      // hook loop at the end would otherwise report it as state_nohook.
      if (clipToggle) {
         Set hooks = (Set) toggleHooks.get(toggle);
         if (hooks == null) {
            hooks = Collections.emptySet();
         }
         for (Object hook : hooks) {
            if (failedHooks.contains((String) hook)) {
               return Strings.getString("feature_unavailable_clipboard");
            }
         }
      }
      if ("keyflux_secure_clipboard".equals(toggle) && failedHooks.contains("ClipboardManager#getPrimaryClip")) {
         return Strings.getString("feature_unavailable_clipboard");
      }
      if ("keyflux_enable_amoled".equals(toggle) && failedHooks.contains("ThemeHooker")) {
         return Strings.getString("feature_unavailable_theme");
      }
      // Every toggle backed by flags depends on both FlagsManager and DexKitBridge, so the failure
      // of either one disables all of them.
      if (!flags.isEmpty() && (failedHooks.contains("FlagsManager") || failedHooks.contains("DexKitBridge"))) {
         return Strings.getString("feature_unavailable_flags");
      }
      if (!flags.isEmpty()) {
         if (!ProfileRegistry.isToggleEnabled(versionCode, toggle)) {
            return Strings.getString("feature_unavailable_version");
         }
         // Unavailable when every flag behind the toggle is missing from this build
         boolean allUnavailable = true;
         // One flag still present keeps the toggle enabled: flags [A, B] with A unavailable still
         // count as available.
         for (Object flag : flags) {
            if (!unavailable.contains((String) flag)) {
               allUnavailable = false;
               break;
            }
         }
         if (allUnavailable) {
            return Strings.getString("feature_unavailable_version");
         }
      }
      Set hooks = (Set) toggleHooks.get(toggle);
      if (hooks == null) {
         hooks = Collections.emptySet();
      }
      for (Object hook : hooks) {
         if (failedHooks.contains((String) hook)) {
            return Strings.getString("state_nohook");
         }
      }
      return null;
   }

   /**
    * Compares the numeric parts left to right, reading a missing part as 0, and reports an update
    * only when latest is larger at the first part that differs. Parts [1,2] against [1,1,1] give
    * new, since 2 > 1 at index 1. [1,0,9] gives latest, since 0 < 1 stops the loop. An empty
    * latest also gives latest.
    */
   public static String updateSummary(String current, String latest) {
      if (latest.length() > 0) {
         ArrayList latestParts = VersionUtils.parse(latest);
         ArrayList currentParts = VersionUtils.parse(current);
         int max = Math.max(latestParts.size(), currentParts.size());
         Integer zero = 0;
         for (int i = 0; i < max; i++) {
            int latestPart = ((Number) (i < latestParts.size() ? latestParts.get(i) : zero)).intValue();
            int currentPart = ((Number) (i < currentParts.size() ? currentParts.get(i) : zero)).intValue();
            if (latestPart != currentPart) {
               if (latestPart > currentPart) {
                  return String.format(Strings.getString("update_new"), latest);
               }
               break;
            }
         }
      }
      return Strings.getString("update_latest");
   }

   /**
    * Depth-first recursive log of the row tree, adding two spaces of indent per level. Each line
    * shows the row class, its key and every non-null String field declared on its class chain.
    * setAccessible is forced on each field, and fields that cannot be read are skipped.
    */
   public final void dumpTree(Object parent, String indent) {
      PluginEntry plugin = this.plugin;
      int count = plugin.getPrefUI$app_release().getChildCount(parent);
      for (int i = 0; i < count; i++) {
         Object child = plugin.getPrefUI$app_release().getChildAt(i, parent);
         if (child != null) {
            ArrayList fields = new ArrayList<>();
            for (Class type = child.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
               for (Field field : type.getDeclaredFields()) {
                  if (field.getType() == String.class) {
                     try {
                        field.setAccessible(true);
                        Object value = field.get(child);
                        String text = value instanceof String ? (String) value : null;
                        if (text != null) {
                           fields.add(new Pair(field.getName(), text));
                        }
                     } catch (Throwable ignored) {
                     }
                  }
               }
            }
            String joined = CollectionsKt.joinToString(fields, ",", "", "", -1, "...", Lambdas.FIELD_TEXT);
            log(indent + child.getClass().getName() + " key=" + plugin.getPrefUI$app_release().resolveKey(child) + " fields=[" + joined + "]");
            if (plugin.getPrefUI$app_release().getChildCount(child) > 0) {
               dumpTree(child, indent + "  ");
            }
         }
      }
   }

   /**
    * Runs three discovery steps, each cached on PrefUi and skipped once it succeeds: text roles,
    * key accessors and listener fields. It then builds the main and experimental rows and adds
    * them. If the Preference class, or both switch classes, cannot be found, the lookup throws and
    * nothing is injected.
    */
   public final void inject(Object screen, Context context, ClassLoader loader) {
      Class prefClass = XposedHelpers.findClass("androidx.preference.Preference", loader);
      Class switchClass;
      try {
         switchClass = XposedHelpers.findClass("androidx.preference.SwitchPreferenceCompat", loader);
      } catch (Throwable ignored) {
         switchClass = XposedHelpers.findClass("androidx.preference.SwitchPreference", loader);
      }
      try {
         this.plugin.getPrefUI$app_release().findHeaderKeyField(screen);
         this.plugin.getPrefUI$app_release().findChildrenField(screen);
      } catch (Throwable error) {
         log("resolve headers failed: " + error.getMessage());
      }

      PrefUi ui = this.plugin.getPrefUI$app_release();
      // textRolesResolved becomes true only when a title setter is found, so an incomplete result
      // is retried on the next injection.
      if (!ui.textRolesResolved) {
         // The labelled block lets the early breaks skip the rest of text-role discovery while
         // still continuing with key accessors.
         textRoles:
         try {
            Ref.ObjectRef<String> titleField = new Ref.ObjectRef<>();
            Ref.ObjectRef<String> summaryField = new Ref.ObjectRef<>();
            // Title and summary field names are first learned from the existing rows of the
            // screen, starting at depth 0 with an empty HashSet. A summary still missing after
            // that is filled in below from the probe.
            PrefUi.findLabelFieldNames(titleField, summaryField, ui, new HashSet<>(), screen, 0);
            if (titleField.element == null) {
               ui.log("text roles: title field unknown");
               break textRoles;
            }
            Object probe;
            try {
               probe = PrefUi.createView(prefClass, context);
            } catch (Throwable error) {
               ui.log("text roles: probe failed: " + error.getMessage());
               break textRoles;
            }
            // Write a unique marker through each setter and see which field receives it
            LinkedHashMap<String, Method> byField = new LinkedHashMap<>();
            int index = 0;
            for (Object candidate : ui.findMethods(probe, new SetterMethodFilter(3))) {
               Method setter = (Method) candidate;
               // The index makes each setter's marker unique, so the third setter tried writes
               // __KEYFLUX_PROBE_2, and a field still holding an earlier marker cannot match it.
               String marker = "__KEYFLUX_PROBE_" + index;
               index++;
               try {
                  // Setters that reject a String argument throw and are skipped.
                  ui.invokeMethod(probe, setter, marker);
               } catch (Throwable ignored) {
                  continue;
               }
               kotlin.Pair match = null;
               for (Object pair : ui.findCharSequenceFields(probe)) {
                  Object value = ((Field) ((kotlin.Pair) pair).getSecond()).get(probe);
                  if (Objects.equals(value != null ? value.toString() : null, marker)) {
                     match = (kotlin.Pair) pair;
                     break;
                  }
               }
               if (match != null) {
                  // A later setter that reaches the same field replaces the earlier one. The
                  // LinkedHashMap keeps the first insertion position, and the summary fallback
                  // below relies on that order.
                  byField.put((String) match.getFirst(), setter);
               }
            }
            // Without a known summary field, the first probed field other than the title field is
            // taken as the summary.
            if (summaryField.element == null) {
               String summaryName = null;
               for (String name : byField.keySet()) {
                  if (!Objects.equals(name, titleField.element)) {
                     summaryName = name;
                     break;
                  }
               }
               summaryField.element = summaryName;
            }
            // The names and setters are always stored, even when the title setter is null, but
            // only a found title setter marks the roles as resolved.
            ui.titleName = (String) titleField.element;
            ui.summaryName = (String) summaryField.element;
            ui.titleSetter = byField.get(titleField.element);
            String summaryName = (String) summaryField.element;
            ui.summarySetter = summaryName != null ? byField.get(summaryName) : null;
            if (ui.titleSetter != null) {
               ui.textRolesResolved = true;
            }
            Method titleSetter = ui.titleSetter;
            String titleSetterName = titleSetter != null ? titleSetter.getName() : null;
            Method summarySetter = ui.summarySetter;
            String summarySetterName = summarySetter != null ? summarySetter.getName() : null;
            ui.log("text roles: title=" + titleSetterName + "(" + titleField.element + ") summary=" + summarySetterName + "(" + summaryField.element + ")");
         } catch (Throwable error) {
            ui.log("resolveTextRoles failed: " + error.getMessage());
         }
      }

      PrefUi keyUi = this.plugin.getPrefUI$app_release();
      if (!keyUi.keyAccessorsResolved) {
         try {
            ArrayList samples = new ArrayList<>();
            PrefUi.collectDescendants(samples, keyUi, new HashSet<>(), screen, 0);
            // With no sample rows, keyAccessorsResolved stays false, and discovery runs again on
            // the next injection.
            if (samples.isEmpty()) {
               keyUi.log("key accessors: no samples");
            } else {
               // The key accessor is the String field or getter holding the most key-like values
               Field bestField = null;
               int fieldHits = 0;
               // Each String field on the Preference class chain scores one hit per sample whose
               // value PrefUi.isValidKey accepts. The comparison is strict, so on a tie the field
               // seen first wins. With 10 samples, fields scoring 8 and 8 leave the first one. A
               // field that throws scores 0, and all-zero scores leave bestField null.
               for (Class type = prefClass; type != null && type != Object.class; type = type.getSuperclass()) {
                  for (Field field : type.getDeclaredFields()) {
                     if (field.getType() == String.class) {
                        int hits;
                        try {
                           field.setAccessible(true);
                           hits = 0;
                           for (Object sample : samples) {
                              Object value = field.get(sample);
                              if (keyUi.isValidKey(value instanceof String ? (String) value : null)) {
                                 hits++;
                              }
                           }
                        } catch (Throwable ignored) {
                           hits = 0;
                        }
                        if (hits > fieldHits) {
                           fieldHits = hits;
                           bestField = field;
                        }
                     }
                  }
               }
               Method bestGetter = null;
               int getterHits = 0;
               // Getters are scored the same way, by calling each one on every sample.
               for (Object candidate : PrefUi.stringGetters(prefClass)) {
                  Method getter = (Method) candidate;
                  int hits;
                  try {
                     getter.setAccessible(true);
                     hits = 0;
                     for (Object sample : samples) {
                        Object value = getter.invoke(sample);
                        if (keyUi.isValidKey(value instanceof String ? (String) value : null)) {
                           hits++;
                        }
                     }
                  } catch (Throwable ignored) {
                     hits = 0;
                  }
                  if (hits > getterHits) {
                     getterHits = hits;
                     bestGetter = getter;
                  }
               }
               if (bestField != null) {
                  keyUi.keyField = bestField;
                  keyUi.log("key field = " + bestField.getName() + " (" + fieldHits + " hits)");
               }
               if (bestGetter != null) {
                  keyUi.keyGetter = bestGetter;
                  keyUi.log("key getter = " + bestGetter.getName() + " (" + getterHits + " hits)");
               }
               // headerKeyField is overwritten even when bestField is null, while keyField keeps its
               // earlier value in that case.
               keyUi.headerKeyField = bestField;
               if (bestField != null) {
                  keyUi.log("row key field = " + bestField.getName() + " (" + fieldHits + " hits)");
               }
               Object probe = null;
               try {
                  probe = PrefUi.createView(prefClass, context);
               } catch (Throwable ignored) {
               }
               if (probe != null && bestGetter != null) {
                  // Find the setter whose value comes back through the key getter
                  for (Object candidate : keyUi.findMethods(probe, new SetterMethodFilter(2))) {
                     Method setter = (Method) candidate;
                     try {
                        // Each setter receives a fixed probe key, and the first one whose value
                        // comes back through bestGetter is remembered by name.
                        keyUi.invokeMethod(probe, setter, "__keyflux_probe_key__");
                        Object value = bestGetter.invoke(probe);
                        if (Objects.equals(value instanceof String ? (String) value : null,
                              "__keyflux_probe_key__")) {
                           keyUi.keySetterName = setter.getName();
                           break;
                        }
                     } catch (Throwable ignored) {
                     }
                     // After a miss, the setter is called again with null to clear what it wrote
                     // before the next candidate is tried. This also happens after a throw, but a
                     // match breaks out before it.
                     try {
                        keyUi.invokeMethod(probe, setter, new Object[]{null});
                     } catch (Throwable ignored) {
                     }
                  }
               }
               keyUi.keyAccessorsResolved = true;
            }
         } catch (Throwable error) {
            keyUi.log("resolveKeyAccessors failed: " + error.getMessage());
         }
      }

      PrefUi listenerUi = this.plugin.getPrefUI$app_release();
      // Runs until both listener fields are known, looking only at fields declared on the
      // Preference class itself, not on its superclasses.
      if (listenerUi.changeListenerField == null || listenerUi.clickListenerField == null) {
         try {
            // Listener fields are single-method interfaces returning boolean
            for (Field field : prefClass.getDeclaredFields()) {
               Class<?> type = field.getType();
               if (type.isInterface()) {
                  Method[] declaredMethods = type.getDeclaredMethods();
                  Method method = declaredMethods.length == 1 ? declaredMethods[0] : null;
                  if (method != null && method.getReturnType() == boolean.class) {
                     Class[] parameterTypes = method.getParameterTypes();
                     field.setAccessible(true);
                     // A boolean method taking the preference is read as the click listener. A
                     // method taking an Object, or a preference and an Object, is read as the
                     // change listener. When several fields match, the last one wins.
                     if (parameterTypes.length == 1 && parameterTypes[0] == prefClass) {
                        listenerUi.clickListenerField = field;
                     } else if (parameterTypes.length == 1 && parameterTypes[0] == Object.class) {
                        listenerUi.changeListenerField = field;
                     } else if (parameterTypes.length == 2 && parameterTypes[0] == prefClass
                           && parameterTypes[1] == Object.class) {
                        listenerUi.changeListenerField = field;
                     }
                  }
               }
            }
            Field changeField = listenerUi.changeListenerField;
            Field clickField = listenerUi.clickListenerField;
            listenerUi.log("listener fields: change=" + changeField + " click=" + clickField);
         } catch (Throwable error) {
            listenerUi.log("listener fields failed: " + error.getMessage());
         }
      }

      // Tries the androidx category first and then the support-library one. null sends every row
      // straight onto the screen in addGroup.
      Class categoryClass;
      try {
         categoryClass = XposedHelpers.findClass("androidx.preference.PreferenceCategory", loader);
      } catch (Throwable ignored) {
         try {
            categoryClass = XposedHelpers.findClass("android.support.v7.preference.PreferenceCategory", loader);
         } catch (Throwable alsoIgnored) {
            categoryClass = null;
         }
      }
      ArrayList main = new ArrayList<>();
      ArrayList experimental = new ArrayList<>();
      Collection failedHooks = this.plugin.getFailedHooks();
      // Any failed hook adds a disabled warning row at the top of the main list, naming the failed
      // hooks. If formatting throws, the unformatted template is shown instead.
      if (!failedHooks.isEmpty()) {
         Object warning = PrefUi.createView(prefClass, context);
         this.plugin.getPrefUI$app_release().setKey(warning, "keyflux_failed_hooks_warning");
         this.plugin.getPrefUI$app_release().setTitle(warning, Strings.getString("warning_failed_hooks_title"));
         String summary = Strings.getString("warning_failed_hooks_summary");
         try {
            Set<String> hookNames = this.plugin.getFailedHooks();
            summary = String.format(summary, CollectionsKt.joinToString(hookNames, ", ", "", "", -1, "...", null));
         } catch (Exception ignored) {
         }
         this.plugin.getPrefUI$app_release().setSummary(warning, summary);
         this.plugin.getPrefUI$app_release().disableEnabled(warning);
         main.add(warning);
      }
      for (SettingKey item : (List<SettingKey>) FeatureFlags.flagEntries) {
         boolean isSwitch = item instanceof ToggleSetting;
         // The log switch and switches without flags are never hidden. A switch that stays visible
         // can still be disabled later by unavailableReason inside createSwitch.
         if (isSwitch && !"keyflux_log_switch".equals(item.getKey())) {
            Collection flags = (List) ExperimentFlags.featureFlags.get(item.getKey());
            if (flags == null) {
               flags = Collections.emptyList();
            }
            if (!flags.isEmpty()) {
               String key = item.getKey();
               if (!ProfileRegistry.isToggleEnabled(this.plugin.getVersionCode$app_release(), key)) {
                  log("hiding " + item.getKey() + ": all flags gone from this build");
                  continue;
               }
            }
         }
         Object pref;
         if (isSwitch) {
            pref = createSwitch(this, switchClass, context, loader, item.getKey(), ((ToggleSetting) item).defaultValue);
         } else if (item instanceof NumberSetting) {
            String key = item.getKey();
            String defaultValue = ((NumberSetting) item).defaultValue;
            pref = PrefUi.createView(prefClass, context);
            PluginEntry plugin = this.plugin;
            plugin.getPrefUI$app_release().setKey(pref, key);
            plugin.getPrefUI$app_release().setTitle(pref, Strings.getString(key.concat("_title")));
            plugin.getPrefUI$app_release().disablePersistence(pref);
            String title = Strings.getString(key.concat("_title"));
            String summary = Strings.getString(key.concat("_summary"));
            String reason = unavailableReason(this, key);
            if (reason != null) {
               plugin.getPrefUI$app_release().disableEnabled(pref);
               plugin.getPrefUI$app_release().setSummary(pref, reason);
            } else {
               applySummary(summary, this, pref, key, defaultValue);
            }
            setListener(this, loader, pref, true, new ValueClickListener(context, this, key, defaultValue, title, summary, pref));
         } else {
            String key = item.getKey();
            // Any other key not listed here falls to the default case, which builds the force-stop
            // row under its own fixed key whatever the item's key was.
            switch (key) {
               case "keyflux_supported_versions":
                  pref = createSupportedVersions(context, this, prefClass, loader);
                  break;
               case "keyflux_status_report": {
                  ConcurrentHashMap values = this.plugin.getPrefs$app_release().values;
                  Set<String> hookNames = this.plugin.getFailedHooks();
                  // The report is built from stored values, failed hooks, unavailable flags and
                  // the version code, and only its size appears in the summary.
                  ArrayList report = FeatureCatalog.buildItems(values, hookNames, this.plugin.getUnavailableFlags$app_release(),
                        this.plugin.getVersionCode$app_release(), Lambdas.STATUS_LINE);
                  String summary;
                  try {
                     summary = String.format(Strings.getString("status_summary"), report.size());
                  } catch (Exception ignored) {
                     summary = Strings.getString("status_summary");
                  }
                  pref = createButton(this, prefClass, context, loader, "keyflux_status_report", Strings.getString("status_title"),
                        summary, new PluginAction(this, context, 2));
                  break;
               }
               case "keyflux_macro_manager":
                  pref = createButton(this, prefClass, context, loader, "keyflux_macro_manager", Strings.getString("macro_manager_title"),
                        Strings.getString("macro_manager_summary"), new PluginAction(context, this, 0));
                  break;
               case "keyflux_profile_manager":
                  pref = createButton(this, prefClass, context, loader, "keyflux_profile_manager",
                        Strings.getString("profile_manager_title"), Strings.getString("profile_manager_summary"),
                        new PluginAction(context, this, 1));
                  break;
               case "keyflux_check_updates": {
                  pref = createButton(this, prefClass, context, loader, "keyflux_check_updates", Strings.getString("update_title"),
                        Strings.getString("update_summary_unknown"), new PluginAction(this, context, 4));
                  PluginEntry plugin = this.plugin;
                  // In airplane mode no check starts; the row just shows the airplane text.
                  if (plugin.getPrefs$app_release().isAirplaneModeEnabled()) {
                     plugin.getPrefUI$app_release().setSummary(pref, Strings.getString("update_airplane"));
                     break;
                  }
                  SharedPreferences preferences = plugin.getPrefs$app_release()
                        .getSharedPreferences(context, "keyflux_hook");
                  long checkedAt = preferences.getLong("SP_KEY_UPDATE_CHECKED_AT", 0L);
                  String tag = preferences.getString("SP_KEY_UPDATE_TAG", null);
                  // A cached result younger than six hours is shown without checking again
                  if (tag != null && System.currentTimeMillis() - checkedAt < 21600000L) {
                     plugin.getPrefUI$app_release().setSummary(pref, updateSummary("1.1.1", tag));
                     break;
                  }
                  UpdateCheckTask task = new UpdateCheckTask(preferences, this, pref);
                  // The check runs on a new thread, so the row is added with the unknown summary,
                  // and UpdateCheckTask gets the preferences and the row for the result.
                  new Thread(task).start();
                  break;
               }
               default: {
                  pref = PrefUi.createView(prefClass, context);
                  PluginEntry plugin = this.plugin;
                  plugin.getPrefUI$app_release().setKey(pref, "keyflux_force_stop_btn");
                  plugin.getPrefUI$app_release().setTitle(pref, Strings.getString("force_stop_title"));
                  plugin.getPrefUI$app_release().setSummary(pref, Strings.getString("force_stop_summary"));
                  setListener(this, loader, pref, true, new OpenSettingsAction(context, this));
                  break;
               }
            }
         }
         main.add(pref);
      }
      // Experimental switches are hidden on unsupported versions with no exemptions, unlike the
      // main list, which exempts the log switch and switches without flags.
      for (ToggleSetting item : (List<ToggleSetting>) FeatureFlags.experimentalFlags) {
         String key = item.key;
         if (!ProfileRegistry.isToggleEnabled(this.plugin.getVersionCode$app_release(), key)) {
            log("hiding " + item.key + ": all flags gone from this build");
            continue;
         }
         experimental.add(createSwitch(this, switchClass, context, loader, item.getKey(), item.defaultValue));
      }
      // Main is added before experimental, which fixes the order of the two groups on the screen.
      addGroup(categoryClass, this, context, screen, "keyflux_settings_header_main", "settings_header_main_title", main);
      addGroup(categoryClass, this, context, screen, "keyflux_settings_header_experimental", "settings_header_experimental_title", experimental);
   }

   /**
    * Collects non-abstract, non-private void methods declared on clazz itself that take an int, or
    * an int followed by a subtype of rootClass, excluding addPreferencesFromResource. A null
    * rootClass disables the two-argument form. Each match is logged.
    */
   public final ArrayList findPreferenceMethods(Class clazz, Class rootClass) {
      ArrayList loaders = new ArrayList<>();
      for (Method method : clazz.getDeclaredMethods()) {
         if (!Modifier.isAbstract(method.getModifiers()) && !Modifier.isPrivate(method.getModifiers())
               && method.getReturnType() == void.class) {
            Class[] parameterTypes = method.getParameterTypes();
            boolean byResource = parameterTypes.length == 1 && parameterTypes[0] == int.class
                  && !"addPreferencesFromResource".equals(method.getName());
            boolean byResourceAndRoot = parameterTypes.length == 2 && parameterTypes[0] == int.class && rootClass != null
                  && rootClass.isAssignableFrom(parameterTypes[1]);
            if (byResource || byResourceAndRoot) {
               loaders.add(method);
               log("loader found: " + clazz.getName() + "#" + method.getName());
            }
         }
      }
      return loaders;
   }

   public final void log(String message) {
      plugin.log$app_release(message);
   }

   /**
    * The sorted list goes both to the dialog lines and to MacroItemListener, so an item's index
    * refers to the same macro in both. With no macros, a message replaces the list and the add
    * button still shows.
    */
   public final void showMacros(Activity activity, Context context) {
      List macros = CollectionsKt.sortedWith(plugin.getUserMacros$app_release().entrySet(), new KeyComparator(2));
      AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(Strings.getString("macro_manager_title"))
            .setPositiveButton(Strings.getString("macro_add"), new DialogClickHandler(this, activity, context, 0))
            .setNegativeButton(android.R.string.cancel, null);
      if (macros.isEmpty()) {
         builder.setMessage(Strings.getString("macro_empty"));
      } else {
         ArrayList lines = new ArrayList<>(macros.size());
         for (Map.Entry entry : (List<Map.Entry>) macros) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Long values are shortened for display: a 50-character value shows its first 40
            // characters followed by "...".
            if (value.length() > 40) {
               value = value.substring(0, 40).concat("...");
            }
            lines.add(";" + key + " -> " + value);
         }
         builder.setItems((CharSequence[]) (String[]) lines.toArray(new String[0]),
               new MacroItemListener(macros, activity, this, context));
      }
      builder.show();
   }

   /**
    * Shows one checkbox per toggle for a package profile; a missing profile behaves as an empty
    * one. Defaults come from the switch items of both setting lists. The rows, holding each key
    * with its checkbox, and the defaults go to ProfileSaveListener when OK is pressed.
    */
   public final void showProfile(Activity activity, Context context, String packageName) {
      Map profile = (Map) plugin.getProfiles$app_release().get(packageName);
      if (profile == null) {
         profile = Collections.emptyMap();
      }
      ScrollView view = new ScrollView(activity);
      LinearLayout layout = new LinearLayout(activity);
      layout.setOrientation(LinearLayout.VERTICAL);
      ArrayList rows = new ArrayList<>();
      List mainItems = FeatureFlags.flagEntries;
      List allItems = CollectionsKt.plus(FeatureFlags.experimentalFlags, mainItems);
      ArrayList switches = new ArrayList<>();
      for (Object item : allItems) {
         if (item instanceof ToggleSetting) {
            switches.add(item);
         }
      }
      int capacity = MapsKt.mapCapacity(switches.size());
      // The map's initial capacity is at least 16, even for very few switches.
      int initialCapacity = capacity < 16 ? 16 : capacity;
      LinkedHashMap defaults = new LinkedHashMap<>(initialCapacity);
      for (ToggleSetting item : (ArrayList<ToggleSetting>) switches) {
         defaults.put(item.key, item.defaultValue);
      }
      List directKeys = ProfileStore.flagNames;
      Iterator iterator = CollectionsKt.plus(CollectionsKt.toList(ExperimentFlags.featureFlags.keySet()), directKeys).iterator();
      while (iterator.hasNext()) {
         String key = (String) iterator.next();
         Boolean saved;
         // Profiles store some toggles by key and the rest by their first flag
         if (ProfileStore.flagNames.contains(key)) {
            Object value = profile.get(key);
            saved = value instanceof Boolean ? (Boolean) value : null;
         } else {
            List flags = (List) ExperimentFlags.featureFlags.get(key);
            // Flag-based toggles are looked up under their first flag. A toggle with no flag list,
            // or an empty one, is looked up under a null key.
            Object value = profile.get(flags != null ? (String) (flags.isEmpty() ? null : flags.get(0)) : null);
            saved = value instanceof Boolean ? (Boolean) value : null;
         }
         boolean checked = false;
         Boolean current = null;
         Object value = plugin.getPrefs$app_release().values.get(key);
         if (value instanceof Boolean) {
            current = (Boolean) value;
         }
         // Without a saved profile value, a stored Boolean is used first, then the switch default,
         // and otherwise the box is unchecked.
         if (current != null || (current = (Boolean) defaults.get(key)) != null) {
            checked = current;
         }
         CheckBox box = new CheckBox(activity);
         box.setText(Strings.getString(key + "_title"));
         // A value saved in the profile overrides both the stored setting and the default.
         if (saved != null) {
            checked = saved;
         }
         box.setChecked(checked);
         layout.addView(box);
         rows.add(new Pair(key, box));
      }
      view.addView(layout);
      // The dialog is titled with the app label, or with the package name when the lookup fails.
      // The neutral button removes the profile through DialogClickHandler mode 1.
      new AlertDialog.Builder(activity).setTitle(appLabel(activity, packageName)).setView(view)
            .setPositiveButton(android.R.string.ok, new ProfileSaveListener(rows, this, packageName, context, defaults))
            .setNeutralButton(Strings.getString("profile_remove"), new DialogClickHandler(this, packageName, context, 1))
            .setNegativeButton(android.R.string.cancel, null).show();
   }
}
