/*
 * Immutable holder for a query's selection, selection arguments and sort order. It has value
 * equality, a hash and a readable toString.
 */
package app.hook2;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class QueryRewrite {
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;

    public QueryRewrite(String selection, String[] selectionArgs, String sortOrder) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QueryRewrite)) {
            return false;
        }
        QueryRewrite rewrite = (QueryRewrite) other;
        String otherSelection = rewrite.selection;
        if (!Intrinsics.areEqual(selection, otherSelection)) {
            return false;
        }
        if (!Intrinsics.areEqual(selectionArgs, rewrite.selectionArgs)) {
            return false;
        }
        if (!Intrinsics.areEqual(sortOrder, rewrite.sortOrder)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String sel = selection;
        // Each field's hash is combined with a multiplier of 31, and null fields count as 0. The
        // result is 31*(31*h(selection)+h(args))+h(sortOrder), so three nulls give 0.
        // Arrays.hashCode hashes the array by its contents.
        int result = (sel == null ? 0 : sel.hashCode()) * 31;
        String[] args = this.selectionArgs;
        int result1 = (result + (args == null ? 0 : Arrays.hashCode(args))) * 31;
        String order = sortOrder;
        return result1 + (order != null ? order.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the elements, or "null" for a null array, rather than the array's
        // identity.
        String argsRepr = Arrays.toString(selectionArgs);
        return "QueryRewrite(selection=" + selection + ", selectionArgs=" + argsRepr + ", sortOrder=" + sortOrder + ")";
    }
}
