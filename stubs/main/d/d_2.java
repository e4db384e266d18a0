// Stands in for the Kotlin standard library's failed Result (Result.Failure) under a shrunk name.
package d;

public final class d_2 {
    public final Throwable a;

    public d_2(Throwable exception) { a = exception; }
}
