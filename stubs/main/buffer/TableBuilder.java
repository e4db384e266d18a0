/*
 * Stand-in for DexKit's flatbuffers builder: the served FlatBufferBuilder with the two forms the
 * matchers call (an offset slot that is left out when 0, a vector of table offsets).
 */
package buffer;

import com.google.flatbuffers.FlatBufferBuilder;

public final class TableBuilder extends FlatBufferBuilder {

    public final void addOffset(int slot, int offset) {
        addOffset(slot, offset, 0);
    }

    public final int createVector(int[] offsets) {
        return createVectorOfTables(offsets);
    }
}
