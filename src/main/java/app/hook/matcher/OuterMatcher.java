/*
 * Writes a two-slot table whose slot 1 holds an optional nested MethodMatcher and whose slot 0 is
 * always 0.
 */
package app.hook.matcher;

import app.hook.HookHelpers;
import buffer.TableBuilder;
import schema.OuterMatcherSchema;
import schema.OuterMatcherSchemaCompanion;

public final class OuterMatcher extends HookHelpers {
    public static final OuterMatcherCompanion Companion = new OuterMatcherCompanion();
    public MethodMatcher innerMatcher;

    @Override
    public final int computeIndex(TableBuilder builder) {
        OuterMatcherSchemaCompanion schema = OuterMatcherSchema.Companion;
        MethodMatcher inner = innerMatcher;
        // The nested matcher is written first so its offset exists before this table opens;
        // without one, slot 1 gets 0.
        int innerOffset = inner != null ? inner.computeIndex(builder) : 0;
        schema.getClass();
        builder.startTable(2);
        builder.addOffset(1, innerOffset);
        builder.addOffset(0, 0);
        int table = builder.endTable();
        return table;
    }
}
