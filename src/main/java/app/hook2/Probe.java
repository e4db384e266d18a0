/*
 * Holds a text value with an optional parameter count, while the return type is always the fixed
 * string "java.lang.Object". Equality and hashing cover all three fields.
 */
package app.hook2;

import kotlin.jvm.internal.Intrinsics;

public final class Probe {

    public final String text;

    public final String returns;

    public final Integer params;

    public Probe(String text, Integer params) {
        this.text = text;
        this.returns = "java.lang.Object";
        this.params = params;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Probe)) return false;
        Probe o = (Probe) other;
        return Intrinsics.areEqual(text, o.text)
                && Intrinsics.areEqual(returns, o.returns)
                && Intrinsics.areEqual(params, o.params);
    }

    public int hashCode() {
        int result = (text.hashCode() * 31) + returns.hashCode();
        Integer p = params;
        // A null parameter count contributes 0 to the hash, and equals treats two nulls as equal.
        return (result * 31) + (p == null ? 0 : p.hashCode());
    }

    public String toString() {
        return "Probe(text=" + text + ", returns=" + returns + ", params=" + params + ")";
    }
}
