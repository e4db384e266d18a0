/*
 * Writes a type-level matcher into a TableBuilder as one seventeen-slot table. It holds its own
 * name matcher, a MethodMatcher used as the declaring class, a ParamsMatcher and a list of
 * StringMatchers. setTypeName and setMatchStrings fill the declaring class and the string list.
 * computeIndex first writes each present child, recursing through MethodMatcher and ParamsMatcher,
 * and only then opens this table and places the child offsets into their slots.
 */
package app.hook.matcher;

import app.hook.HookHelpers;
import buffer.TableBuilder;
import enums.MatchTypes;
import query.StringMatcher;
import schema.TypeMatcherSchema;
import schema.TypeMatcherSchemaCompanion;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class TypeMatcher extends HookHelpers {
    public static final TypeMatcherCompanion Companion = new TypeMatcherCompanion();
    public StringMatcher nameMatcher;
    public MethodMatcher declaringClass;
    public ParamsMatcher paramsMatcher;
    public ArrayList typeNames;

    /**
     * Leaves this matcher's own nameMatcher untouched. It builds a new MethodMatcher whose name
     * uses match type 5, and that matcher replaces any earlier declaringClass.
     */
    public static void setTypeName(TypeMatcher matcher, String typeName) {
        matcher.getClass();
        Intrinsics.checkNotNullParameter(typeName, "typeName");
        MatchTypes.check(5, "matchType");
        MethodMatcher classMatcher = new MethodMatcher();
        MatchTypes.check(5, "matchType");
        classMatcher.nameMatcher = new StringMatcher(typeName, 5, false);
        matcher.declaringClass = classMatcher;
    }

    @Override
    public final int computeIndex(TableBuilder builder) {
        TypeMatcherSchemaCompanion schema = TypeMatcherSchema.Companion;
        StringMatcher name = nameMatcher;
        // All four children are written before startTable in the order name, declaring class,
        // params, then the names vector.
        int nameOffset = name != null ? name.computeIndex(builder) : 0;
        MethodMatcher declaring = declaringClass;
        int declaringOffset = declaring != null ? declaring.computeIndex(builder) : 0;
        ParamsMatcher params = paramsMatcher;
        int paramsOffset = params != null ? params.computeIndex(builder) : 0;
        ArrayList names = this.typeNames;
        int namesOffset;
        if (names != null) {
            ArrayList offsets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(names, 10));
            // typeNames is a raw list, and every element is cast to StringMatcher here. Anything
            // else placed in it fails at this point.
            for (StringMatcher stringMatcher : (ArrayList<StringMatcher>) names) {
                stringMatcher.getClass();
                offsets.add(Integer.valueOf(stringMatcher.computeIndex(builder)));
            }
            namesOffset = builder.createVector(CollectionsKt.toIntArray(offsets));
        } else {
            namesOffset = 0;
        }
        schema.getClass();
        // Of slots 0 to 16, only 0 (name), 3 (declaring class), 4 (params) and 7 (names vector)
        // get real offsets.
        builder.startTable(17);
        builder.addOffset(16, 0);
        builder.addOffset(15, 0);
        builder.addOffset(14, 0);
        builder.addOffset(13, 0);
        builder.addOffset(12, 0);
        builder.addOffset(11, 0);
        builder.addOffset(10, 0);
        builder.addOffset(9, 0);
        builder.addOffset(8, 0);
        builder.addOffset(7, namesOffset);
        builder.addOffset(6, 0);
        builder.addOffset(5, 0);
        builder.addOffset(4, paramsOffset);
        builder.addOffset(3, declaringOffset);
        builder.addOffset(2, 0);
        builder.addOffset(1, 0);
        builder.addOffset(0, nameOffset);
        int table = builder.endTable();
        return table;
    }

    /**
     * Replaces typeNames as a whole instead of appending to it. Each argument becomes its own
     * StringMatcher with match type 1, in argument order.
     */
    public final void setMatchStrings(String... strings) {
        ArrayList matchers = new ArrayList<>(strings.length);
        for (String string : strings) {
            matchers.add(new StringMatcher(string, 1, false));
        }
        typeNames = (ArrayList) CollectionsKt.toMutableList(matchers);
    }
}
