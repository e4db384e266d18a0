/*
 * An immutable history entry that records a piece of committed text. Two instances are equal
 * exactly when their text values compare equal, and the hash is taken from the text so it agrees
 * with equals.
 */
package app.hook2;

import kotlin.jvm.internal.Intrinsics;

public final class CommitText extends HistoryEntry {
    public final String text;

    public CommitText(String str) {
        this.text = str;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommitText)) {
            return false;
        }
        CommitText commitText = (CommitText) obj;
        if (Intrinsics.areEqual(this.text, commitText.text)) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.text.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Commit(text=" + this.text + ")";
    }
}
