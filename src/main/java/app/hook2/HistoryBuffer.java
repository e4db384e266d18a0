/*
 * Holds a text buffer plus history and redoHistory deques of HistoryEntry items, each kept to
 * maxSize entries when added through addBounded.
 */
package app.hook2;

import java.util.ArrayDeque;

public final class HistoryBuffer {
    public static final HistoryCompanion Companion = new HistoryCompanion();
    public final StringBuilder buffer;
    public final ArrayDeque history;
    public final int maxSize = 50;
    public final ArrayDeque redoHistory;

    public HistoryBuffer() {
        this.history = new ArrayDeque();
        this.redoHistory = new ArrayDeque();
        this.buffer = new StringBuilder();
    }

    // Appends an entry, dropping the oldest one once maxSize is reached.
    public final void addBounded(ArrayDeque arrayDeque, HistoryEntry historyEntry) {
        // The front is the oldest entry: a full deque of 50 loses its front before the 51st is
        // added, so it stays at 50.
        if (arrayDeque.size() >= this.maxSize) {
            arrayDeque.removeFirst();
        }
        arrayDeque.addLast(historyEntry);
    }
}
