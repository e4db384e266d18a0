/*
 * Statuses that FeatureCatalog.buildItems assigns to each SettingItem; it can produce every value.
 */
package app.hook2;

public enum HookState {
    ON,
    PARTIAL,
    OFF,
    MISSING,
    NO_HOOK
}
