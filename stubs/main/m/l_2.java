// Stands in for the Kotlin standard library's Ref.ObjectRef (a holder of one object, field b) under a shrunk name.
package m;

public final class l_2 {
    public Object b;
}
