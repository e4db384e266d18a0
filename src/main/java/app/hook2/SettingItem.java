/*
 * Immutable value for one status row built by FeatureCatalog.buildItems: a toggle key, its display
 * title, the resolved HookState, the flags present and absent for it, and an optional note and
 * caveat. Equality covers all seven fields, so two rows match only when every part agrees.
 */
package app.hook2;

import java.util.List;

import runtime.KotlinIntrinsics;

public final class SettingItem {
    public final String toggle;
    public final String title;
    public final HookState state;
    /**
     * In buildItems, present is the key's flag group minus the absent list, so a flag never
     * appears in both lists.
     */
    public final List present;
    public final List absent;
    /**
     * buildItems leaves note null when nothing is absent and otherwise sets it to "missing: "
     * followed by the absent flags; caveat is null unless the key has a statusNotes entry.
     */
    public final String note;
    public final String caveat;

    public SettingItem(String toggle, String title, HookState state, List present, List absent, String note, String caveat) {
        KotlinIntrinsics.checkParameter(title, "title");
        this.toggle = toggle;
        this.title = title;
        this.state = state;
        this.present = present;
        this.absent = absent;
        this.note = note;
        this.caveat = caveat;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SettingItem)) {
            return false;
        }
        SettingItem settingItem = (SettingItem) obj;
        if (!KotlinIntrinsics.areEqual(this.toggle, settingItem.toggle)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.title, settingItem.title)) {
            return false;
        }
        // HookState is an enum, so a reference comparison is enough.
        if (this.state != settingItem.state) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.present, settingItem.present)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.absent, settingItem.absent)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.note, settingItem.note)) {
            return false;
        }
        if (!KotlinIntrinsics.areEqual(this.caveat, settingItem.caveat)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash in which a null note or caveat contributes 0, keeping rows
        // that are equal under equals on the same hash.
        int hash = (((((((((((this.toggle.hashCode() * 31) + this.title.hashCode()) * 31) + this.state.hashCode()) * 31) + this.present.hashCode()) * 31) + this.absent.hashCode()) * 31) + (this.note == null ? 0 : this.note.hashCode())) * 31) + (this.caveat != null ? this.caveat.hashCode() : 0);
        return hash;
    }

    @Override
    public final String toString() {
        return "Item(toggle=" + this.toggle + ", title=" + this.title + ", state=" + this.state + ", present=" + this.present + ", absent=" + this.absent + ", note=" + this.note + ", caveat=" + this.caveat + ")";
    }
}
