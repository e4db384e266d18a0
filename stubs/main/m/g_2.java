// Stands in for the Kotlin standard library's FunctionReference (a function reference with its bound receiver c_3) under a shrunk name.
package m;

public abstract class g_2 {
    public final Object c_3;
    public final String name;
    public final String signature;

    public g_2(String name, String signature) { this(null, name, signature); }

    public g_2(Object receiver, String name, String signature) {
        c_3 = receiver;
        this.name = name;
        this.signature = signature;
    }

    @Override
    public String toString() { return "function " + name; }
}
