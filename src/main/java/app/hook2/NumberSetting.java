/*
 * Value type for one number row: its key and the default, kept as text ("3" clip days, "10" clip
 * size) for the dialog and the summary; Preferences stores the number as an Integer.
 */
package app.hook2;

public final class NumberSetting extends SettingKey {

    public final String key;

    public final String defaultValue;

    public NumberSetting(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final String getKey() {
        return this.key;
    }
}
