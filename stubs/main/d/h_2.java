// Stands in for the Kotlin standard library's Unit under a shrunk name.
package d;

public final class h_2 {
    public static final h_2 a = new h_2();

    @Override
    public String toString() { return "kotlin.Unit"; }
}
