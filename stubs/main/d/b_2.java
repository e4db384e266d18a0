// Stands in for the Kotlin standard library's Pair under a shrunk name: first b, second c.
package d;

public final class b_2 {
    public final Object b;
    public final Object c;

    public b_2(Object first, Object second) {
        b = first;
        c = second;
    }

    @Override
    public String toString() { return "(" + b + ", " + c + ")"; }
}
