/*
 * Stand-in for DexKit's ClassData (shrunk name): one class of the searched code. b() is its
 * name in Java form; the super class name and the constant-pool strings are what the search reads.
 */
package d0;

import java.util.Set;

public final class f_2 {
    public final String name;
    public final String superName;
    public final Set<String> strings;

    public f_2(String name, String superName, Set<String> strings) {
        this.name = name;
        this.superName = superName;
        this.strings = strings;
    }

    public final String b() {
        return name;
    }
}
