// Stands in for the Kotlin standard library's Lambda (base class of lambdas, with their arity) under a shrunk name.
package m;

public abstract class h_2 extends kotlin.jvm.internal.Lambda<Object> {
    public h_2(int arity) { super(arity); }
}
