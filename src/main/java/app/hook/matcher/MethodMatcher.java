/*
 * Writes a method-style matcher into a TableBuilder as one twelve-slot table. addUsingString fills
 * the string list, and computeIndex walks the matcher tree depth-first. The name matcher, the
 * nested MethodMatcher and every StringMatcher are written before this table is opened, so their
 * offsets are ready when the slots are filled. The caller finishes the builder on the root table.
 */
package app.hook.matcher;

import app.hook.HookHelpers;
import buffer.TableBuilder;
import enums.MatchTypes;
import query.StringMatcher;
import schema.MethodMatcherSchema;
import schema.MethodMatcherSchemaCompanion;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class MethodMatcher extends HookHelpers {
    public static final MethodMatcherCompanion Companion = new MethodMatcherCompanion();
    public StringMatcher nameMatcher;
    public MethodMatcher innerMatcher;
    public List stringMatchers;

    /**
     * Appends a StringMatcher with match type 1 for the given text. The list is created only on
     * first use, so a matcher that never gets a string keeps a null list and its computeIndex
     * writes 0 in slot 8.
     */
    public static void addUsingString(MethodMatcher matcher, String usingString) {
        matcher.getClass();
        Intrinsics.checkNotNullParameter(usingString, "usingString");
        MatchTypes.check(1, "matchType");
        StringMatcher stringMatcher = new StringMatcher(usingString, 1, false);
        List matchers = matcher.stringMatchers;
        if (matchers == null) {
            matchers = new ArrayList<>();
        }
        matcher.stringMatchers = matchers;
        matchers.add(stringMatcher);
    }

    @Override
    public final int computeIndex(TableBuilder builder) {
        MethodMatcherSchemaCompanion schema = MethodMatcherSchema.Companion;
        StringMatcher name = nameMatcher;
        // Children are written before startTable so their offsets are known when the slots are
        // filled. A missing child gives 0, the same value written for every unused slot.
        int nameOffset = name != null ? name.computeIndex(builder) : 0;
        MethodMatcher inner = this.innerMatcher;
        int innerOffset = inner != null ? inner.computeIndex(builder) : 0;
        Iterable strings = stringMatchers;
        int stringsOffset;
        if (strings != null) {
            // The list is presized to the list's size. Offsets are collected in list order, so the
            // vector keeps the order of stringMatchers.
            ArrayList offsets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(strings, 10));
            for (StringMatcher stringMatcher : (Iterable<StringMatcher>) strings) {
                stringMatcher.getClass();
                offsets.add(Integer.valueOf(stringMatcher.computeIndex(builder)));
            }
            stringsOffset = builder.createVector(CollectionsKt.toIntArray(offsets));
        } else {
            stringsOffset = 0;
        }
        schema.getClass();
        // Of slots 0 to 11, only 1 (name), 3 (nested matcher) and 8 (string vector) get real
        // offsets; all the others are given 0.
        builder.startTable(12);
        builder.addOffset(11, 0);
        builder.addOffset(10, 0);
        builder.addOffset(9, 0);
        builder.addOffset(8, stringsOffset);
        builder.addOffset(7, 0);
        builder.addOffset(6, 0);
        builder.addOffset(5, 0);
        builder.addOffset(4, 0);
        builder.addOffset(3, innerOffset);
        builder.addOffset(2, 0);
        builder.addOffset(1, nameOffset);
        builder.addOffset(0, 0);
        int table = builder.endTable();
        return table;
    }
}
