/*
 * Writes a parameter matcher as a two-slot table. Slot 0 holds a vector of OuterMatcher tables,
 * one per argument, and slot 1 holds an optional CountMatcher. Both children are written into the
 * builder before the table is opened.
 */
package app.hook.matcher;

import app.hook.HookHelpers;
import buffer.TableBuilder;
import query.CountMatcher;
import schema.ParamsMatcherSchema;
import schema.ParamsMatcherSchemaCompanion;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ParamsMatcher extends HookHelpers {
    public static final ParamsMatcherCompanion Companion = new ParamsMatcherCompanion();
    public List argumentMatchers;
    public CountMatcher returnMatcher;

    @Override
    public final int computeIndex(TableBuilder builder) {
        ParamsMatcherSchemaCompanion schema = ParamsMatcherSchema.Companion;
        Iterable arguments = argumentMatchers;
        int argumentsOffset;
        if (arguments != null) {
            ArrayList offsets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arguments, 10));
            // Each list element is cast to OuterMatcher. List order becomes vector order, so
            // argument positions are kept.
            for (OuterMatcher argument : (Iterable<OuterMatcher>) arguments) {
                // A null entry is written as an empty matcher
                if (argument == null) {
                    argument = new OuterMatcher();
                }
                // A substituted empty OuterMatcher still produces its own table, so the vector
                // always has one entry per list element, nulls included.
                offsets.add(Integer.valueOf(argument.computeIndex(builder)));
            }
            argumentsOffset = builder.createVector(CollectionsKt.toIntArray(offsets));
        } else {
            argumentsOffset = 0;
        }
        CountMatcher count = this.returnMatcher;
        int countOffset = count != null ? count.computeIndex(builder) : 0;
        schema.getClass();
        // Slot 0 is the arguments vector, or 0 when the list is null; slot 1 is the count matcher,
        // or 0 when it is absent.
        builder.startTable(2);
        builder.addOffset(1, countOffset);
        builder.addOffset(0, argumentsOffset);
        int table = builder.endTable();
        return table;
    }
}
