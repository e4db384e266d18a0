/*
 * One keyboard method that reads an experiment flag: its class, name, parameter types (as type
 * names, resolved in the keyboard's class loader when hooked) and the lowest API level it is
 * hooked on.
 */
package app.hook2;

public final class FlagHookSpec {
    public final String className;
    public final String methodName;
    public final String[] paramTypes;
    public final int minSdk;

    public FlagHookSpec(String className, String methodName, String[] paramTypes, int minSdk) {
        this.className = className;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
        this.minSdk = minSdk;
    }
}
