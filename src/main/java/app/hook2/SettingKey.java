/*
 * Base of the entries in FeatureFlags' catalogue: a switch (ToggleSetting), a number
 * (NumberSetting) or a button (Action), each naming its stored or clicked key.
 */
package app.hook2;

public abstract class SettingKey {
    public abstract String getKey();
}
