// Stands in for the Kotlin standard library's trim, contains and string concatenation (Intrinsics.stringPlus).
package text;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StringUtils {
    public static CharSequence trim(CharSequence text) { return StringsKt.trim(text); }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) { return StringsKt.contains(text, part, ignoreCase); }

    public static String withPrefix(String prefix, Object text) { return Intrinsics.stringPlus(prefix, text); }

    public static String concat(String first, Object second) { return Intrinsics.stringPlus(first, second); }
}
