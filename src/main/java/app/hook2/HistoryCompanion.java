/*
 * Companion object of HistoryBuffer, held in HistoryBuffer.Companion. It carries no state.
 */
package app.hook2;

public final class HistoryCompanion {
}
