// Stands in for the Kotlin standard library's IntProgression under a shrunk name: first b, last c, step d.
package p;

public class b_2 {
    public final int b;
    public final int c;
    public final int d;

    public b_2(int first, int last, int step) {
        b = first;
        c = last;
        d = step;
    }
}
