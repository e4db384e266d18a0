/*
 * Acts as a single one-argument callback whose behaviour is picked by kind, with captured holding
 * whatever object that behaviour needs. The cases cover looking up a flag for the current package,
 * reading a preference row, running a captured callback, formatting a settings item as multi-line
 * text, expanding a text placeholder to a date, time or clipboard value, printing collection
 * elements, and re-creating a throwable. The caller must pair each kind with the matching captured
 * type, or the cast inside that case fails with a ClassCastException.
 */
package app.hook2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FunctionDispatch extends Lambda implements Function1 {

    public final int kind;
    public final Object captured;

    public FunctionDispatch(int kind, Object captured) {
        super(1);
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                String key = (String) input;
                Intrinsics.checkNotNullParameter(key, "flag");
                FlagHook self = (FlagHook) captured;
                // The lookup reads the plugin's current profile map and package at call time, so
                // it always reflects the latest overrides.
                return ProfileStore.getFlag(self.plugin.getProfiles$app_release(),
                        self.plugin.getCurrentPackage$app_release(), key);
            }
            case 1: {
                Intrinsics.checkNotNullParameter(input, "row");
                return ((PrefUi) captured).readKey(input);
            }
            case 2: {
                Object[] args = (Object[]) input;
                // The argument array is ignored, and the result of calling captured is cast to
                // Boolean.
                return (Boolean) ((Function0) captured).invoke();
            }
            case 3: {
                SettingItem item = (SettingItem) input;
                Intrinsics.checkNotNullParameter(item, "item");
                java.util.Map stateLookup = (java.util.Map) captured;
                String title = Strings.getString(item.toggle + "_title");
                // A state missing from the lookup becomes an empty string, so the title and state
                // segments are always present.
                String state = (String) stateLookup.get(item.state);
                if (state == null) {
                    state = "";
                }
                // Segments stay in order: title, state, the note if present, then the caveat
                // prefixed with "! "; they are passed along with a newline separator argument.
                java.util.List segments = CollectionsKt.arrayListOf(title, state);
                String note = item.note;
                if (note != null) {
                    segments.add(note);
                }
                String caveat = item.caveat;
                if (caveat != null) {
                    segments.add("! " + caveat);
                }
                return CollectionsKt.joinToString(segments, "\n", "", "", -1, "...", null);
            }
            case 4: {
                String placeholder = (String) input;
                Intrinsics.checkNotNullParameter(placeholder, "it");
                InputConnectionHandler self = (InputConnectionHandler) captured;
                // Placeholders are matched case-insensitively using Locale.ROOT, so "DT" or "Time"
                // also match, while the dates themselves are formatted in the device's default
                // locale.
                String key = placeholder.toLowerCase(Locale.ROOT);
                Locale local = Locale.getDefault();
                switch (key) {
                    case "dt":
                        // For example, "dt" gives a date such as 2024-01-05, and "dtt" gives the
                        // same date followed by hour and minute.
                        return new SimpleDateFormat("yyyy-MM-dd", local).format(new Date());
                    case "dtt":
                        return new SimpleDateFormat("yyyy-MM-dd HH:mm", local).format(new Date());
                    case "time":
                        return new SimpleDateFormat("HH:mm", local).format(new Date());
                    case "clip": {
                        // Top clip item as plain text.
                        Context c = self.plugin.getAppContext$app_release();
                        if (c == null) {
                            // Without an application context nothing can be read, so the
                            // placeholder expands to null, the same as an unknown key.
                            return null;
                        }
                        try {
                            Object svc = c.getSystemService("clipboard");
                            ClipboardManager cm = svc instanceof ClipboardManager ? (ClipboardManager) svc : null;
                            if (cm == null) {
                                return null;
                            }
                            ClipData clip = cm.getPrimaryClip();
                            // If the clip holds no items, getItemAt throws, and the catch below
                            // turns that into null.
                            ClipData.Item first = clip != null ? clip.getItemAt(0) : null;
                            CharSequence text = first != null ? first.coerceToText(c) : null;
                            return text != null ? text.toString() : null;
                        } catch (Throwable t) {
                            return null;
                        }
                    }
                    default:
                        return null;
                }
            }
            case 5: {
                // The check is by identity, so only the captured collection itself prints as
                // "(this Collection)"; a null element prints as "null".
                return input == (kotlin.collections.AbstractCollection) captured ? "(this Collection)" : String.valueOf(input);
            }
            default: {
                // Recreate the throwable; keep the copy only if its message matches the original.
                Throwable first = (Throwable) input;
                Function1 resolveThrowablePair = (Function1) captured;
                try {
                    Throwable second = (Throwable) resolveThrowablePair.invoke(first);
                    // The copy is kept if its message equals the original's, or if its message
                    // equals the original's toString(). Any other result, including a null copy,
                    // which throws inside the try, yields null.
                    return (Throwable) (Intrinsics.areEqual(first.getMessage(), second.getMessage())
                            || Intrinsics.areEqual(second.getMessage(), first.toString())
                                    ? second : null);
                } catch (Throwable t) {
                    return null;
                }
            }
        }
    }
}
