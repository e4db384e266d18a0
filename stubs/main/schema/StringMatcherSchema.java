/*
 * Stand-in for DexKit's flatbuffers schema class of the table StringMatcher.computeIndex writes:
 * slot 0 the value, slot 1 the match type, slot 2 ignoreCase.
 */
package schema;

import java.nio.ByteBuffer;

public final class StringMatcherSchema extends com.google.flatbuffers.Table {

    static StringMatcherSchema at(int pos, ByteBuffer bb) {
        StringMatcherSchema table = new StringMatcherSchema();
        table.__reset(pos, bb);
        return table;
    }

    public String value() {
        int o = __offset(4);
        return o == 0 ? "" : __string(o + bb_pos);
    }

    public int matchType() {
        int o = __offset(6);
        return o == 0 ? 0 : bb.get(o + bb_pos);
    }

    public boolean ignoreCase() {
        int o = __offset(8);
        return o != 0 && bb.get(o + bb_pos) != 0;
    }
}
