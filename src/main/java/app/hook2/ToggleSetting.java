/*
 * Value type for one switch row: its key, the section it belongs to and the Boolean it has until
 * the user changes it. Equality and hashing use all three fields.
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

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ToggleSetting)) {
            return false;
        }
        ToggleSetting setting = (ToggleSetting) obj;
        return t.p_2.b(this.key, setting.key) && t.p_2.b(this.section, setting.section) && this.defaultValue == setting.defaultValue;
    }

    public final int hashCode() {
        return (((this.key.hashCode() * 31) + this.section.hashCode()) * 31) + (this.defaultValue ? 1231 : 1237);
    }

    public final String toString() {
        return "ToggleSetting(key=" + this.key + ", section=" + this.section + ", defaultValue=" + this.defaultValue + ")";
    }
}
