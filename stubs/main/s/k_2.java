// Stands in for the Kotlin standard library's toIntOrNull under a shrunk name.
package s;

public final class k_2 {
    public static Integer t(String text) { return kotlin.text.StringsKt.toIntOrNull(text); }
}
