/*
 * Immutable history entry holding a piece of deleted text, stored in HistoryBuffer's deques as a
 * HistoryEntry. Equality, hashing and the Delete(text=...) string all depend on text alone.
 */
package app.hook2;

import runtime.KotlinIntrinsics;

public final class DeleteText extends HistoryEntry {
    public final String text;

    public DeleteText(String text) {
        KotlinIntrinsics.checkParameter(text, "text");
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeleteText)) {
            return false;
        }
        // Two entries with equal text are equal even when they are different objects.
        if (!KotlinIntrinsics.areEqual(this.text, ((DeleteText) obj).text)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public final String toString() {
        return "Delete(text=" + this.text + ")";
    }
}
