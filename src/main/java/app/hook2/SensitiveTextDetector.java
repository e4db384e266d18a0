/*
 * Decides whether text looks sensitive by trying, in order, short digit codes, long digit runs
 * after stripping, the regex in Preferences.sensitivePatterns and the words in
 * Preferences.sensitiveKeywords; the first hit returns true.
 */
package app.hook2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import runtime.KotlinIntrinsics;
import kotlin.text.StringsKt;

public final class SensitiveTextDetector {
    public static final boolean isSensitive(String text) {
        boolean found = false;
        KotlinIntrinsics.checkParameter(text, "text");
        // Surrounding whitespace is removed first, so " 1234 " counts as a four-digit code.
        String trimmed = StringsKt.trim(text).toString();
        int length = trimmed.length();
        // All-digit text of 4 to 8 characters
        if (4 <= length && length < 9) {
            int i = 0;
            while (i < trimmed.length() && Character.isDigit(trimmed.charAt(i))) {
                i++;
            }
            if (i >= trimmed.length()) {
                return true;
            }
        }
        // The length test below applies to the stripped text: a 16-character all-digit result
        // returns true, while a 20-digit one falls through.
        String stripped = Preferences.stripPattern.replace(trimmed, "");
        int strippedLength = stripped.length();
        // All-digit text of 12 to 19 characters after stripping
        if (12 <= strippedLength && strippedLength < 20) {
            int i = 0;
            while (i < stripped.length() && Character.isDigit(stripped.charAt(i))) {
                i++;
            }
            if (i >= stripped.length()) {
                return true;
            }
        }
        if (Preferences.sensitivePatterns.toPattern().matcher(trimmed).find()) {
            return true;
        }
        List list = Preferences.sensitiveKeywords;
        // A List is always a Collection, so this skips the loop only when the keyword list is
        // empty, and the method then returns false.
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (StringsKt.contains(trimmed, (String) it.next(), false)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
}
