/*
 * Stand-in for DexKit's StringMatchType, numbered as the decompiled callers use it (1 Contains,
 * 2 StartsWith, 3 EndsWith, 4 SimilarRegex, 5 Equals); matches says whether a text fits a value.
 */
package enums;

import java.util.Locale;
import java.util.regex.Pattern;

public final class MatchTypes {
    public static final int CONTAINS = 1, STARTS_WITH = 2, ENDS_WITH = 3, SIMILAR_REGEX = 4, EQUALS = 5;

    public static void check(int type, String name) {
        if (type < CONTAINS || type > EQUALS) {
            throw new IllegalArgumentException(name + ": unknown match type " + type);
        }
    }

    public static boolean matches(int type, String text, String value, boolean ignoreCase) {
        if (type == SIMILAR_REGEX) {
            return Pattern.compile(value, ignoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(text).find();
        }
        if (ignoreCase) {
            text = text.toLowerCase(Locale.ROOT);
            value = value.toLowerCase(Locale.ROOT);
        }
        switch (type) {
            case STARTS_WITH:
                return text.startsWith(value);
            case ENDS_WITH:
                return text.endsWith(value);
            case EQUALS:
                return text.equals(value);
            default:
                return text.contains(value);
        }
    }
}
