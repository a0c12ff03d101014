/*
 * Wraps a per-user java.util.prefs node that stores every setting as a string. The constructor
 * seeds missing keys with defaults; getValue and setValue then read and write single keys, and
 * getValue returns an empty string when a key is unset or reading fails. An empty language value
 * marks a first run, which is recorded in isNewConfig.
 */
package com.lorrodex.eso.client.utils;

import java.util.prefs.Preferences;

public class Settings {

    public static final String CONF_LANG = "Lang";
    public static final String CONF_ESO_DATA_DIR = "ESODataDir";
    public static final String CONF_USER_AUTH_TOKEN = "UserAuthToken";
    public static final String CONF_TRANSFERRED_BYTES = "TransferredBytes";
    public static final String CONF_TRANSFERRED_FILES = "TransferredFiles";
    public static final String CONF_MINIMIZE_TO_TRAY = "MinimizeToTray";
    public static final String CONF_AUTOSTART = "Autostart";
    public static final String CONF_SHOW_NOTIFICATIONS = "ShowNotifications";
    public static final String CONF_COMPRESSION_LEVEL = "CompressionLevel";
    public static final String CONF_LAST_SENT_ADDON = "LastSentAddOn";
    public static final String CONF_ADDON_ENABLED = "AddOnEnabled";

    protected Preferences prefs;
    protected boolean isNewConfig = false;

    public Settings() {
        try {
            prefs = Preferences.userRoot().node("/com/lorrodex/eso/client/settings");

            // Check if this is a new configuration.
            String autoStartDefaultValue = "1";
            // On a first run the Autostart default follows Autostart.getAutostartStatus() instead
            // of the fixed "1", so it matches the system's current autostart state.
            if (prefs.get(CONF_LANG, "").isEmpty()) {
                isNewConfig = true;
                if (Autostart.getAutostartStatus()) {
                    autoStartDefaultValue = "1";
                } else {
                    autoStartDefaultValue = "0";
                }
            }

            // Lang is seeded with an empty default, so isNewConfig is set again on every
            // construction until a non-empty language has been stored.
            createValue(CONF_LANG, "");
            createValue(CONF_ESO_DATA_DIR, "");
            createValue(CONF_USER_AUTH_TOKEN, "");
            createValue(CONF_TRANSFERRED_BYTES, "0");
            createValue(CONF_TRANSFERRED_FILES, "0");
            createValue(CONF_MINIMIZE_TO_TRAY, "1");
            createValue(CONF_AUTOSTART, autoStartDefaultValue);
            createValue(CONF_SHOW_NOTIFICATIONS, "1");
            createValue(CONF_COMPRESSION_LEVEL, "9");
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Return if this is a new config
     * @return
     */
    public boolean isNewConfig() {
        return isNewConfig;
    }

    /**
     * Set a specific config value
     * @param key
     * @param value
     */
    public synchronized void setValue(String key, String value) {
        try {
            prefs.put(key, value);
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Get a specific config value
     * @param key
     * @return
     */
    public synchronized String getValue(String key) {
        try {
            return prefs.get(key, "");
        } catch(Exception e) {
            ExceptionHandler.handle(e);
            return "";
        }
    }

    /**
     * Helper function to create a value if it doesnt exist
     * @param key
     * @param defaultValue
     */
    protected void createValue(String key, String defaultValue) {
        try {
            // An existing empty value is treated like an absent key and gets the default, so a
            // setting with a non-empty default cannot stay empty: MinimizeToTray stored as ""
            // becomes "1" the next time Settings is constructed.
            String value = prefs.get(key, "");
            if (value.isEmpty()) {
                setValue(key, defaultValue);
            }
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
