// Stands in for a Kotlin data class ordered by sortKey (KeyComparator mode 4).
package ranking;

public final class FlagOrder {
    public final String sortKey;

    public FlagOrder(String sortKey) { this.sortKey = sortKey; }
}
