/*
 * Moves a named shared-preferences file from the source Context's storage into the target's.
 */
package app.hook2;

import android.content.Context;

public abstract class PrefsMigrator {
    public static void movePrefs(Context target, Context source, String name) {
        target.moveSharedPreferencesFrom(source, name);
    }
}
