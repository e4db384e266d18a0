/*
 * Base of the entries kept in HistoryBuffer's deques: a CommitText for text that was committed and
 * a DeleteText for text that was deleted. InputConnectionHandler takes either back on ";undo" and
 * applies it again on ";redo".
 */
package app.hook2;

public abstract class HistoryEntry {
}
