/*
 * Xposed callbacks that apply the clipboard guard, airplane mode, telemetry blocking and flag
 * overrides inside a hooked process. One class serves many hooked methods, and the kind chosen at
 * construction picks the behaviour. After-hook kinds (0–2, 9, 10) rewrite a clipboard result that
 * has already been returned. Before-hook kinds (3–8, 11–20) inspect arguments, set a result that
 * replaces the call, or rewrite an argument. State flows through the shared PluginEntry: kind 6
 * records the current package and whether the focused field is a password field, kind 7 clears
 * that flag, and the clipboard kinds read it.
 */
package app.hook2;

import android.content.ClipData;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.EditorInfo;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Each kind appears in only one of the two switches. A kind placed in the other phase falls to the
 * XC_MethodHook default and does nothing; for example, kind 3 hooked as an after-callback has no
 * effect.
 */
public final class PluginHook extends XC_MethodHook {

    /**
     * Selects the branch in both callbacks and never changes after construction, so one instance
     * always behaves the same on every call.
     */
    public final int kind;

    /**
     * Source of preferences, the current-field flags, the logger and the flag-override table used
     * by every branch.
     */
    public final PluginEntry plugin;

    public PluginHook(PluginEntry pluginEntry, int i) {
        this.kind = i;
        this.plugin = pluginEntry;
    }

