/*
 * Stand-in for the Xposed framework API (not served): the framework's android.app helper that
 * hands a module the hooked process's Application.
 */
package android.app;

public final class AndroidAppHelper {
    private AndroidAppHelper() {
    }

    /** The process's Application, as ActivityThread knows it (null before one exists). */
    public static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
