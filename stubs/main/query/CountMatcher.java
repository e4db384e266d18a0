/* Stand-in for DexKit's count matcher (a min..max range), written as a two-slot table. */
package query;

import app.hook.HookHelpers;
import buffer.TableBuilder;

public final class CountMatcher extends HookHelpers {
    public int min;
    public int max = Integer.MAX_VALUE;

    @Override
    public final int computeIndex(TableBuilder builder) {
        builder.startTable(2);
        builder.addInt(1, max, 0);
        builder.addInt(0, min, 0);
        return builder.endTable();
    }
}
