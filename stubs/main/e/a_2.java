// Stands in for the Kotlin standard library's AbstractCollection under a shrunk name.
package e;

public abstract class a_2 extends java.util.AbstractCollection {
}
