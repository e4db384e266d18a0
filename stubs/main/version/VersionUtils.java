// Stands in for a Kotlin Regex("\\d+").findAll(..).map { toInt() } helper: the numeric parts of a version, "v1.2.10" -> [1, 2, 10].
package version;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionUtils {
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    public static ArrayList<Integer> parse(String text) {
        ArrayList<Integer> parts = new ArrayList<>();
        Matcher matcher = DIGITS.matcher(text);
        while (matcher.find()) {
            parts.add(Integer.parseInt(matcher.group()));
        }
        return parts;
    }
}
