// Stands in for the Kotlin standard library's contains, endsWith and isBlank on strings under a shrunk name.
package s;

import kotlin.text.StringsKt;

public final class m_2 {
    public static boolean v(CharSequence text, CharSequence part, boolean ignoreCase) { return StringsKt.contains(text, part, ignoreCase); }

    public static boolean w(String text, String suffix, boolean ignoreCase) { return StringsKt.endsWith(text, suffix, ignoreCase); }

    public static boolean C(CharSequence text) { return StringsKt.isBlank(text); }
}
