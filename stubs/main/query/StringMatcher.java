/*
 * Stand-in for DexKit's StringMatcher: a value, an enums.MatchTypes match type and ignoreCase,
 * written as a three-slot table (read back by schema.StringMatcherSchema).
 */
package query;

import app.hook.HookHelpers;
import buffer.TableBuilder;

public final class StringMatcher extends HookHelpers {
    public final String value;
    public final int matchType;
    public final boolean ignoreCase;

    public StringMatcher(String value, int matchType, boolean ignoreCase) {
        this.value = value;
        this.matchType = matchType;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public final int computeIndex(TableBuilder builder) {
        int valueOffset = builder.createString(value);
        builder.startTable(3);
        builder.addOffset(0, valueOffset);
        builder.addByte(1, (byte) matchType, 0);
        builder.addBoolean(2, ignoreCase, false);
        return builder.endTable();
    }
}
