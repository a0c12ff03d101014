/*
 * Supplies the German interface texts for the client as a map from lookup keys to display strings.
 * The single static method builds and fills a new HashMap on every call, so it keeps no state
 * between calls and needs no call order. The values are of several kinds: plain labels,
 * HTML-wrapped messages, templates with percent-delimited tokens such as %version%, and web
 * addresses. Every entry is added by one put, so adding a text means adding one line with a key
 * that the rest of the program looks up.
 */
package com.lorrodex.eso.client.language;

import java.util.HashMap;

/**
 * Language: German
 */
class LanguageDE {

    /**
     *  Get all german (DE) language entries
     *
     * @return map of language keys to texts
     */
    static HashMap<String, String> getEntries() {
        // A fresh map is built on every call, so a caller that edits or clears its copy does not
        // change what a later call returns. The map starts at default capacity and grows as the
        // puts below run; the finished contents are the same either way. If a key were put twice,
        // the later put would silently replace the earlier value.
        HashMap<String, String> entries = new HashMap<>();
        // Values beginning with <html> are markup, not plain text. Line breaks inside them are
        // written as <br>, and a literal angle bracket or ampersand in such a value would need
        // escaping. Values without the prefix, like the next several, are plain strings.
        entries.put("welcome_text", "<html>Willkommen beim ESO-Hub Client!</html>");
        entries.put("menu_dashboard", "Dashboard");
        entries.put("login_notice", "Bitte melde dich mit deinem Konto an. Klicke hier, um dich anzumelden.");
        entries.put("menu_addons", "Addons");
        entries.put("menu_my_account", "Mein Konto");
        entries.put("menu_settings", "Einstellungen");
        entries.put("menu_information", "Informationen");
        // The language names are given in German, since every value in this map is the German text
        // for its key.
        entries.put("german", "Deutsch");
        entries.put("english", "Englisch");
        entries.put("version", "Version");
        entries.put("inet_no_connection_title", "Warte auf Internetverbindung/ESO-Hub Server");
        // The two <br> tags produce an empty line between the two sentences. A \n here would not
        // break the line, because the value is HTML.
        entries.put("inet_no_connection_text", "<html>Keine Verbindung zum Internet oder zum ESO-Hub Server möglich.<br><br>Warte auf Antwort des Servers...</html>");
        entries.put("dashboard_addon_changelog", "AddOn-Changelog");
        entries.put("dashboard_addon_status", "Elder Scrolls Online AddOn-Status");
        entries.put("dashboard_addon_live_version", "Live-Version:");
        entries.put("dashboard_addon_status_check", "AddOn-Status wird geprüft...");
        entries.put("dashboard_changelog_loading", "Wird geladen...");
        entries.put("dashboard_changelog_load_error", "Changelog konnte nicht geladen werden");
        entries.put("dashboard_addon_download", "AddOn herunterladen");
        // These values read the same as in English, but the keys must still be present. A lookup
        // by a missing key on a HashMap returns null rather than falling back to another language.
        entries.put("download", "Download");
        entries.put("upload", "Upload");
        entries.put("my_account_login_text", "<html>Melde dich mit deinem ESO-Hub-Konto an.</html>");
        entries.put("my_account_login_username", "E-Mail");
        entries.put("my_account_login_password", "Passwort");
        entries.put("my_account_login_forgot_password", "Passwort vergessen?");
        entries.put("my_account_login", "Anmelden");
        // The whole long message is one HTML value. Its paragraph breaks are the doubled <br>
        // tags, not line breaks in the Java source.
        entries.put("my_account_register_text", "<html>Wir empfehlen dir, ein kostenloses ESO-Hub-Konto zu erstellen und dich damit anzumelden.<br><br>Klicke unten auf den grünen Registrieren-Button, um ein kostenloses ESO-Hub-Konto zu erstellen. Danach kannst du dich links mit deiner E-Mail-Adresse und deinem Passwort anmelden.</html>");
        entries.put("my_account_register_now", "Jetzt registrieren!");
        entries.put("settings_description", "<html>Auf dieser Seite kannst du die Einstellungen des ESO-Hub Clients ändern.</html>");
        // The game title is kept as the value rather than translated, because it is a proper name.
        entries.put("settings_eso_paths", "The Elder Scrolls Online");
        entries.put("settings_data_dir", "Datenordner");
        entries.put("global_browse", "Durchsuchen");
        // The doubled backslashes are Java string escapes. The displayed text contains single
        // ones, as in C:\Users\<Benutzername>\...
        entries.put("settings_data_dir_default_windows", "Standard: C:\\Users\\<Benutzername>\\Documents\\Elder Scrolls Online");
        // Default data-folder hints come in one key per platform, ending in _windows, _mac and
        // _linux. This method stores all three, and the choice between them is not made here.
        entries.put("settings_data_dir_default_mac", "Standard: /home/<Benutzer>/Documents/Elder Scrolls Online");
        entries.put("settings_data_dir_default_linux", "Standard: /home/<Benutzer>/Documents/Elder Scrolls Online");
        entries.put("settings_detect_paths", "Pfad automatisch erkennen");
        entries.put("settings_client", "Client-Einstellungen");
        entries.put("settings_autostart", "Client beim Systemstart starten");
        entries.put("settings_minimize_system_tray", "Beim Schließen in den Infobereich minimieren");
        // The _osx keys sit beside their general counterparts, such as
        // settings_minimize_system_tray, and each is a separate entry. Whichever variant is looked
        // up must exist in this map.
        entries.put("settings_minimize_system_tray_osx", "Systray-Symbol anzeigen");
        entries.put("settings_show_upload_notifications", "Benachrichtigungen im Infobereich anzeigen");
        entries.put("settings_show_upload_notifications_osx", "Benachrichtigungen anzeigen");
        // This value is plain text without the <html> prefix, unlike most other description
        // entries, so it carries no markup.
        entries.put("information_description", "Auf dieser Seite findest du die Übertragungsstatistik und die Client-Informationen.");
        entries.put("information_transferred_data", "Übertragene Daten");
        entries.put("settings_total_transferred", "Gesamt");
        entries.put("settings_transferred_data", "Anzahl der Übertragungen");
        entries.put("settings_last_transfer", "Übertragen");
        entries.put("data_no_transfer", "Keine Übertragung");
        entries.put("settings_client_information", "Client-Informationen");
        entries.put("global_version", "Version");
        entries.put("settings_actions", "Aktionen");
        entries.put("settings_manually_upload_data", "Datenübertragung starten (manuell)");
        entries.put("open_log_folder", "Log-Ordner öffnen");
        entries.put("about_the_app", "Über");
        // The credits line is a single plain string. The map stores it like any other label, under
        // its own key.
        entries.put("about_the_app_text", "Verwendete Icons von FontAwesome (Dave Gandy - fontawesome.com)");
        entries.put("dashboard_invalid_data_path", "<html>Ungültiger Elder Scrolls Online Datenordner erkannt!<br>Klicke hier, um deinen Elder Scrolls Online Datenordner zu prüfen.</html>");
        entries.put("global_choose_directory", "Ordner auswählen");
        entries.put("detect_path_title", "Elder Scrolls Online Datenverzeichnis wird gesucht...");
        entries.put("detect_path_text", "<html>Es wird versucht, das Elder Scrolls Online Datenverzeichnis zu ermitteln.</html>");
        entries.put("global_ok", "OK");
        entries.put("detect_path_title_success", "Elder Scrolls Online Datenverzeichnis gefunden");
        entries.put("detect_path_text_success", "<html>Das Elder Scrolls Online Datenverzeichnis wurde festgelegt.</html>");
        entries.put("detect_path_title_fail", "Elder Scrolls Online Datenverzeichnis nicht gefunden");
        entries.put("detect_path_text_fail", "<html>Das Elder Scrolls Online Datenverzeichnis wurde nicht gefunden.<br>Du kannst auf der Einstellungsseite mit dem Durchsuchen-Button einen Ordner auswählen.</html>");
        entries.put("detect_path_text_fail_wizard", "Das Elder Scrolls Online Datenverzeichnis wurde nicht gefunden.");
        // The notify_ entries pair a short title with a longer text under related keys. Each half
        // is a separate entry and is looked up on its own.
        entries.put("notify_login", "Anmeldung...");
        entries.put("notify_login_text", "Bitte warte, während wir deine Anfrage bearbeiten.");
        entries.put("login_error_title", "Anmeldung fehlgeschlagen");
        entries.put("login_error_no_username", "Bitte gib eine E-Mail-Adresse ein.");
        entries.put("login_error_no_password", "Bitte gib ein Passwort ein.");
        entries.put("api_request_failed", "Der Server kann deine Anfrage nicht bearbeiten, bitte versuche es erneut.");
        entries.put("notify_auto_login", "Anmeldung läuft...");
        entries.put("login_session_invalid", "Die Anmeldesitzung ist ungültig, bitte melde dich erneut an.");
        // %username% is stored as-is, because this method performs no substitution. Whatever
        // replaces it must swap the whole token, including both percent signs, so that
        // "Willkommen, %username%!" becomes, for a name Anna, "Willkommen, Anna!".
        entries.put("my_account_welcome", "Willkommen, %username%!");
        entries.put("my_account_logged_text", "<html>Du bist angemeldet!</html>");
        entries.put("my_account_title", "Mein Konto");
        entries.put("my_account_edit_profile", "Profil bearbeiten");
        entries.put("my_account_my_characters", "Meine Charaktere");
        entries.put("my_account_change_password", "Passwort ändern");
        entries.put("my_account_change_email", "E-Mail ändern");
        entries.put("my_account_logout", "Abmelden");
        // The %version% token stays literal in the stored text. With 2.1 substituted, the first
        // entry reads "Version 2.1 (aktuell)".
        entries.put("addon_is_installed", "Version %version% (aktuell)");
        entries.put("addon_is_not_installed", "AddOn ist nicht installiert  (Live-Version: %version%)");
        // Two distinct tokens appear here. With %local_version% set to 1.4 and %live_version% set
        // to 1.5, the text reads "Version 1.4 (Neue Version 1.5 verfügbar)". Each token must be
        // replaced separately, because neither name is a prefix of the other's full token.
        entries.put("addon_new_version_info", "Version %local_version% (Neue Version %live_version% verfügbar)");
        entries.put("notify_manually_data_transfer_title", "Daten werden zum Server übertragen");
        entries.put("notify_manually_data_transfer_text", "Die Dateien werden hochgeladen...");
        // The ten-minute figure is fixed wording inside the text, not a placeholder, so this
        // method does not compute or change it.
        entries.put("notify_manually_data_transfer_complete_text", "<html>Die Datei(en) wurden zum Server übertragen.<br><br>Es dauert bis zu 10 Minuten, bis unser Server die Daten verarbeitet hat.</html>");
        entries.put("menu_close_app", "Beenden");
        entries.put("menu_update_check", "Nach Updates suchen");
        entries.put("menu_open_website", "ESO-Hub besuchen");
        entries.put("menu_show", "Anzeigen");
        entries.put("menu_hide", "Ausblenden");
        entries.put("global_tooltip_transfer_title", "ESO-Hub Client");
        entries.put("global_tooltip_transfer", "Upload der Charakterdaten abgeschlossen.");
        entries.put("global_tooltip_transfer_error", "Hochladen der Daten fehlgeschlagen.");
        entries.put("global_next", "Weiter");
        entries.put("global_back", "Zurück");
        entries.put("global_finish", "Fertigstellen");
        entries.put("wizard_step1_title", "ESO-Hub Client einrichten");
        entries.put("wizard_step1_text", "<html><b>Willkommen beim Einrichtungsassistenten des ESO-Hub Clients!</b><br><br>Der Assistent hilft dir, eine Grundkonfiguration des Clients zu erstellen.<br><br>Klicke unten auf Weiter, um fortzufahren.<br><br>Hinweis: Du kannst die Einstellungen des Assistenten jederzeit auf der Einstellungsseite ändern.</html>");
        entries.put("wizard_step2_title", "Client-Einstellungen");
        entries.put("wizard_step2_text", "<html>Bitte wähle den Datenordner von The Elder Scrolls Online aus.</html>");
        entries.put("update_check_title", "Suche nach Updates...");
        entries.put("update_check_text", "Suche nach einer neueren Version des ESO-Hub Clients...");
        entries.put("update_check_no_update_title", "Softwareaktualisierung");
        entries.put("update_check_no_update_text", "Zurzeit sind keine Updates verfügbar.");
        entries.put("update_check_new_update_title", "Eine neue Version ist verfügbar");
        // Unlike the HTML values, this message uses \n escapes for its line breaks, giving one
        // empty line before the version line. With %current_version% set to 1.0 and %new_version%
        // set to 1.1, the last line reads "Version 1.0 -> 1.1".
        entries.put("update_check_new_update_text", "Eine neue Version des ESO-Hub Clients ist verfügbar!\n\nVersion %current_version% -> %new_version%");
        entries.put("addons_description_text", "Auf dieser Seite erhältst du eine Übersicht über die ESO-Hub Addons.");
        entries.put("addon_install_error_no_data_dir_title", "Kein Datenverzeichnis festgelegt");
        entries.put("addon_install_error_no_data_dir_text", "Das Elder Scrolls Online Datenverzeichnis wurde nicht gefunden.");
        entries.put("addon_install_error_no_live_data_dir_title", "Kein Live-Datenverzeichnis festgelegt");
        entries.put("addon_install_error_no_live_data_dir_text", "Das Elder Scrolls Online Live-Datenverzeichnis wurde nicht gefunden.");
        entries.put("addon_install_error_addon_download_failed_title", "AddOn-Download fehlgeschlagen");
        // The \" escapes put literal double quotes around the add-on name in the stored text.
        // %addon_name% sits between them, so after substitution the name appears quoted.
        entries.put("addon_install_error_addon_download_failed_text", "Der Download des AddOns \"%addon_name%\" ist fehlgeschlagen.");
        entries.put("addon_install_error_addon_extraction_failed_title", "Entpacken des AddOns fehlgeschlagen");
        entries.put("addon_install_error_addon_extraction_failed_text", "Das Entpacken des AddOns \"%addon_name%\" ist fehlgeschlagen.");
        // The final %% is the %percent% token followed by one literal percent sign. With %percent%
        // replaced by 42, the end reads "(42%)". %bytes_read% and %bytes_total% are separate
        // tokens, so each one is filled independently.
        entries.put("addon_install_download_progress", "Download %bytes_read% von %bytes_total% (%percent%%)");
        entries.put("addon_install_unzip_progress", "Entpacken... (%percent%%)");
        entries.put("dashboard_manage_addons", "Zur AddOn-Verwaltung");
        entries.put("compression_settings", "Einstellungen zur Datenkompression");
        // One key exists per compression level, from settings_compression_level_1 to
        // settings_compression_level_9, and levels 1–3, 4–6 and 7–9 share wording. A level number
        // outside 1–9 has no entry here, so a lookup built from it would get null.
        entries.put("settings_compression_level_1", "Stufe 1 - Geringe Kompression, große Datei");
        entries.put("settings_compression_level_2", "Stufe 2 - Geringe Kompression, große Datei");
        entries.put("settings_compression_level_3", "Stufe 3 - Geringe Kompression, große Datei");
        entries.put("settings_compression_level_4", "Stufe 4 - Mittlere Kompression und Dateigröße");
        entries.put("settings_compression_level_5", "Stufe 5 - Mittlere Kompression und Dateigröße");
        entries.put("settings_compression_level_6", "Stufe 6 - Mittlere Kompression und Dateigröße");
        entries.put("settings_compression_level_7", "Stufe 7 - Hohe Kompression, kleine Datei");
        entries.put("settings_compression_level_8", "Stufe 8 - Hohe Kompression, kleine Datei");
        entries.put("settings_compression_level_9", "Stufe 9 - Hohe Kompression, kleine Datei");
        entries.put("information_upload_progress", "Upload-Fortschritt");
        entries.put("no_transfer_active", "Kein Upload aktiv");
        // This progress template uses the same three tokens and the same trailing %% as the add-on
        // download text, so one substitution routine can fill both.
        entries.put("information_upload_progress_text", "Upload... %bytes_read% von %bytes_total% (%percent%%)");
        // Only %version% is a token here. The rest, including the trailing dots, is fixed text.
        entries.put("update_banner_text", "Eine neue Client-Version (%version%) ist bereit zur Installation. Klicke hier, um neu zu starten und das Update anzuwenden...");
        entries.put("build", "Build");
        entries.put("manual_transfer_no_files_title", "Keine AddOn-Dateien zur Übertragung verfügbar");
        entries.put("manual_transfer_no_files_text", "Keines der installierten AddOns hat Dateien für die Übertragung.");
        entries.put("check_components", "Komponentenstatus prüfen");
        entries.put("check_components_title", "Komponentenstatus");
        entries.put("check_components_description", "Diese Seite gibt dir einen Überblick über alle wichtigen Komponenten des ESO-Hub Clients.");
        entries.put("java_version", "Java-Version");
        // The check_components and component-status entries come as a name, an _ok text and an
        // _error text per component. Each of the three is its own key.
        entries.put("notification_wrapper", "Benachrichtigungs-Wrapper");
        entries.put("notification_wrapper_ok", "Der Benachrichtigungs-Wrapper des App-Bundles ist verfügbar.");
        entries.put("notification_wrapper_error", "Der Benachrichtigungs-Wrapper des App-Bundles ist nicht verfügbar.");
        entries.put("scheduled_updater_task", "Geplante Updater-Aufgabe");
        entries.put("scheduled_updater_task_ok", "Die geplante Updater-Aufgabe ist verfügbar.");
        entries.put("scheduled_updater_task_error", "Die geplante Updater-Aufgabe ist nicht verfügbar.");
        entries.put("scheduled_task_cli", "Aufgabenplanung (CLI)");
        entries.put("scheduled_task_cli_ok", "Die Kommandozeile der Aufgabenplanung ist verfügbar.");
        entries.put("scheduled_task_cli_error", "Die Kommandozeile der Aufgabenplanung ist nicht verfügbar.");
        entries.put("upload_status_data_compression", "Daten werden komprimiert...");
        entries.put("upload_status_data_server", "Server verarbeitet Daten...");
        entries.put("upload_server_error", "Serverfehler, bitte versuche es erneut...");
        entries.put("global_tooltip_client_update_title", "Client-Update ist bereit zur Installation");
        entries.put("global_tooltip_client_update_text", "Eine neue Client-Version (%version%) ist bereit zur Installation.");
        entries.put("addon_update_title", "AddOn-Update abgeschlossen");
        // Both %addon_name% and %version% are tokens. For an add-on named Foo and version 3.2, the
        // text reads "Foo wurde auf Version 3.2 aktualisiert".
        entries.put("addon_update_text", "%addon_name% wurde auf Version %version% aktualisiert");
        entries.put("addon_upload_no_sv_file_title", "Keine Datei zum Hochladen");
        entries.put("addon_upload_no_sv_file_text", "Keine Datei zum Hochladen verfügbar.");
        entries.put("dashboard_changelog_error", "Fehler beim Laden der Changelog-Daten.");
        entries.put("information_client_changelog_title", "Client-Changelog");
        entries.put("refresh_changelog_tooltip", "Changelog aktualisieren");
        entries.put("refresh_addon_list_tooltip", "AddOn-Liste aktualisieren");
        // This and the two following values are short labels with no markup or tokens, stored
        // under keys that name where they are used.
        entries.put("addon_panel_enabled_status_tooltip", "Aktiviert oder deaktiviert dieses AddOn");
        entries.put("addon_active", "Aktiviert");
        entries.put("addon_inactive", "Deaktiviert");
        // The url_ keys hold web addresses rather than display text. They share the map with the
        // labels, so a key lookup returns them the same way, with no HTML wrapper and no tokens.
        entries.put("url_forgot_password", "https://game-portal.example/en/password/reset");
        entries.put("url_register", "https://game-portal.example/en/register");
        entries.put("url_edit_profile", "https://game-portal.example/en/user/profile");
        entries.put("url_change_password", "https://game-portal.example/en/user/password");

        // The caller receives the only reference to the new map. Nothing in this class keeps it or
        // fills it further after this return.
        return entries;
    }
}