    /**
     * Runs after the original method, so getResult() holds its real return value and setResult
     * replaces what the caller receives.
     */
    @Override
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) throws Throwable {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                try {
                    List<String> list = ClipboardHooker.providerClassNames;
                    Object result = methodHookParam.getResult();
                    // The result is passed on only when it is a ClipData; any other value reaches
                    // shouldBlockClipRead as null. A blocked clip makes the caller see null, as if
                    // the clipboard were empty.
                    if (ClipboardHooker.shouldBlockClipRead(entry, result instanceof ClipData ? (ClipData) result : null)) {
                        entry.log$app_release("blocked getPrimaryClip");
                        methodHookParam.setResult(null);
                    }
                    return;
                } catch (Throwable ex) {
                    entry.log$app_release("getPrimaryClip hook: " + ex.getMessage());
                    return;
                }
            }
            case 1: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                try {
                    // Only a result that compares equal to Boolean.TRUE, with the guard enabled,
                    // is reconsidered; an answer of false already hides the clipboard.
                    if (Intrinsics.areEqual(methodHookParam.getResult(), Boolean.TRUE) && entry.getPrefs$app_release().isClipboardGuardEnabled()) {
                        // On a password field the answer is forced to false without looking at the
                        // clip.
                        if (entry.isCurrentFieldSecure$app_release()) {
                            entry.log$app_release("blocked hasPrimaryClip");
                            methodHookParam.setResult(Boolean.FALSE);
                        } else {
                            List<String> list = ClipboardHooker.providerClassNames;
                            Object clip = null;
                            try {
                                // Otherwise the clip is fetched through the same manager, so a
                                // kind 0 hook on getPrimaryClip, when installed, applies its
                                // filter here too. hasPrimaryClip then agrees with what
                                // getPrimaryClip would hand back.
                                Object primaryClip = XposedHelpers.callMethod(methodHookParam.thisObject, "getPrimaryClip", new Object[0]);
                                if (primaryClip instanceof ClipData) {
                                    clip = primaryClip;
                                }
                            } catch (Throwable unused) {
                            }
                            // A null result, a non-ClipData value or an exception from that call
                            // all leave clip null, and each of those turns the answer into false.
                            if (((ClipData) clip) == null) {
                                entry.log$app_release("blocked hasPrimaryClip");
                                methodHookParam.setResult(Boolean.FALSE);
                            }
                        }
                    }
                    return;
                } catch (Throwable ex) {
                    entry.log$app_release("hasPrimaryClip hook: " + ex.getMessage());
                    return;
                }
            }
            case 2: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                // The description is hidden only on a password field with the guard on, and no log
                // entry is written for it.
                if (entry.isCurrentFieldSecure$app_release() && entry.getPrefs$app_release().isClipboardGuardEnabled()) {
                    methodHookParam.setResult(null);
                    return;
                }
                return;
            }
            case 9: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                try {
                    Object result = methodHookParam.getResult();
                    // Non-list results, including null, are left untouched.
                    List clips = result instanceof List ? (List) result : null;
                    if (clips != null) {
                        // Items are filtered one by one and keep their order. For example, three
                        // clips with the middle one blocked come back as the first and third. The
                        // result is replaced by a new list even when nothing was removed.
                        ArrayList kept = new ArrayList();
                        for (Object clipItem : clips) {
                            if (!ClipboardHooker.shouldBlockClipRead(entry, ClipboardHooker.clipDataOf(clipItem))) {
                                kept.add(clipItem);
                            }
                        }
                        methodHookParam.setResult(kept);
                    }
                    return;
                } catch (Throwable ex) {
                    entry.log$app_release("SemClipboardManager getClips hook: " + ex.getMessage());
                    return;
                }
            }
            case 10: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                try {
                    // Unlike kind 1, SemClipboardManager.hasClip is answered false only on a
                    // password field, with no fallback check of the clip itself.
                    if (Intrinsics.areEqual(methodHookParam.getResult(), Boolean.TRUE) && entry.isCurrentFieldSecure$app_release() && entry.getPrefs$app_release().isClipboardGuardEnabled()) {
                        entry.log$app_release("blocked SemClipboardManager.hasClip");
                        methodHookParam.setResult(Boolean.FALSE);
                    }
                    return;
                } catch (Throwable ex) {
                    entry.log$app_release("SemClipboardManager hasClip hook: " + ex.getMessage());
                    return;
                }
            }
            default:
                super.afterHookedMethod(methodHookParam);
                return;
        }
    }

    /**
     * Runs before the original method. setResult here stops the original from running and returns
     * that value, while writing into args changes what the original receives.
     */
    @Override
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam methodHookParam) throws Throwable {
        switch (this.kind) {
            case 3: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                List<String> list = ClipboardHooker.providerClassNames;
                // args[0] is the Uri passed to ContentResolver.query, and a non-Uri value reaches
                // isClipboardUri as null. Queries to other providers pass through untouched.
                // rewriteQuery receives the whole param so it can alter arguments or the result.
                Object arg = methodHookParam.args[0];
                if (ClipboardHooker.isClipboardUri(arg instanceof Uri ? (Uri) arg : null)) {
                    ClipboardHooker.rewriteQuery(entry, methodHookParam);
                    return;
                }
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                List<String> list = ClipboardHooker.providerClassNames;
                // Same as kind 3, for the query overload that also takes a CancellationSignal;
                // only args[0] is inspected, so the extra argument needs no handling.
                Object arg = methodHookParam.args[0];
                if (ClipboardHooker.isClipboardUri(arg instanceof Uri ? (Uri) arg : null)) {
                    ClipboardHooker.rewriteQuery(entry, methodHookParam);
                    return;
                }
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                List<String> list = ClipboardHooker.providerClassNames;
                Object arg = methodHookParam.args[0];
                if (ClipboardHooker.isClipboardUri(arg instanceof Uri ? (Uri) arg : null)) {
                    // args[1] holds the values being inserted; anything that is not ContentValues
                    // is passed on as null.
                    Object valuesArg = methodHookParam.args[1];
                    ClipboardHooker.blockSensitiveInsert(this.plugin, methodHookParam, valuesArg instanceof ContentValues ? (ContentValues) valuesArg : null);
                    return;
                }
                return;
            }
            case 6: {
                PluginEntry entry = this.plugin;
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                try {
                    Object arg = methodHookParam.args[0];
                    // A non-EditorInfo argument leaves the package and secure flag as they were
                    // for the previous field.
                    if (!(arg instanceof EditorInfo)) {
                        return;
                    }
                    EditorInfo editorInfo = (EditorInfo) arg;
                    entry.setCurrentPackage$app_release(editorInfo.packageName);
                    int inputType = editorInfo.inputType;
                    boolean secure = true;
                    // The low four bits (mask 15) hold the input class and the bits under mask
                    // 4080 the variation. For example, inputType 129 gives class 1 and variation
                    // 128, so the field is secure, while inputType 1 gives variation 0 and the
                    // flag is cleared.
                    int inputClass = inputType & 15;
                    int variation = inputType & 4080;
                    // Password variations of text and number fields count as secure
                    if (!(inputClass == 1 && (variation == 128 || variation == 144 || variation == 224)) && (inputClass != 2 || variation != 16)) {
                        secure = false;
                    }
                    entry.setCurrentFieldSecure$app_release(secure);
                    // The flag is OR-ed into the same EditorInfo before the original onStartInput
                    // runs, so it applies to this field. The API 26 check matches the level where
                    // this flag exists.
                    if (entry.getPrefs$app_release().getBoolean("keyflux_force_incognito", false) && Build.VERSION.SDK_INT >= 26) {
                        // IME_FLAG_NO_PERSONALIZED_LEARNING
                        editorInfo.imeOptions |= 16777216;
                        return;
                    }
                    return;
                } catch (Throwable ex) {
                    entry.log$app_release("onStartInput hook: " + ex.getMessage());
                    return;
                }
            }
            case 7:
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                // Leaving a field clears the secure flag so that clipboard blocking does not carry
                // over to the next input; the recorded package is kept.
                this.plugin.setCurrentFieldSecure$app_release(false);
                return;
            case 8: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                List<String> list = ClipboardHooker.providerClassNames;
                // Unlike kind 5, no Uri check is made, so every call goes to blockSensitiveInsert
                // with args[1].
                Object valuesArg = methodHookParam.args[1];
                ClipboardHooker.blockSensitiveInsert(this.plugin, methodHookParam, valuesArg instanceof ContentValues ? (ContentValues) valuesArg : null);
                return;
            }
            case 11: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                List<String> list = ClipboardHooker.providerClassNames;
                // Unlike kinds 3 and 4, every call goes to rewriteQuery without any Uri check.
                ClipboardHooker.rewriteQuery(this.plugin, methodHookParam);
                return;
            }
            case 12: {
                PluginEntry entry = this.plugin;
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                try {
                    // The receiver identifies the flag. When thisObject is null, the value ArraysKt.firstOrNull
                    // gives for args is used instead, and a null there ends the hook.
                    Object target = methodHookParam.thisObject;
                    if (target == null) {
                        Object[] args = methodHookParam.args;
                        Object firstArg = args != null ? ArraysKt.firstOrNull(args) : null;
                        if (firstArg == null) {
                            return;
                        }
                        target = firstArg;
                    }
                    // Nothing changes unless a flag name is found and its override is non-null. In
                    // that case the original method is skipped, the override is returned, and the
                    // hit is logged.
                    String flag = entry.getFlagsOverride$app_release().flagNameOf(target);
                    if (flag != null) {
                        Object value = entry.getFlagsOverride$app_release().overrideValueOf(flag);
                        if (value != null) {
                            methodHookParam.setResult(value);
                            entry.log$app_release("flag " + flag + " -> " + value);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable ex) {
                    // After any failure, the original flag method runs normally.
                    entry.log$app_release("flag override failed: " + ex.getMessage());
                    return;
                }
            }
            case 13: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                // The URL being opened is the receiver. Its host, or null when the receiver is not
                // a URL, is what checkAirplaneMode decides on.
                Object target = methodHookParam.thisObject;
                URL url = target instanceof URL ? (URL) target : null;
                try {
                    NetworkHooks.checkAirplaneMode(this.plugin, url != null ? url.getHost() : null);
                } catch (IOException ex) {
                    methodHookParam.setThrowable(ex);
                }
                return;
            }
            case 14: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                // Same check for the openConnection(Proxy) overload; the proxy argument is
                // ignored, so only the URL's own host counts.
                Object target = methodHookParam.thisObject;
                URL url = target instanceof URL ? (URL) target : null;
                try {
                    NetworkHooks.checkAirplaneMode(this.plugin, url != null ? url.getHost() : null);
                } catch (IOException ex) {
                    methodHookParam.setThrowable(ex);
                }
                return;
            }
            case 15: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                // For Socket.connect the address is the first argument, and hostOf derives the
                // host name to check from it.
                Object[] args = methodHookParam.args;
                Intrinsics.checkNotNullExpressionValue(args, "param.args");
                try {
                    NetworkHooks.checkAirplaneMode(this.plugin, NetworkHooks.hostOf(ArraysKt.firstOrNull(args)));
                } catch (IOException ex) {
                    methodHookParam.setThrowable(ex);
                }
                return;
            }
            case 16: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                // Same check for the Socket.connect overload that takes a timeout; the timeout is
                // not looked at.
                Object[] args = methodHookParam.args;
                Intrinsics.checkNotNullExpressionValue(args, "param.args");
                try {
                    NetworkHooks.checkAirplaneMode(this.plugin, NetworkHooks.hostOf(ArraysKt.firstOrNull(args)));
                } catch (IOException ex) {
                    methodHookParam.setThrowable(ex);
                }
                return;
            }
            case 17: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                // Same check for the socket-channel connect hook, again using the first argument.
                Object[] args = methodHookParam.args;
                Intrinsics.checkNotNullExpressionValue(args, "param.args");
                try {
                    NetworkHooks.checkAirplaneMode(this.plugin, NetworkHooks.hostOf(ArraysKt.firstOrNull(args)));
                } catch (IOException ex) {
                    methodHookParam.setThrowable(ex);
                }
                return;
            }
            case 18: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                // With airplane mode off, the URL string passes through unchanged.
                if (entry.getPrefs$app_release().isAirplaneModeEnabled()) {
                    Object[] args = methodHookParam.args;
                    Intrinsics.checkNotNullExpressionValue(args, "param.args");
                    Object firstArg = ArraysKt.firstOrNull(args);
                    String urlString = firstArg instanceof String ? (String) firstArg : null;
                    if (urlString != null) {
                        String host = null;
                        // The URL is parsed only when StringsKt.isBlank returns false for it, and a parse
                        // error leaves host null.
                        if (!StringsKt.isBlank(urlString)) {
                            try {
                                host = new URI(urlString).getHost();
                            } catch (Throwable unused) {
                            }
                        }
                        // Loopback hosts stay reachable in airplane mode; URI gives ::1 as [::1]
                        boolean local = host != null && host.length() != 0
                                && (Intrinsics.areEqual(host, "localhost") || Intrinsics.areEqual(host, "127.0.0.1") || Intrinsics.areEqual(host, "::1") || Intrinsics.areEqual(host, "[::1]")
                                || Intrinsics.areEqual(host, "0.0.0.0") || StringsKt.endsWith(host, ".localhost", false));
                        // A null or empty host never counts as local, so an unparsable URL is
                        // redirected like any remote one and logged as unknown.
                        if (!local) {
                            if (host == null) {
                                host = "unknown";
                            }
                            entry.log$app_release("airplane: blocked cronet ".concat(host));
                            // Replacing args[0] sends the request to port 1 on the loopback
                            // address instead of the original host; a URL whose host is in the
                            // loopback list is left as it was.
                            methodHookParam.args[0] = "http://127.0.0.1:1/";
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 19: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                PluginEntry entry = this.plugin;
                if (entry.getPrefs$app_release().isAirplaneModeEnabled()) {
                    Object[] args = methodHookParam.args;
                    Intrinsics.checkNotNullExpressionValue(args, "param.args");
                    Object firstArg = ArraysKt.firstOrNull(args);
                    URL url = firstArg instanceof URL ? (URL) firstArg : null;
                    // A non-URL argument gives a null host, which counts as non-local.
                    String host = url != null ? url.getHost() : null;
                    // Loopback hosts stay reachable in airplane mode; URL gives ::1 as [::1]
                    boolean local = host != null && host.length() != 0
                            && (Intrinsics.areEqual(host, "localhost") || Intrinsics.areEqual(host, "127.0.0.1") || Intrinsics.areEqual(host, "::1") || Intrinsics.areEqual(host, "[::1]")
                            || Intrinsics.areEqual(host, "0.0.0.0") || StringsKt.endsWith(host, ".localhost", false));
                    if (!local) {
                        entry.log$app_release("airplane: blocked cronet openConnection " + host);
                        // A non-local host is logged and the call fails with an IOException.
                        methodHookParam.setThrowable(new IOException("KeyFlux airplane mode"));
                    }
                    return;
                }
                return;
            }
            case 20: {
                Intrinsics.checkNotNullParameter(methodHookParam, "param");
                // The telemetry setting is read straight from the values map, and a missing or
                // non-Boolean entry counts as off. When it is on, the hooked method is skipped and
                // null is returned.
                Object value = this.plugin.getPrefs$app_release().values.get("keyflux_block_telemetry");
                Boolean bool = value instanceof Boolean ? (Boolean) value : null;
                if (bool == null || !bool.booleanValue()) {
                    return;
                }
                this.plugin.log$app_release("telemetry dropped");
                methodHookParam.setResult(null);
                return;
            }
            default:
                super.beforeHookedMethod(methodHookParam);
                return;
        }
    }
}
