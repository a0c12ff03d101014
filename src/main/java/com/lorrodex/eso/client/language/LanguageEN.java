/*
 * Builds the English table of UI text: getEntries fills a new HashMap from string keys to display
 * strings, grouped by screen, and returns it. LanguageHandler.setLanguage loads it for every
 * language other than German, and LanguageHandler.getTex then reads strings from it by key, so a
 * key missing here shows on screen as the key in square brackets.
 */
package com.lorrodex.eso.client.language;

import java.util.HashMap;

@SuppressWarnings("ALL")
class LanguageEN {

    /**
     * Each call builds and returns a new map, so a caller that changes the result does not affect
     * later calls. put replaces an existing value without warning, so if a key were repeated only
     * its last text would be kept.
     */
    static HashMap<String, String> getEntries() {
        HashMap<String, String> entries = new HashMap<>();

        // Main-Frame
        entries.put("welcome_text", "<html>Welcome to the ESO-Hub Client!</html>");
        entries.put("menu_dashboard", "Dashboard");
        entries.put("login_notice", "Please log in to your account. Click here to login.");
        entries.put("menu_addons", "Addons");
        entries.put("menu_my_account", "My Account");
        entries.put("menu_settings", "Settings");
        entries.put("menu_information", "Information");

        // Display names for the two Language values, de and en, written in this table's language.
        entries.put("german", "German");
        entries.put("english", "English");

        // version and global_version hold the same word but are separate keys, so each can be
        // changed without touching the other.
        entries.put("version", "Version");

        // Generic
        entries.put("inet_no_connection_title", "Waiting for Internet connection/ESO-Hub Server");
        entries.put("inet_no_connection_text", "<html>Cannot connect to the Internet or to the ESO-Hub Server.<br><br>Waiting for server response...</html>");

        // Dashboard
        entries.put("dashboard_addon_changelog", "AddOn Changelog");
        entries.put("dashboard_addon_status", "Elder Scrolls Online AddOn Status");
        entries.put("dashboard_addon_live_version", "Live-Version:");
        entries.put("dashboard_addon_status_check", "Checking AddOn status...");
        entries.put("dashboard_changelog_loading", "Loading...");
        entries.put("dashboard_changelog_load_error", "Could not load changelog");
        entries.put("dashboard_addon_download", "Download AddOn");
        entries.put("download", "Download");
        entries.put("upload", "Upload");

        // My Account
        entries.put("my_account_login_text", "<html>Log in with your ESO-Hub Account.</html>");
        entries.put("my_account_login_username", "E-mail");
        entries.put("my_account_login_password", "Password");
        entries.put("my_account_login_forgot_password", "Forgot your password?");
        entries.put("my_account_login", "Login");

        entries.put("my_account_register_text", "<html>We recommend to create and login with a free ESO-Hub account.<br><br>Click the green register button below to create a free ESO-Hub account, then you can log in with your e-mail and your password on the left hand side.</html>");
        entries.put("my_account_register_now", "Register now!");

        // Einstellungen
        entries.put("settings_description", "<html>On this page you can change the ESO-Hub client settings.</html>");
        entries.put("settings_eso_paths", "The Elder Scrolls Online");
        entries.put("settings_data_dir", "Data folder");
        entries.put("global_browse", "Browse");
        // Each \\ in the literal stores a single backslash. <Username> is kept as literal text,
        // because this value does not start with <html>.
        entries.put("settings_data_dir_default_windows", "Default: C:\\Users\\<Username>\\Documents\\Elder Scrolls Online");
        // There is one default-path key for each of the windows, mac and linux suffixes, and each
        // of the three needs an entry.
        entries.put("settings_data_dir_default_mac", "Default: /home/<User>/Documents/Elder Scrolls Online");
        entries.put("settings_data_dir_default_linux", "Default: /home/<User>/Documents/Elder Scrolls Online");
        entries.put("settings_detect_paths", "Automatically detect path");

        entries.put("settings_client", "Client Settings");
        entries.put("settings_autostart", "Start client on system start");
        entries.put("settings_minimize_system_tray", "Minimize to system tray on close");
        // Keys ending in _osx are separate entries beside their base keys, so the base key and the
        // _osx key each need their own text.
        entries.put("settings_minimize_system_tray_osx", "Show Systray icon");
        entries.put("settings_show_upload_notifications", "Show notifications in the system tray");
        entries.put("settings_show_upload_notifications_osx", "Show notifications");

        // Informationen
        entries.put("information_description", "On this page you find the transfer statistics and the client information.");
        entries.put("information_transferred_data", "Transferred data");
        // Some labels in this group use the settings_ prefix. Callers look up the key itself, so
        // the section comment above has no effect on lookup.
        entries.put("settings_total_transferred", "Total");
        entries.put("settings_transferred_data", "Number of transfers");
        entries.put("settings_last_transfer", "Last transfer");
        entries.put("data_no_transfer", "No transfer");

        entries.put("settings_client_information", "Client Information");
        entries.put("global_version", "Version");

        entries.put("settings_actions", "Actions");
        entries.put("settings_manually_upload_data", "Start data transfer (Manually)");
        entries.put("open_log_folder", "Open log folder");

        entries.put("about_the_app", "About");
        entries.put("about_the_app_text", "Icons used from FontAwesome (Jordan Sample - fontawesome.com)");

        // This key is defined in this group even though its name starts with dashboard_. The map
        // is flat, so where a key is placed has no effect on lookup.
        entries.put("dashboard_invalid_data_path", "<html>Invalid Elder Scrolls Online data folder detected!<br>Click here to check your Elder Scrolls Online data folder.</html>");
        entries.put("global_choose_directory", "Choose directory");

        entries.put("detect_path_title", "Detecting Elder Scrolls Online data directory...");
        entries.put("detect_path_text", "<html>Try to determine the Elder Scrolls Online data directory.</html>");

        entries.put("global_ok", "OK");
        entries.put("detect_path_title_success", "Elder Scrolls Online data directory found");
        entries.put("detect_path_text_success", "<html>The The Elder Scrolls Online data directory has been set.</html>");
        entries.put("detect_path_title_fail", "Elder Scrolls Online data directory not found");
        entries.put("detect_path_text_fail", "<html>The Elder Scrolls Online data directory was not found.<br>You can use the browse button on the settings page to select a directory.</html>");
        // This _wizard variant is plain text without <html>, and it leaves out the second sentence
        // that points to the settings page.
        entries.put("detect_path_text_fail_wizard", "The Elder Scrolls Online data directory was not found.");

        // login api
        entries.put("notify_login", "Login...");
        entries.put("notify_login_text", "Please wait while we process your request.");
        entries.put("login_error_title", "Login failed");
        entries.put("login_error_no_username", "Please enter a e-mail address.");
        entries.put("login_error_no_password", "Please enter a password.");
        entries.put("api_request_failed", "The server cannot process your request, please try again.");

        entries.put("notify_auto_login", "Logging in...");
        entries.put("login_session_invalid", "The login session is invalid, please login again.");

        // %username% is stored literally, because this map replaces no tokens. The caller must
        // substitute it, and any token left unreplaced shows exactly as typed.
        entries.put("my_account_welcome", "Welcome, %username%!");
        entries.put("my_account_logged_text", "<html>You're logged in!</html>");
        entries.put("my_account_title", "My Account");
        entries.put("my_account_edit_profile", "Edit Profile");
        entries.put("my_account_my_characters", "My Characters");
        entries.put("my_account_change_password", "Change Password");
        entries.put("my_account_change_email", "Change E-mail");
        entries.put("my_account_logout", "Logout");

        // Addons
        entries.put("addon_is_installed", "Version %version% (Up to date)");
        entries.put("addon_is_not_installed", "AddOn is not installed  (Live-Version: %version%)");
        entries.put("addon_new_version_info", "Version %local_version% (New version %live_version% available)");

        // manual upload
        entries.put("notify_manually_data_transfer_title", "Transferring data to the server");
        entries.put("notify_manually_data_transfer_text", "The file upload is in progress...");
        entries.put("notify_manually_data_transfer_complete_text", "<html>The file(s) have been transferred to the server.<br><br>It takes up to 10 minutes until the data is pares by our server.</html>");

        // system tray menu
        entries.put("menu_close_app", "Exit");
        entries.put("menu_update_check", "Check for updates");
        entries.put("menu_open_website", "Visit ESO-Hub");
        entries.put("menu_show", "Show");
        entries.put("menu_hide", "Hide");

        // system tray tooltip
        entries.put("global_tooltip_transfer_title", "ESO-Hub Client");
        entries.put("global_tooltip_transfer", "Upload of character data completed.");
        entries.put("global_tooltip_transfer_error", "Failed to upload data.");

        // wizard
        entries.put("global_next", "Next");
        entries.put("global_back", "Back");
        entries.put("global_finish", "Finish");
        entries.put("wizard_step1_title", "Setup ESO-Hub Client");
        entries.put("wizard_step1_text", "<html><b>Welcome to the ESO-Hub Client Wizard!</b><br><br>The wizard helps you create a basic client configuration.<br><br>To continue, click the next button below.<br><br>Please note: You can change the wizard settings at ay time via the settings page.</html>");
        entries.put("wizard_step2_title", "Client settings");
        entries.put("wizard_step2_text", "<html>Please select the The Elder Scrolls Online data folder.</html>");

        // update check
        entries.put("update_check_title", "Checking for updates...");
        entries.put("update_check_text", "Looking for newer version of ESO-Hub Client...");
        entries.put("update_check_no_update_title", "Software update");
        entries.put("update_check_no_update_text", "No updates are available at this time.");
        entries.put("update_check_new_update_title", "A new version is available");
        // This value is plain text, so \n gives the line break. With %current_version% set to 1.0
        // and %new_version% set to 1.1, the last line reads Version 1.0 -> 1.1.
        entries.put("update_check_new_update_text", "A new version of the ESO-Hub Client is available!\n\nVersion %current_version% -> %new_version%");

        entries.put("addons_description_text", "On this page you get an overview of the ESO-Hub addons.");

        entries.put("addon_install_error_no_data_dir_title", "No data directory set");
        entries.put("addon_install_error_no_data_dir_text", "Unable to find the Elder Scrolls Online data directory.");
        entries.put("addon_install_error_no_live_data_dir_title", "No live data directory set");
        entries.put("addon_install_error_no_live_data_dir_text", "Unable to find the Elder Scrolls Online live data directory.");
        entries.put("addon_install_error_addon_download_failed_title", "AddOn download failed");
        // The escaped \" puts quotation marks around the name. With %addon_name% replaced by X,
        // the text ends with: of the "X" AddOn failed.
        entries.put("addon_install_error_addon_download_failed_text", "The download of the \"%addon_name%\" AddOn failed.");
        entries.put("addon_install_error_addon_extraction_failed_title", "AddOn extraction failed");
        entries.put("addon_install_error_addon_extraction_failed_text", "The extraction of the \"%addon_name%\" AddOn failed.");
        // Replacing %percent% with 50 leaves the following % in place. With %bytes_read% set to
        // 512 and %bytes_total% set to 1024, the text reads Download 512 of 1024 (50%).
        entries.put("addon_install_download_progress", "Download %bytes_read% of %bytes_total% (%percent%%)");
        // Uses the same trailing-percent pattern as the download progress line, so a value of 75
        // displays as Extracting... (75%).
        entries.put("addon_install_unzip_progress", "Extracting... (%percent%%)");

        entries.put("dashboard_manage_addons", "Go to addon management");

        entries.put("compression_settings", "Data Compression settings");
        // Only levels 1 to 9 have entries. A key such as settings_compression_level_0 or
        // settings_compression_level_10 is not found here, so getTex would return it in brackets.
        entries.put("settings_compression_level_1", "Level 1 - Low compression, large file size");
        entries.put("settings_compression_level_2", "Level 2 - Low compression, large file size");
        entries.put("settings_compression_level_3", "Level 3 - Low compression, large file size");
        entries.put("settings_compression_level_4", "Level 4 - Medium compression, medium file size");
        entries.put("settings_compression_level_5", "Level 5 - Medium compression, medium file size");
        entries.put("settings_compression_level_6", "Level 6 - Medium compression, medium file size");
        entries.put("settings_compression_level_7", "Level 7 - High compression, small file size");
        entries.put("settings_compression_level_8", "Level 8 - High compression, small file size");
        entries.put("settings_compression_level_9", "Level 9 - High compression, small file size");

        entries.put("information_upload_progress", "Upload Progress");
        entries.put("no_transfer_active", "No upload active");
        // Uses the same three tokens and the same trailing % as addon_install_download_progress,
        // so a caller can fill both strings with the same values.
        entries.put("information_upload_progress_text", "Upload... %bytes_read% of %bytes_total% (%percent%%)");

        // This text and global_tooltip_client_update_text both carry the %version% token, so each
        // needs the same substitution.
        entries.put("update_banner_text", "A new Client Version (%version%) is ready to install. Click here to restart and apply the update...");

        entries.put("build", "Build");

        // A _title and _text pair for the case where no installed AddOn has files to transfer.
        entries.put("manual_transfer_no_files_title", "No AddOn files available for transfer");
        entries.put("manual_transfer_no_files_text", "No one of the installed AddOns have files available for the transfer.");

        entries.put("check_components", "Check Component status");
        entries.put("check_components_title", "Component status");
        entries.put("check_components_description", "This page gives you an overview of all relevant components of the ESO-Hub client.");

        entries.put("java_version", "Java Version");

        // Each component has a name key plus _ok and _error keys that give its status line when
        // the component is available and when it is not.
        entries.put("notification_wrapper", "Notification Wrapper");
        entries.put("notification_wrapper_ok", "The App Bundle Notification Wrapper is available.");
        entries.put("notification_wrapper_error", "The App Bundle Notification Wrapper is not available.");

        entries.put("scheduled_updater_task", "Scheduled Updater Task");
        entries.put("scheduled_updater_task_ok", "The scheduled Updater Task is available.");
        entries.put("scheduled_updater_task_error", "The scheduled Updater Task is not available.");

        entries.put("scheduled_task_cli", "Scheduled Tasks CLI");
        entries.put("scheduled_task_cli_ok", "The Scheduled Tasks CLI is available.");
        entries.put("scheduled_task_cli_error", "The Scheduled Tasks CLI is not available.");

        // These three keys are status lines for the stages of an upload: compression, server
        // processing and a server failure.
        entries.put("upload_status_data_compression", "Compressing data...");
        entries.put("upload_status_data_server", "Server processes data...");
        entries.put("upload_server_error", "Server error, please try again...");

        entries.put("global_tooltip_client_update_title", "Client Update is ready to install");
        entries.put("global_tooltip_client_update_text", "A new Client Version (%version%) is ready to install.");

        entries.put("addon_update_title", "AddOn update complete");
        // Takes two tokens. With %addon_name% set to Foo and %version% set to 2.1, the text reads
        // Foo updated to Version 2.1.
        entries.put("addon_update_text", "%addon_name% updated to Version %version%");

        entries.put("addon_upload_no_sv_file_title", "No file for upload");
        entries.put("addon_upload_no_sv_file_text", "No file for upload available.");

        entries.put("dashboard_changelog_error", "Error loading changelog data.");
        entries.put("information_client_changelog_title", "Client Changelog");

        entries.put("refresh_changelog_tooltip", "Refresh Changelog");
        entries.put("refresh_addon_list_tooltip", "Refresh AddOn list");
        entries.put("addon_panel_enabled_status_tooltip", "Activates or Deactivates this AddOn");
        // addon_active and addon_inactive are the two labels for the enabled state named by
        // addon_panel_enabled_status_tooltip.
        entries.put("addon_active", "Activated");
        entries.put("addon_inactive", "Deactivated");

        // Websites
        entries.put("url_forgot_password", "https://client-portal.example/en/password/reset");
        entries.put("url_register", "https://client-portal.example/en/register");
        entries.put("url_edit_profile", "https://client-portal.example/en/user/profile");
        entries.put("url_change_password", "https://client-portal.example/en/user/password");

        // The map is returned mutable, and LanguageHandler.setLanguage stores it as its entries
        // field.
        return entries;
    }
}
