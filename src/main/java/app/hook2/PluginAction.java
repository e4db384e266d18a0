/*
 * Callback object whose invoke() runs one of several settings actions chosen by kind. Kinds 0 to 4 go
 * through runAction. In runAction, kind 0 opens the macro manager, 1 shows a package picker, 2
 * shows a status report, 3 lists supported versions and 4 opens an update page. Any other kind
 * resolves a type name into a Class through a ClassLoader. target and argument are untyped, and
 * each branch casts them to what it needs, so the constructor used must match the kind.
 */
package app.hook2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.keyflux.PluginEntry;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import types.PrimitiveClasses;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/** Preference actions; kind selects which one runs. */
public final class PluginAction extends Lambda implements Function0 {
    /**
     * Selects the branch in both invoke() and runAction.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Stores settings as target and the context as argument, the layout that every runAction
     * branch expects.
     */
    public PluginAction(SettingsInjector settings, Context context, int kind) {
        super(0);
        this.kind = kind;
        this.target = settings;
        this.argument = context;
    }

    /**
     * Kinds 0 to 4 all call runAction, which switches on kind again. Any exception, including
     * ClassNotFoundException from the class-resolving branch, is rethrown unchanged.
     */
    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0:
                    return runAction();
                case 1:
                    return runAction();
                case 2:
                    return runAction();
                case 3:
                    return runAction();
                case 4:
                    return runAction();
                default:
                    {
                        // Strip array suffixes, resolve the base class, then rebuild the array class
                        String typeName = (String) argument;
                        int dims = 0;
                        // Example: "int[][]" loses two "[]" suffixes, giving dims 2 and base name
                        // "int".
                        while (StringsKt.endsWith(typeName, "[]", false)) {
                            dims++;
                            typeName = typeName.substring(0, typeName.length() - 2);
                            Intrinsics.checkNotNullExpressionValue(typeName, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                        }
                        // Names found in the PrimitiveClasses table resolve without the class
                        // loader. Any other name goes to loadClass, which throws if the class is
                        // not found.
                        Class baseClass = (Class) PrimitiveClasses.byName.get(typeName);
                        if (baseClass == null) {
                            baseClass = ((ClassLoader) target).loadClass(typeName);
                        }
                        Intrinsics.checkNotNullExpressionValue(baseClass, "baseClass");
                        // Each pass builds a zero-length array of the current class and takes its
                        // class, which adds one dimension. For the example, int becomes int[] and
                        // then int[][].
                        for (int i = 0; i < dims; i++) {
                            baseClass = Array.newInstance(baseClass, 0).getClass();
                        }
                        return baseClass;
                    }
            }
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }

    /**
     * Runs the settings action for kinds 0 to 3; any other kind opens the update page. Every
     * branch returns TRUE.
     */
    public final Boolean runAction() {
        int kind = this.kind;
        Activity activity = null;
        switch (kind) {
            case 0:
                {
                    // The manager opens only when the context is an Activity; any other context
                    // does nothing.
                    Context context = (Context) argument;
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                    if (activity != null) {
                        ((SettingsInjector) this.target).showMacros(activity, context);
                    }
                    return Boolean.TRUE;
                }
            case 1:
                {
                    Context context = (Context) argument;
                    Activity pickerActivity;
                    if (context instanceof Activity) {
                        pickerActivity = (Activity) context;
                    } else {
                        pickerActivity = null;
                    }
                    if (pickerActivity != null) {
                        SettingsInjector settings = (SettingsInjector) this.target;
                        settings.getClass();
                        ArrayList entries = new ArrayList<>();
                        HashSet seen = new HashSet<>();
                        PluginEntry plugin = settings.plugin;
                        String current = plugin.getCurrentPackage$app_release();
                        // The current package is listed first unless it is empty or the fixed
                        // input-method package itself. It gets a count suffix only when it has
                        // flags, so three flags give "Label (3)" and none gives just "Label".
                        if (current != null && current.length() != 0 && !Intrinsics.areEqual(current, "com.google.android.inputmethod.latin")) {
                            seen.add(current);
                            Map<String, Object> profile = (Map) plugin.getProfiles$app_release().get(current);
                            int size;
                            if (profile != null) {
                                size = profile.size();
                            } else {
                                size = 0;
                            }
                            String suffix = size > 0 ? " (" + size + ")" : "";
                            String label = SettingsInjector.appLabel(pickerActivity, current) + suffix;
                            entries.add(new Pair(current, label));
                        }
                        // The remaining stored packages follow. seen skips the current one, and
                        // these entries always show a count, even "(0)" for an empty profile.
                        for (String pkg : (List<String>) CollectionsKt.toList(plugin.getProfiles$app_release().keySet())) {
                            if (seen.add(pkg)) {
                                Map<String, Object> profile = (Map) plugin.getProfiles$app_release().get(pkg);
                                int count = profile != null ? profile.size() : 0;
                                String label = SettingsInjector.appLabel(pickerActivity, pkg) + " (" + count + ")";
                                entries.add(new Pair(pkg, label));
                            }
                        }
                        ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                        for (Pair entry : (ArrayList<Pair>) entries) {
                            labels.add((String) entry.getSecond());
                        }
                        // Items 0 to n-1 line up with entries, and the all-apps item is appended
                        // last, at index n.
                        List items = CollectionsKt.toMutableList(labels);
                        items.add(Strings.getString("profile_all_apps"));
                        new AlertDialog.Builder(pickerActivity).setTitle(Strings.getString("profile_pick_app"))
                                .setItems((CharSequence[]) items.toArray(new String[0]),
                                new ProfilePickListener(entries, settings, pickerActivity, context))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                    return Boolean.TRUE;
                }
            case 2:
                {
                    SettingsInjector settings = (SettingsInjector) this.target;
                    Context context = (Context) argument;
                    String title = Strings.getString("status_title");
                    SettingsInjector statusSettings = (SettingsInjector) this.target;
                    Context statusContext = (Context) argument;
                    statusSettings.getClass();
                    // settings and statusSettings point to the same target, and context and
                    // statusContext to the same argument.
                    Map states = FeatureCatalog.hookMap;
                    ConcurrentHashMap values = statusSettings.plugin.getPrefs$app_release().values;
                    Set<String> failedHooks = statusSettings.plugin.getFailedHooks();
                    Intrinsics.checkNotNullExpressionValue(failedHooks, "plugin.failedHooks");
                    // Builds one status line per flag from the stored preference values, the
                    // failed hooks, the unavailable flags and the running version code.
                    ArrayList lines = FeatureCatalog.buildItems(values, failedHooks,
                            statusSettings.plugin.getUnavailableFlags$app_release(),
                            statusSettings.plugin.getVersionCode$app_release(), Lambdas.STATUS_LINE);
                    Pair[] stateLabels = new Pair[5];
                    HookState on = HookState.ON;
                    String onLabel = Strings.getString("state_on");
                    stateLabels[0] = new Pair(on, onLabel);
                    HookState partial = HookState.PARTIAL;
                    String partialLabel = Strings.getString("state_partial");
                    stateLabels[1] = new Pair(partial, partialLabel);
                    HookState off = HookState.OFF;
                    String offLabel = Strings.getString("state_off");
                    stateLabels[2] = new Pair(off, offLabel);
                    HookState missing = HookState.MISSING;
                    String missingLabel = Strings.getString("state_missing");
                    stateLabels[3] = new Pair(missing, missingLabel);
                    HookState noHook = HookState.NO_HOOK;
                    String noHookLabel = Strings.getString("state_nohook");
                    stateLabels[4] = new Pair(noHook, noHookLabel);
                    // Maps each HookState to its display text, for the line formatter used when
                    // the report is joined.
                    Map labelMap = MapsKt.mapOf(stateLabels);
                    // Status lines are joined with a blank line between each pair.
                    String report = CollectionsKt.joinToString(lines, "\n\n", "", "", -1, "...", new FunctionDispatch(3, labelMap));
                    String versionName = DeviceUtils.getAppVersion(statusContext);
                    LinkedHashMap versions = ProfileRegistry.profilesByVersion;
                    long versionCode = statusSettings.plugin.getVersionCode$app_release();
                    ClipRow info = (ClipRow) ProfileRegistry.profilesByVersion.get(versionCode);
                    String versionLabel;
                    // A version code absent from ProfileRegistry, or one with no name, is shown
                    // as "unlisted".
                    if (info == null || (versionLabel = info.versionName) == null) {
                        versionLabel = "unlisted";
                    }
                    String version = versionName + " (" + versionLabel + ")";
                    String body;
                    try {
                        // If the status_body template cannot be formatted, a plain body with the
                        // version text is used instead.
                        body = String.format(Strings.getString("status_body"), Arrays.copyOf(new Object[]{version}, 1));
                        Intrinsics.checkNotNullExpressionValue(body, "format(this, *args)");
                    } catch (Exception e1) {
                        body = "Gboard " + version;
                    }
                    SettingsInjector.showMessage(settings, context, title, body + "\n\n" + report);
                    return Boolean.TRUE;
                }
            case 3:
                {
                    SettingsInjector settings = (SettingsInjector) this.target;
                    Context context = (Context) argument;
                    String title = Strings.getString("supported_title");
                    settings.getClass();
                    // Lists the supported versions newest first through KeyComparator, one per line.
                    String body = CollectionsKt.joinToString(CollectionsKt.sortedWith(ProfileRegistry.profilesByVersion.values(), new KeyComparator(3)), "\n", "", "",
                            -1, "...", Lambdas.VERSION_LINE);
                    try {
                        String formatted = String.format(Strings.getString("supported_body"), Arrays.copyOf(new Object[]{body}, 1));
                        Intrinsics.checkNotNullExpressionValue(formatted, "format(this, *args)");
                        body = formatted;
                    } catch (Exception e1) {}
                    SettingsInjector.showMessage(settings, context, title, body);
                    return Boolean.TRUE;
                }
            default:
                {
                    SettingsInjector settings = (SettingsInjector) this.target;
                    Preferences prefs = settings.plugin.getPrefs$app_release();
                    Context context = (Context) argument;
                    // The update address comes from a stored preference and falls back to a
                    // built-in default when none is stored.
                    String stored = prefs.getSharedPreferences(context, "keyflux_hook").getString("SP_KEY_UPDATE_PAGE", null);
                    String url = stored == null ? "https://updates.example/releases" : stored;
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(268435456));
                    } catch (Throwable e1) {
                        // Failure is only logged; the method still returns TRUE.
                        settings.log("open " + url + " failed: " + e1.getMessage());
                    }
                    return Boolean.TRUE;
                }
        }
    }

    /**
     * This constructor takes the argument first. The class-resolving branch of invoke() needs argument
     * to be a String type name and target a ClassLoader.
     */
    public PluginAction(Object argument, Object target, int kind) {
        super(0);
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Rethrows any Throwable unchecked, as in ProfileStore.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
