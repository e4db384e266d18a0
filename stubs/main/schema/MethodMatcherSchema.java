/*
 * Stand-in for DexKit's flatbuffers schema class of the table MethodMatcher.computeIndex writes,
 * with the readers DexKitBridge needs: slot 1 the name, slot 3 the nested matcher, slot 8 the
 * using strings.
 */
package schema;

import java.nio.ByteBuffer;

public final class MethodMatcherSchema extends com.google.flatbuffers.Table {
    public static final MethodMatcherSchemaCompanion Companion = new MethodMatcherSchemaCompanion();

    public static MethodMatcherSchema getRoot(ByteBuffer bb) {
        MethodMatcherSchema table = new MethodMatcherSchema();
        table.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return table;
    }

    public StringMatcherSchema name() {
        int o = __offset(6);
        return o == 0 ? null : StringMatcherSchema.at(__indirect(o + bb_pos), bb);
    }

    public MethodMatcherSchema inner() {
        int o = __offset(10);
        if (o == 0) {
            return null;
        }
        MethodMatcherSchema table = new MethodMatcherSchema();
        table.__reset(__indirect(o + bb_pos), bb);
        return table;
    }

    public int usingStringsLength() {
        int o = __offset(20);
        return o == 0 ? 0 : __vector_len(o);
    }

    public StringMatcherSchema usingString(int j) {
        return StringMatcherSchema.at(__indirect(__vector(__offset(20)) + j * 4), bb);
    }
}
