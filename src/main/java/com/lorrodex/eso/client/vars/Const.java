package com.lorrodex.eso.client.vars;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * This class holds almost any configuration value
 */
public class Const {

    // Client version as integer
    public final static int CLIENT_VERSION_INT = 1009;

    // Client version as string
    public final static String CLIENT_VERSION_STR = "1.0.9";

    // Client build number
    public final static int CLIENT_BUILD_NUMBER = 10144;

    // Font name of static content
    public final static String FONT_NAME = "Roboto";
    // Font file name which is located inside assets folder
    public final static String FONT_FILE = "Roboto-Regular.ttf";

    // Logs folder name
    public final static String LOGS_FOLDER = "logs";

    // Remote update meta json file name
    public final static String UPDATE_META_FILE_NAME = "update.json";

    // UNIX App Folder
    public final static String UNIX_APP_FOLDER = ".eso_hub_client";

    // Windows App Folder
    public final static String APP_DATA_FOLDER = "ESO-Hub-Client";

    // Update Folder (auto updates)
    public final static String UPDATE_FOLDER = "update";

    // Data API Base URL (the JVM system property eso.api.url points the client at another server)
    public final static String API_DATA_URL = System.getProperty("eso.api.url", "https://data.gamedata.example");

    // API online status check url
    public final static String API_ONLINE_CHECK_URL = API_DATA_URL + "/online.check";

    // API Version
    public final static String API_VERSION = "1";

    // API Url of current API version
    public final static String API_URL = API_DATA_URL;

    // General Website URL
    public final static String WEBSITE_URL = "https://www.gamedata.example";

    // API User Agent
    public final static String API_UA = "ESOHubClient/"+CLIENT_VERSION_STR;

    // API Request/Response Charset
    public final static Charset API_CHARSET = StandardCharsets.UTF_8;

    // Asset Path (Beginning of the Path), mostly used to load static assets like icons, etc.
    public final static String ASSET_PATH = "/";

    // Sleep time before the initial connectivity checks
    public final static int THREAD_SLEEP_CONNECTIVITY_CHECK_INIT = 2000;

    // This sleep time the thread is used to sleep between cronJob loop executions
    public final static int THREAD_SLEEP_CRONJOB = 30000;

    // ESO User Dir name
    public final static String ESO_USER_DIR_NAME = "Elder Scrolls Online";

    // ESO Live Dir name
    public final static String ESO_LIVE_DIR_NAME = "live";

    // ESO SavedVariables dir name
    public final static String ESO_SAVED_VARIABLES_DIR = "SavedVariables";

    // ESO AddOns dir name
    public final static String ESO_ADDONS_DIR = "AddOns";

    // ESO SV live dir
    public final static String ESO_SV_LIVE_DIR = File.separator + ESO_LIVE_DIR_NAME + File.separator + ESO_SAVED_VARIABLES_DIR;

    // AddOn Panel item height
    public final static int ADDON_PANEL_ITEM_HEIGHT = 126;

    // AddOn Panel item padding
    public final static int ADDON_PANEL_ITEM_PADDING = 6;

    // CheckComponent Panel item height
    public final static int CHECK_COMPONENT_PANEL_ITEM_HEIGHT = 60;

    // CheckComponent Panel Padding
    public final static int CHECK_COMPONENT_PANEL_ITEM_PADDING = 4;

    // Application autostart registry key
    public final static String AUTOSTART_REGISTRY_KEY = "ESOHubClientJava";

    // Name of the main eso_hub_client jar file
    public final static String CLIENT_JAR_FILENAME = "eso_hub_client.jar";

    // Name of the windows client file
    public final static String WINDOWS_CLIENT_EXECUTABLE = "eso_hub_client.exe";

    // Path to OSX App File
    public final static String OSX_APP_PATH = "/Applications/ESO-Hub Client.app";

    // GZIP Buffer Size
    public final static int GZIP_BUFFER = 1024;

    // App Bundle Identifier on OSX
    public final static String APP_BUNDLE_IDENTIFIER = "com.lorrodex.eso.client";

    // Default update file names
    public final static String UPDATER_DEFAULT_WINDOWS_FILE_NAME = "eso_hub_client_installer.exe";
    /**
     * The macOS update file is a zip archive, while the Windows one is an installer executable.
     */
    public final static String UPDATER_DEFAULT_MAC_FILE_NAME = "eso_hub_client.zip";
    /**
     * Same name as CLIENT_JAR_FILENAME. They are separate constants, so renaming one leaves the
     * other unchanged.
     */
    public final static String UPDATER_DEFAULT_JAR_FILE_NAME = "eso_hub_client.jar";
}
