// Stands in for the Kotlin standard library's Regex under a shrunk name.
package s;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class g_2 {
    public final Pattern pattern;

    public g_2(String regex) { pattern = Pattern.compile(regex); }

    // find: the first match in input, or null.
    public static e_2 a(g_2 regex, CharSequence input) {
        Matcher matcher = regex.pattern.matcher(input);
        return matcher.find() ? new e_2(matcher) : null;
    }

    public String replace(CharSequence input, String replacement) { return pattern.matcher(input).replaceAll(replacement); }
}
