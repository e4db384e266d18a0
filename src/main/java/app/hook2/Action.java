/*
 * Value type naming one setting by key and section. Equality and hashing use both fields, so two
 * Actions with the same key in different sections are distinct.
 */
package app.hook2;

import kotlin.jvm.internal.Intrinsics;

public final class Action extends SettingKey {

    public final String key;

    public final String section;

    public Action(String key, String section) {
        this.key = key;
        this.section = section;
    }

    @Override
    public final String getKey() {
        return this.key;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Action)) {
            return false;
        }
        Action action = (Action) obj;
        return Intrinsics.areEqual(this.key, action.key) && Intrinsics.areEqual(this.section, action.section);
    }

    public final int hashCode() {
        // The key's hash times 31 plus the section's hash; both fields are dereferenced, so
        // neither may be null here.
        return this.section.hashCode() + (this.key.hashCode() * 31);
    }

    public final String toString() {
        return "Action(key=" + this.key + ", section=" + this.section + ")";
    }
}
