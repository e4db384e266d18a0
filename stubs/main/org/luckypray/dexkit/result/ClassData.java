/*
 * Stand-in for DexKit's ClassData: one class of the searched code. getName() is its
 * name in Java form; the super class name and the constant-pool strings are what the search reads.
 */
package org.luckypray.dexkit.result;

import java.util.Set;

public final class ClassData {
    public final String name;
    public final String superName;
    public final Set<String> strings;

    public ClassData(String name, String superName, Set<String> strings) {
        this.name = name;
        this.superName = superName;
        this.strings = strings;
    }

    public final String getName() {
        return name;
    }
}
