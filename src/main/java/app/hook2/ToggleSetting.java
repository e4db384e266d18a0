/*
 * Value type for one switch row: its key, the section it belongs to and the Boolean it has until
 * the user changes it.
 */
package app.hook2;

public final class ToggleSetting extends SettingKey {

    public final String key;

    public final String section;

    public final boolean defaultValue;

    public ToggleSetting(String key, String section, boolean defaultValue) {
        this.key = key;
        this.section = section;
        this.defaultValue = defaultValue;
    }

    @Override
    public final String getKey() {
        return this.key;
    }
}
