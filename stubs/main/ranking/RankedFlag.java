// Stands in for a Kotlin data class ordered by sortKey (KeyComparator mode 5).
package ranking;

public final class RankedFlag {
    public final String sortKey;

    public RankedFlag(String sortKey) { this.sortKey = sortKey; }
}
