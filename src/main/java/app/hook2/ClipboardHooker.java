/*
 * Restricts what a keyboard's clipboard history exposes. It finds the clipboard content provider
 * class, hooks its query and insert methods, and rewrites queries so that only a limited number of
 * entries, no older than a set age, come back. The provider name comes from a list of known
 * classes or from a DexKit string search. If no provider can be hooked, hookProvider falls back to
 * hooks on ContentResolver. The insert and read paths withhold text when the secure-clipboard
 * preference is on and either the focused field is secure or the text counts as sensitive.
 * providerName and providerHooked are shared volatile state, so setup is skipped once a hook has
 * succeeded.
 */
package app.hook2;

import android.app.AndroidAppHelper;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.ClassDataList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class ClipboardHooker {
    /**
     * Matches a selection clause such as "timestamp >= ?" in any letter case, with optional spaces
     * around the operator.
     */
    public static final Regex timestampPattern = new Regex("(?i)timestamp\\s*>=\\s*\\?");
    /**
     * Matches a whole-word "limit" followed by digits, e.g. "LIMIT 5" inside a sort order.
     */
    public static final Regex limitPattern = new Regex("(?i)\\blimit\\s+\\d+");
    public static final List<String> providerClassNames = CollectionsKt.listOf(new String[]{"com.google.android.apps.inputmethod.libs.clipboard.ClipboardContentProvider", "com.google.android.inputmethod.latin.clipboard.ClipboardContentProvider", "com.google.android.apps.inputmethod.latin.clipboard.ClipboardContentProvider"});
    public static volatile String providerName = null;
    /**
     * Set only after the provider's or the resolver's query hook was installed without being
     * recorded in the failed-hook set.
     */
    public static volatile boolean providerHooked = false;

    /**
     * Returns null for a null argument, for an object without a usable getClipData method, and
     * when that method returns something other than ClipData.
     */
    public static final ClipData clipDataOf(Object obj) {
        ClipData clipData = null;
        if (obj != null) {
            try {
                Object callMethod = XposedHelpers.callMethod(obj, "getClipData", new Object[0]);
                if (callMethod instanceof ClipData) {
                    clipData = (ClipData) callMethod;
                }
            } catch (Throwable th) {
            }
        }
        return clipData;
    }

    /**
     * Does nothing unless secure clipboard is on and values were supplied. A secure focused field
     * blocks every insert; otherwise an insert is blocked only when one of its String values is
     * sensitive, and values of other types are never checked.
     */
    public static final void blockSensitiveInsert(PluginEntry entry, XC_MethodHook.MethodHookParam param, ContentValues contentValues) {
        try {
            if (!entry.getPrefs$app_release().isClipboardGuardEnabled() || contentValues == null) {
                return;
            }
            if (!entry.isCurrentFieldSecure$app_release()) {
                Set<String> keySet = contentValues.keySet();
                Intrinsics.checkNotNullExpressionValue(keySet, "values.keySet()");
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keySet, 10));
                // Copies the values into a map sized to at least 16 slots and then tests only the
                // map's values; the keys play no part in the decision.
                Map linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object obj : keySet) {
                    linkedHashMap.put(obj, contentValues.get((String) obj));
                }
                Collection values = linkedHashMap.values();
                if (!values.isEmpty()) {
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (next instanceof String) {
                            String str = (String) next;
                            if (SensitiveTextDetector.isSensitive(str)) {
                                entry.log$app_release("blocked insert: sensitive text");
                                // A null result is set on the first sensitive value found, and the
                                // remaining values are not examined.
                                param.setResult(null);
                                return;
                            }
                        }
                    }
                }
                return;
            }
            entry.log$app_release("blocked insert: secure field");
            param.setResult(null);
        } catch (Throwable th) {
            // Any error is logged and leaves the parameter untouched, so the insert goes ahead.
            entry.log$app_release("insert hook: " + th.getMessage());
        }
    }

    /**
     * Decides in a fixed order. If the preference is off, the answer is false. A secure focused
     * field gives true even when there is no clip. Missing clip data or a missing context gives
     * false. Otherwise the first item whose text is sensitive gives true.
     */
    public static final boolean shouldBlockClipRead(PluginEntry entry, ClipData clipData) {
        Context context;
        if (!entry.getPrefs$app_release().isClipboardGuardEnabled()) {
            return false;
        }
        if (entry.getPrefs$app_release().isDebug()) {
            entry.log$app_release("clipboard read seen (secure=" + entry.isCurrentFieldSecure$app_release() + ")");
        }
        if (entry.isCurrentFieldSecure$app_release()) {
            return true;
        }
        if (clipData == null) {
            return false;
        }
        context = null;
        try {
            // The current application is preferred as the context, with the plugin's stored
            // context as a fallback. Without either, items cannot be turned into text, so nothing
            // is blocked.
            context = AndroidAppHelper.currentApplication();
        } catch (Throwable th) {
        }
        if (context == null) {
            context = entry.getAppContext$app_release();
        }
        if (context == null) {
            return false;
        }
        int itemCount = clipData.getItemCount();
        // An item that cannot be read, or that gives empty text, is skipped instead of ending the
        // scan.
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item itemAt = null;
            try {
                itemAt = clipData.getItemAt(i);
            } catch (Throwable th2) {
            }
            if (itemAt != null) {
                String str;
                try {
                    CharSequence coerceToText = itemAt.coerceToText(context);
                    str = coerceToText != null ? coerceToText.toString() : null;
                } catch (Throwable th3) {
                    // fall back to the raw text when coercion fails
                    try {
                        CharSequence text = itemAt.getText();
                        str = text != null ? text.toString() : null;
                    } catch (Throwable th4) {
                        str = null;
                    }
                }
                if (str != null && str.length() != 0) {
                    if (SensitiveTextDetector.isSensitive(str)) {
                        // Only the length of the blocked text is logged, never its content.
                        entry.log$app_release("blocked sensitive clip (" + str.length() + " chars)");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks only methods declared on this class itself, not inherited ones; any lookup failure
     * gives false.
     */
    public static boolean hasDeclaredMethod(Class<?> cls, String str, Class<?>... clsArr) {
        boolean found = false;
        try {
            cls.getDeclaredMethod(str, (Class[]) Arrays.copyOf(clsArr, clsArr.length));
            found = true;
        } catch (Throwable th) {
        }
        return found;
    }

    public static String findProviderViaDex(DexKitBridge dexKitBridge, HookLogger log) {
        for (Object keyword : CollectionsKt.listOf(new String[]{"clip", "timestamp", "content://", "inputmethod"})) {
            String str = (String) keyword;
            ClassDataList results;
            try {
                results = dexKitBridge.findClass(new HookSpec(str, 1));
            } catch (Throwable th) {
                continue;
            }
            Function1 rule = Lambdas.CLIPBOARD_FIRST;
            Object match = null;
            Iterator it = results.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if ((Boolean) rule.invoke(next)) {
                    match = next;
                    break;
                }
            }
            ClassData provider = (ClassData) match;
            if (provider == null) {
                ClassData first = results.isEmpty() ? null : results.get(0);
                // a bare "content://" hit is too vague to fall back on
                provider = !Intrinsics.areEqual(str, "content://") ? first : null;
            }
            if (provider != null) {
                providerName = provider.getName();
                log.invoke("provider via '" + str + "': " + provider.getName());
                return provider.getName();
            }
        }
        log.invoke("dex search found no provider");
        return null;
    }

    /**
     * Does nothing once providerHooked is set. A named class is hooked only if some class in its
     * superclass chain is android.content.ContentProvider. Success is judged by the query hook
     * alone, so a failed onCreate or insert hook still counts as hooked. Otherwise, including when
     * the name is null or empty, it installs ContentResolver query and insert hooks instead.
     */
    public static void hookProvider(PluginEntry plugin, ClassLoader classLoader, String str) {
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        Intrinsics.checkNotNullParameter(classLoader, "classLoader");
        if (providerHooked) {
            return;
        }
        if (str != null && str.length() != 0) {
            Class<?> cls = null;
            try {
                Class<?> findClass = XposedHelpers.findClass(str, classLoader);
                for (Class<?> current = findClass; current != null; current = current.getSuperclass()) {
                    if (Intrinsics.areEqual(current.getName(), "android.content.ContentProvider")) {
                        cls = findClass;
                        break;
                    }
                }
            } catch (Throwable th) {
            }
            if (cls != null) {
                providerName = str;
                hookProviderMethods(plugin, cls, classLoader);
                if (!plugin.getFailedHooks().contains("ClipboardContentProvider#query")) {
                    providerHooked = true;
                    return;
                }
            }
        }
        if (providerHooked) {
            return;
        }
        plugin.logAlways$app_release("no provider, using ContentResolver hooks");
        plugin.tryHook$app_release("ContentResolver#query", new HookInstaller(classLoader, plugin, 3));
        // The query overload that takes a CancellationSignal exists only from API level 26, so its
        // hook is attempted only there.
        if (Build.VERSION.SDK_INT >= 26) {
            plugin.tryHook$app_release("ContentResolver#query(CancellationSignal)", new HookInstaller(classLoader, plugin, 4));
        }
        plugin.tryHook$app_release("ContentResolver#insert", new HookInstaller(classLoader, plugin, 5));
        // If even the resolver query hook failed, retention rewriting stays off: the device is
        // logged and "ClipboardHooker" is added to the failed hooks.
        if (!plugin.getFailedHooks().contains("ContentResolver#query")) {
            providerHooked = true;
        } else {
            String manufacturer = DeviceUtils.getManufacturer();
            String MODEL = Build.MODEL;
            String RELEASE = Build.VERSION.RELEASE;
            Intrinsics.checkNotNullExpressionValue(RELEASE, "RELEASE");
            plugin.logAlways$app_release("retention off (" + manufacturer + " " + MODEL + ", Android " + RELEASE + ")");
            plugin.getFailedHooks().add("ClipboardHooker");
        }
    }

    /**
     * onCreate, query and insert hooks are always attempted. The CancellationSignal query is
     * hooked only on API 26 or later, and only when the provider class itself declares that
     * overload.
     */
    public static void hookProviderMethods(PluginEntry entry, Class<?> clazz, ClassLoader classLoader) {
        entry.tryHook$app_release("ClipboardContentProvider#onCreate", new SingleHookInstaller(entry, clazz, classLoader));
        entry.tryHook$app_release("ClipboardContentProvider#query", new ClipboardProviderHook(clazz, entry, 0));
        if (Build.VERSION.SDK_INT >= 26 && hasDeclaredMethod(clazz, "query", Uri.class, String[].class, String.class, String[].class, String.class, CancellationSignal.class)) {
            entry.tryHook$app_release("ClipboardContentProvider#query(CancellationSignal)", new ClipboardProviderHook(clazz, entry, 1));
        }
        entry.tryHook$app_release("ClipboardContentProvider#insert", new ClipboardProviderHook(clazz, entry, 2));
    }

    /**
     * Gives false for a null URI; otherwise it tests the lowercased URI text against "clipboard".
     */
    public static boolean isClipboardUri(Uri uri) {
        String uri2;
        return uri != null && (uri2 = uri.toString()) != null && StringsKt.contains(uri2.toLowerCase(Locale.ROOT), "clipboard", false);
    }

    /**
     * Expects the provider query argument layout: selection at index 2, selection args at 3 and
     * sort order at 4. Calls with fewer than five arguments are left alone. Only non-null
     * replacement values are written back, and any error is logged and leaves the arguments as
     * they were.
     */
    public static void rewriteQuery(PluginEntry plugin, XC_MethodHook.MethodHookParam param) {
        String str;
        try {
            Object[] objArr = param.args;
            if (objArr.length < 5) {
                return;
            }
            Object obj = objArr[2];
            Integer clipDays = null;
            String str2 = obj != null ? obj.toString() : null;
            Object[] args = param.args;
            Object obj2 = args[3];
            String[] strArr = obj2 instanceof String[] ? (String[]) obj2 : null;
            Object obj3 = args[4];
            if (obj3 != null) {
                str = obj3.toString();
            } else {
                str = null;
            }
            int c = plugin.getPrefs$app_release().getClipSize();
            Map prefMap = plugin.getPrefs$app_release().values;
            // keyflux_clip_days is used only when the stored value is an Integer; anything else
            // falls back to 3 days.
            Object days = prefMap.get("keyflux_clip_days");
            if (days instanceof Integer) {
                clipDays = (Integer) days;
            }
            int dayCount = clipDays != null ? clipDays : 3;
            // The age window is days times 86400000 ms, so 3 days gives 259200000. Zero or
            // negative days become -1, which later means no age limit.
            QueryRewrite rewriteQueryArgs = rewriteQueryArgs(str2, strArr, str, c, dayCount <= 0 ? -1L : dayCount * 86400000L, System.currentTimeMillis());
            String[] strArr2 = rewriteQueryArgs.selectionArgs;
            if (strArr2 != null) {
                param.args[3] = strArr2;
            }
            str = rewriteQueryArgs.sortOrder;
            if (!(str == null)) {
                param.args[4] = str;
            }
        } catch (Throwable th) {
            plugin.log$app_release("query rewrite: " + th.getMessage());
        }
    }

    /**
     * Returns the selection unchanged, together with possibly new selection args and sort order.
     * The timestamp arg is replaced only when the pattern matches, args exist and the placeholder
     * index falls within them. The limit is replaced only when the sort order contains one.
     */
    public static QueryRewrite rewriteQueryArgs(String str, String[] strArr, String str2, int i, long j, long j2) {
        MatchResult timestampMatch;
        if (str != null) {
            timestampMatch = timestampPattern.find(str, 0);
        } else {
            timestampMatch = null;
        }
        if (timestampMatch != null && strArr != null) {
            IntRange range = timestampMatch.getRange();
            String substring = str.substring(0, range.getFirst());
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            // the placeholder index of the timestamp argument
            int i3 = 0;
            // Counts the question marks before the match. For example, "type = ? AND timestamp >=
            // ?" has one earlier "?", so the timestamp arg is at index 1.
            for (int i4 = 0; i4 < substring.length(); i4++) {
                if (substring.charAt(i4) == '?') {
                    i3++;
                }
            }
            if (i3 < strArr.length) {
                // Works on a copy so that the caller's original args array is not modified.
                String[] copyOf = Arrays.copyOf(strArr, strArr.length);
                Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(this, size)");
                strArr = copyOf;
                // With now = 1000000000 and a 259200000 window, the arg becomes "740800000". A
                // negative window writes "0", which lets every entry through.
                strArr[i3] = j < 0L ? "0" : String.valueOf(j2 - j);
            }
        }
        if (str2 != null) {
            MatchResult limitMatch = limitPattern.find(str2, 0);
            if (limitMatch != null) {
                IntRange range = limitMatch.getRange();
                // Builds a lowercase "limit N" from the clip size, so "timestamp DESC LIMIT 5"
                // with size 10 becomes "timestamp DESC limit 10".
                String replacement = "limit " + i;
                int first = range.getFirst();
                int last = range.getLast() + 1;
                if (last < first) {
                    throw new IndexOutOfBoundsException("End index (" + last + ") is less than start index (" + first + ").");
                }
                // Splices the replacement over the matched text and keeps everything before and
                // after it.
                str2 = new StringBuilder().append(str2, 0, first).append((CharSequence) replacement).append(str2, last, str2.length()).toString();
            }
        }
        return new QueryRewrite(str, strArr, str2);
    }
}
