/*
 * Value type for one number row: its key and the default, kept as text ("3" clip days, "10" clip
 * size) for the dialog and the summary; Preferences stores the number as an Integer. Equality and
 * hashing use both fields.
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

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NumberSetting)) {
            return false;
        }
        NumberSetting setting = (NumberSetting) obj;
        return t.p_2.b(this.key, setting.key) && t.p_2.b(this.defaultValue, setting.defaultValue);
    }

    public final int hashCode() {
        return this.defaultValue.hashCode() + (this.key.hashCode() * 31);
    }

    public final String toString() {
        return "NumberSetting(key=" + this.key + ", defaultValue=" + this.defaultValue + ")";
    }
}
