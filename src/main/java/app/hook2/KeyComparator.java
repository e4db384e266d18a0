/*
 * Comparator whose behaviour is picked by a numeric mode, letting one class order several element
 * types: KeyedValue pairs holding Integers or Strings, map entries, ClipRow, FlagOrder and
 * RankedFlag objects.
 */
package app.hook2;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import ranking.FlagOrder;
import ranking.RankedFlag;
import runtime.KotlinIntrinsics;
import tuple.KeyedValue;

public final class KeyComparator implements Comparator {
    // Selects which kind of element is being ordered and by which field.
    public final int mode;

    public KeyComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Elements must be of the type the mode expects; otherwise the casts throw
        // ClassCastException.
        switch (mode) {
            case 0:
                return KotlinIntrinsics.compare((Integer) ((KeyedValue) first).value, (Integer) ((KeyedValue) second).value);
            case 1: {
                Locale locale = Locale.ROOT;
                // Lower-casing both values with Locale.ROOT makes mode 1 ignore case, so "Beta"
                // sorts after "alpha".
                String firstKey = ((String) ((KeyedValue) first).value).toLowerCase(locale);
                String secondKey = ((String) ((KeyedValue) second).value).toLowerCase(locale);
                return KotlinIntrinsics.compare(firstKey, secondKey);
            }
            case 2:
                return KotlinIntrinsics.compare((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
            case 3:
                // Descending order
                return KotlinIntrinsics.compare(((ClipRow) second).versionCode, ((ClipRow) first).versionCode);
            case 4:
                return KotlinIntrinsics.compare(((FlagOrder) first).sortKey, ((FlagOrder) second).sortKey);
            // Any mode not listed above, such as 5 or a negative number, compares RankedFlag sort
            // keys.
            default:
                return KotlinIntrinsics.compare(((RankedFlag) first).sortKey, ((RankedFlag) second).sortKey);
        }
    }
}
