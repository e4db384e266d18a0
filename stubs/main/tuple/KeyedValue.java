// Stands in for the Kotlin standard library's Pair, with public key and value.
package tuple;

public final class KeyedValue {
    public final Object key;
    public final Object value;

    public KeyedValue(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() { return "(" + key + ", " + value + ")"; }
}
