/*
 * Stand-in for DexKit's matcher base (DexKit is a native dex searcher, not served): a matcher
 * writes itself into a TableBuilder and returns the offset of its table.
 */
package app.hook;

import buffer.TableBuilder;

public abstract class HookHelpers {
    public abstract int computeIndex(TableBuilder builder);
}
