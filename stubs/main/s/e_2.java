// Stands in for the Kotlin standard library's MatchResult under a shrunk name: a holds the Matcher of the match.
package s;

import java.util.regex.Matcher;

public final class e_2 {
    public final Matcher a;

    public e_2(Matcher matcher) { a = matcher; }
}
