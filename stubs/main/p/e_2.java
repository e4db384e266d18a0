// Stands in for the Kotlin standard library's IntRange under a shrunk name.
package p;

public final class e_2 extends b_2 {
    public static final e_2 e = new e_2(1, 0, 1);

    public e_2(int first, int last, int step) { super(first, last, step); }
}
