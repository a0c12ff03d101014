/*
 * Builds the client's single main window and serves as the hub that background threads and helper
 * classes call back into. getInstance creates it once; the constructor makes the shared services,
 * lays out every page through small add* helpers, and then fills in all texts. Each helper
 * registers its component in the texts map under a language key, and setLanguage rewrites every
 * registered component from that map. Work such as changelog fetching, add-on listing, component
 * checks, update checks and app start runs in named daemon threads started by startThread. Those
 * threads report back through the public setters, which toggle overlays, banners, refresh labels
 * and counters stacked on the layers of mainLayeredPanel.
 */
package com.lorrodex.eso.client;

import com.lorrodex.eso.client.components.JAddOnPanel;
import com.lorrodex.eso.client.components.JComponentStatusPanel;
import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.components.JTooltipLabel;
import com.lorrodex.eso.client.components.ScrollBars.ChangelogScrollBar;
import com.lorrodex.eso.client.components.ScrollBars.CustomScrollBar;
import com.lorrodex.eso.client.gui.GUIHelper;
import com.lorrodex.eso.client.gui.ResourceHelper;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.threads.AddOnPanelBuilder;
import com.lorrodex.eso.client.threads.CheckComponents;
import com.lorrodex.eso.client.threads.FetchChangelog;
import com.lorrodex.eso.client.threads.InitApplication;
import com.lorrodex.eso.client.threads.UpdateCheck;
import com.lorrodex.eso.client.utils.Autostart;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.utils.LinkHover;
import com.lorrodex.eso.client.utils.NavigationController;
import com.lorrodex.eso.client.utils.Settings;
import com.lorrodex.eso.client.vars.Colors;
import com.lorrodex.eso.client.vars.Const;
import com.lorrodex.eso.client.web.WebClass;
import com.lorrodex.eso.client.wizard.Wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicScrollBarUI;

import org.apache.commons.lang3.StringUtils;

/**
 * The main window: navigation, the five pages, the overlays (working panel, internet status,
 * component check), the login notice and update banner, and the tray icon. One window exists per
 * process; it creates and hands out the settings, language handler, web class, user and
 * navigation controller.
 */
@SuppressWarnings("serial")
public class ClientGUI extends JFrame {

    /**
     * Set as the constructor's first step, before any other field, so getInstance returns this
     * object even while the window is still being built.
     */
    protected static ClientGUI instance;
    /**
     * Read once at the end of the constructor, so setStartMinimized only has an effect when it is
     * called before the first getInstance call.
     */
    protected static boolean startMinimized = false;

    /**
     * The settings, language handler, web class and navigation controller are created once in the
     * constructor, and the getters hand these same objects to the rest of the program.
     */
    protected final Settings settings;
    protected final LanguageHandler languageHandler;
    protected final WebClass webClass;
    protected final NavigationController navigationController;
    protected User user;

    /**
     * Every text of the window by its language key; setLanguage sets them all.
     */
    protected final HashMap<Object, String> texts = new HashMap<>();

    public JLayeredPane mainLayeredPanel;
    public JPanel navPanel;
    public JPanel internetLoadingPanel;
    public JLabel navAccountLabel;
    protected JLabel navDashboardLabel, navAddonsLabel, navSettingsLabel, navInformationLabel;

    protected JPanel dashboardPanel, addonsPanel, accountPanel, settingsPanel, informationPanel, checkComponentsPanel;
    protected JPanel dashboardChangelogPanel, clientChangelogPanel, addonsItemsPanel, checkComponentsItemsPanel;
    protected JPanel loginPanel, loggedInPanel;
    protected JLabel dashboardChangelogRefreshLabel, clientChangelogRefreshLabel, addonsRefreshLabel;
    protected JLabel invalidDataPathLabel, loginNoticeLabel, updateBannerLabel, accountWelcomeLabel;
    protected JLabel transferredBytesLabel, transferredFilesLabel;
    protected JTextField userNameField, dataPathTextField;
    protected JPasswordField userPasswordField;
    protected JComboBox<String> compressionComboBox, languageComboBox;
    /**
     * Kept so that setLanguage can rebuild the banner text in the new language, because the banner
     * is not in the texts map.
     */
    protected String updateBannerVersion = "";

    protected JPanel workingPanel;
    protected JLabel workingIconLabel, workingTitleLabel, workingTextLabel, internetTitleLabel, internetTextLabel;
    protected JGradientButton workingOkButton;
    /**
     * Runs after the OK button hides the working panel. Every setWorkingPanel call replaces it,
     * and passing null clears it.
     */
    protected Callable<?> workingCallback;

    /**
     * Stays null when the system tray is unsupported. Closing, starting minimized and
     * notifications all check it, so they fall back to normal window behaviour.
     */
    protected TrayIcon trayIcon;
    protected MenuItem trayShowItem;

    public static synchronized ClientGUI getInstance() {
        // The constructor stores the instance first, so code it runs on this thread gets the same
        // window; other threads wait here until it is built.
        if (instance == null) {
            // Registers the font before the constructor runs, so every component built in it can
            // use that font.
            ResourceHelper.registerFont();
            new ClientGUI();
        }

        return instance;
    }

    public static void setStartMinimized(boolean minimized) {
        startMinimized = minimized;
    }

    protected ClientGUI() {
        // Assigned before anything else so that code run from the constructor on this thread, such
        // as the Wizard or the navigation setup, reaches this window through getInstance.
        instance = this;
        settings = new Settings();
        languageHandler = new LanguageHandler();
        // Sets the handler to the language it already reports, which prepares its texts before the
        // first getTex call.
        languageHandler.setLanguage(languageHandler.getLanguage());
        webClass = new WebClass(languageHandler);
        // Must exist before initComponents, because each addNavigation call registers its page and
        // label with it.
        navigationController = new NavigationController(this);

        try {
            // initComponents sets the window title, which initTray then uses as the tray tooltip.
            // Any exception here skips the remaining steps and goes to ExceptionHandler.
            initComponents();
            initTray();
            // Runs after initTray so the tray menu items registered through tex receive their
            // texts as well. Passing false means the language setting is not written back at
            // startup.
            setLanguage(false);
            // Navigation labels are named after their language key, so "menu_dashboard" selects
            // the dashboard page.
            navigationController.setActiveElement(navDashboardLabel.getName());

            // A fresh configuration opens the Wizard instead of starting the application thread
            // directly.
            if (settings.isNewConfig()) {
                new Wizard(this);
            } else {
                initApp(true);
            }

            // The pending update's integer version is turned into text for the banner; for
            // example, a to_version_int of 205 shows as "205".
            if (UpdateCheck.getPendingUpdateStatus()) {
                showUpdateBanner(String.valueOf(UpdateCheck.getUpdateMetaInfo().getInt("to_version_int")));
            }

            // The window starts hidden only when startMinimized is set and a tray icon exists to
            // bring it back. Without a tray, hiding it would leave no way to reopen it.
            setWindowVisible(!(startMinimized && trayIcon != null));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected void initComponents() {
        setTitle("ESO-Hub Client");
        setResizable(false);
        // Closing does nothing by itself, so that the listener below can choose between hiding to
        // the tray and exiting.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // With the tray setting "1" and a tray icon present, the window is only hidden and
                // the process keeps running. In every other case System.exit ends the process.
                if (settings.getValue(Settings.CONF_MINIMIZE_TO_TRAY).equals("1") && trayIcon != null) {
                    setWindowVisible(false);
                } else {
                    System.exit(0);
                }
            }
        });

        mainLayeredPanel = new JLayeredPane();
        // A fixed 860 by 600 area. The 50-pixel navigation bar sits at the top, and each page
        // fills the 550 pixels below it, starting at y 50.
        mainLayeredPanel.setPreferredSize(new Dimension(860, 600));
        getContentPane().add(mainLayeredPanel, BorderLayout.CENTER);

        navPanel = GUIHelper.getPanel(Colors.NAVIGATION_COLOR, null, 0, 0, 860, 50);
        mainLayeredPanel.add(navPanel);

        dashboardPanel = addPage();
        addonsPanel = addPage();
        accountPanel = addPage();
        settingsPanel = addPage();
        informationPanel = addPage();
        checkComponentsPanel = addPage();
        // Pages stay on the default layer, while the component check page sits one layer above
        // them on the palette layer. That lets it cover whichever page is active until
        // hideCheckComponentsPanel is called.
        mainLayeredPanel.setLayer(checkComponentsPanel, JLayeredPane.PALETTE_LAYER);
        checkComponentsPanel.setVisible(false);

        // The index fixes each tab's horizontal slot in addNavigation, and the key doubles as the
        // name passed to setActiveElement.
        navDashboardLabel = addNavigation(0, "menu_dashboard", dashboardPanel, "home");
        navAddonsLabel = addNavigation(1, "menu_addons", addonsPanel, "puzzle-piece");
        navAccountLabel = addNavigation(2, "menu_my_account", accountPanel, "user");
        navSettingsLabel = addNavigation(3, "menu_settings", settingsPanel, "cog");
        navInformationLabel = addNavigation(4, "menu_information", informationPanel, "info");

        initDashboardPage();
        initAddonsPage();
        initAccountPage();
        // Created after initAccountPage, once the login fields it can reach through the getters
        // exist. It must also exist before setLanguage, which calls setAccountName.
        user = new User(this);
        // The settings page has to follow the dashboard page, because its final setDataPath call
        // shows or hides invalidDataPathLabel, which the dashboard page creates.
        initSettingsPage();
        initInformationPage();

        addTitle(checkComponentsPanel, "check_components_title", 7, 7, 846);
        addLabel(checkComponentsPanel, "check_components_description", 7, 40, 846, 24);
        checkComponentsItemsPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 60, 74, 738, 460);
        checkComponentsPanel.add(checkComponentsItemsPanel);

        // The update banner sits directly under the navigation bar (y 50). The login notice fills
        // the last 30 pixels of the window (570 + 30 = 600).
        updateBannerLabel = addBar(Colors.UPDATE_BANNER_PANEL_COLOR, 50, () -> UpdateCheck.runUpdate());
        loginNoticeLabel = addBar(Colors.NOTIFICATION_PANEL_COLOR, 570, () -> navigationController.setActiveElement(navAccountLabel.getName()));
        // addBar does not register texts, so the notice's key is added by hand. The update banner
        // is left out because showUpdateBanner builds its text with a version number.
        texts.put(loginNoticeLabel, "login_notice");

        internetLoadingPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 50, 860, 550);
        internetLoadingPanel.setVisible(false);
        // The modal layer puts the internet status overlay above the pages, the check page and
        // both bars. It starts at y 50, so the navigation bar stays uncovered.
        mainLayeredPanel.add(internetLoadingPanel, JLayeredPane.MODAL_LAYER);
        JLabel internetIconLabel = GUIHelper.getLabel();
        // x 414 plus half the 32-pixel icon gives 430, the centre of the 860-pixel window. The
        // overlay labels are centred the same way (30 + 800 + 30).
        internetIconLabel.setBounds(414, 150, 32, 32);
        ResourceHelper.setComponentIcon(internetIconLabel, "loading.gif", 32, 32);
        internetLoadingPanel.add(internetIconLabel);
        internetTitleLabel = addOverlayLabel(internetLoadingPanel, Font.BOLD, 200, 30);
        internetTextLabel = addOverlayLabel(internetLoadingPanel, Font.PLAIN, 235, 100);

        workingPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 0, 860, 600);
        workingPanel.setVisible(false);
        // The popup layer is the highest layer used here, so the working panel covers everything,
        // including the navigation bar and the internet overlay.
        mainLayeredPanel.add(workingPanel, JLayeredPane.POPUP_LAYER);
        workingIconLabel = GUIHelper.getLabel();
        workingIconLabel.setBounds(414, 180, 32, 32);
        workingPanel.add(workingIconLabel);
        workingTitleLabel = addOverlayLabel(workingPanel, Font.BOLD, 230, 30);
        workingTextLabel = addOverlayLabel(workingPanel, Font.PLAIN, 265, 120);
        workingOkButton = addButton(workingPanel, "global_ok", "check.png", 360, 400, 140, () -> {
            // The panel is hidden before the callback runs, so a callback may call setWorkingPanel
            // again to show a follow-up message. Exceptions from the callback go to
            // ExceptionHandler.
            workingPanel.setVisible(false);
            if (workingCallback != null) {
                try {
                    workingCallback.call();
                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                }
            }
        });

        pack();
        setLocationRelativeTo(null);
    }

    protected void initDashboardPage() {
        addTitle(dashboardPanel, "welcome_text", 7, 7, 846);
        invalidDataPathLabel = addLabel(dashboardPanel, "dashboard_invalid_data_path", 7, 42, 846, 40);
        invalidDataPathLabel.setForeground(Colors.BLACK_TEXT_COLOR);
        invalidDataPathLabel.setBackground(Colors.NOTIFICATION_PANEL_COLOR);
        invalidDataPathLabel.setOpaque(true);
        invalidDataPathLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        ResourceHelper.setComponentIcon(invalidDataPathLabel, "exclamation-triangle.png", 17, 17);
        // A click on the missing-data-path notice opens the settings page, where the path can be
        // entered or detected.
        invalidDataPathLabel.addMouseListener(onClick(() -> navigationController.setActiveElement(navSettingsLabel.getName())));
        addTitle(dashboardPanel, "dashboard_addon_changelog", 7, 90, 846);
        // The dashboard and client changelog lists use ChangelogScrollBar, while the add-on list
        // uses CustomScrollBar. Each call returns the inner panel that the fetch threads fill.
        dashboardChangelogPanel = addScrollPanel(dashboardPanel, new ChangelogScrollBar(), 7, 124, 846, 356);
        // x 830 places the 20-pixel refresh icon at the right edge of the 846-pixel title at x 7
        // (830 + 20 = 850).
        dashboardChangelogRefreshLabel = addRefreshLabel(dashboardPanel, "refresh_changelog_tooltip", 830, 94,
            () -> fetchChangelog(FetchChangelog.Changelog.AddOn));
        addLink(dashboardPanel, "dashboard_manage_addons", 7, 490, 400,
            () -> navigationController.setActiveElement(navAddonsLabel.getName()));
    }

    protected void initAddonsPage() {
        addLabel(addonsPanel, "addons_description_text", 7, 7, 800, 24);
        addonsRefreshLabel = addRefreshLabel(addonsPanel, "refresh_addon_list_tooltip", 830, 9,
            () -> startThread(new AddOnPanelBuilder(), "addon_panel_builder_thread"));
        addonsItemsPanel = addScrollPanel(addonsPanel, new CustomScrollBar(), 60, 40, 740, 500);
    }

    protected void initAccountPage() {
        addTitle(accountPanel, "my_account_title", 7, 7, 846);
        loginPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 40, 860, 500);
        loggedInPanel = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 40, 860, 500);
        accountPanel.add(loginPanel);
        accountPanel.add(loggedInPanel);

        addLabel(loginPanel, "my_account_login_text", 12, 0, 830, 40);
        addLabel(loginPanel, "my_account_login_username", 12, 50, 300, 18);
        userNameField = GUIHelper.getTextField();
        userNameField.setBounds(12, 70, 300, 29);
        loginPanel.add(userNameField);
        addLabel(loginPanel, "my_account_login_password", 12, 105, 300, 18);
        userPasswordField = new JPasswordField();
        // The password field copies the look of the user-name field that GUIHelper built, so the
        // two fields match.
        userPasswordField.setFont(userNameField.getFont());
        userPasswordField.setForeground(userNameField.getForeground());
        userPasswordField.setBackground(userNameField.getBackground());
        userPasswordField.setBorder(userNameField.getBorder());
        userPasswordField.setCaretColor(userNameField.getCaretColor());
        userPasswordField.setBounds(12, 125, 300, 29);
        loginPanel.add(userPasswordField);
        addButton(loginPanel, "my_account_login", "chevron-right.png", 12, 165, 180, () -> getUser().login());
        addLink(loginPanel, "my_account_login_forgot_password", 12, 205, 400, () -> Function.openLink(getTex("url_forgot_password")));
        addLabel(loginPanel, "my_account_register_text", 12, 245, 830, 70);
        addButton(loginPanel, "my_account_register_now", "chevron-right.png", 12, 325, 220, () -> Function.openLink(getTex("url_register")));

        accountWelcomeLabel = GUIHelper.getLabel("", Font.BOLD, 16);
        accountWelcomeLabel.setBounds(12, 0, 830, 28);
        loggedInPanel.add(accountWelcomeLabel);
        addLabel(loggedInPanel, "my_account_logged_text", 12, 35, 830, 40);
        addLink(loggedInPanel, "my_account_edit_profile", 12, 85, 400, () -> Function.openLink(getTex("url_edit_profile")));
        addLink(loggedInPanel, "my_account_change_password", 12, 110, 400, () -> Function.openLink(getTex("url_change_password")));
        addButton(loggedInPanel, "my_account_logout", "times.png", 12, 145, 180, () -> getUser().logout());

        // The login form is shown at first. The User object switches to the logged-in panel
        // through showAccountPanel.
        showAccountPanel(User.UserLoginState.LOGGED_OUT);
    }

    protected void initSettingsPage() {
        addLabel(settingsPanel, "settings_description", 7, 7, 846, 24);
        addTitle(settingsPanel, "settings_eso_paths", 7, 40, 846);
        addLabel(settingsPanel, "settings_data_dir", 12, 74, 728, 18);
        dataPathTextField = GUIHelper.getTextField();
        dataPathTextField.setBounds(12, 96, 540, 29);
        settingsPanel.add(dataPathTextField);
        addButton(settingsPanel, "global_browse", "folder-open.png", 556, 96, 180, () -> {
            String path = Function.openFileChooser(this, JFileChooser.DIRECTORIES_ONLY, getTex("global_choose_directory"), "");
            if (path != null) {
                setDataPath(path, true);
            }
        });
        // The hint under the path field uses an OS-specific key, such as
        // "settings_data_dir_default_" followed by the short OS name.
        JLabel defaultPathLabel = addLabel(settingsPanel, "settings_data_dir_default_" + Function.getShortOSName(), 15, 128, 728, 18);
        defaultPathLabel.setFont(new Font("Roboto", Font.PLAIN, 12));
        defaultPathLabel.setForeground(Colors.INACTIVE_TEXT_COLOR);
        addButton(settingsPanel, "settings_detect_paths", "folder-open.png", 15, 152, 260, () -> detectDataPath(true));

        // On macOS the tray and notification checkboxes use keys ending in "_osx", for example
        // "settings_minimize_system_tray_osx".
        String osx = Function.getShortOSName().equals(Function.OS_MAC) ? "_osx" : "";
        addTitle(settingsPanel, "settings_client", 7, 196, 846);
        addCheckBox("settings_autostart", Settings.CONF_AUTOSTART, 230, selected -> {
            if (selected) {
                Autostart.enableAutostart(true);
            } else {
                Autostart.disableAutostart();
            }
        });
        addCheckBox("settings_minimize_system_tray" + osx, Settings.CONF_MINIMIZE_TO_TRAY, 258, null);
        addCheckBox("settings_show_upload_notifications" + osx, Settings.CONF_SHOW_NOTIFICATIONS, 286, null);
        languageComboBox = addComboBox(new String[]{"german", "english"}, 12, 318);
        // The selection is made before the listener is attached, so setting it does not fire an
        // event that would save the language and rebuild the texts at startup. Index 0 stands for
        // "de"; any other stored value selects "english".
        languageComboBox.setSelectedIndex(settings.getValue(Settings.CONF_LANG).equals("de") ? 0 : 1);
        languageComboBox.addActionListener(e -> {
            // Stores the choice and then calls setLanguage, which reads the language back from
            // settings. The order of these two steps matters.
            settings.setValue(Settings.CONF_LANG, languageComboBox.getSelectedIndex() == 0 ? "de" : "en");
            setLanguage(false);
        });

        addTitle(settingsPanel, "compression_settings", 7, 362, 846);
        // The nine entries are language keys for levels 1 to 9, shown in the current language by
        // the renderer in addComboBox.
        String[] levels = new String[9];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = "settings_compression_level_" + (i + 1);
        }
        compressionComboBox = addComboBox(levels, 12, 396);
        // A stored level of 6 selects index 5. A value that is not a number throws here, and the
        // exception reaches the constructor's handler.
        compressionComboBox.setSelectedIndex(Integer.parseInt(settings.getValue(Settings.CONF_COMPRESSION_LEVEL)) - 1);
        compressionComboBox.addActionListener(e ->
            settings.setValue(Settings.CONF_COMPRESSION_LEVEL, String.valueOf(compressionComboBox.getSelectedIndex() + 1)));

        // Shows the stored data path without saving it again; this also sets the visibility of the
        // dashboard's missing-path notice.
        setDataPath(settings.getValue(Settings.CONF_ESO_DATA_DIR), false);
    }

    protected void initInformationPage() {
        addLabel(informationPanel, "information_description", 7, 7, 846, 24);
        addTitle(informationPanel, "information_transferred_data", 7, 40, 420);
        addLabel(informationPanel, "settings_total_transferred", 12, 72, 200, 20);
        // The stored transfer totals are parsed as longs, so these settings must hold whole
        // numbers. setTransferredBytes and setTransferredFiles later replace the texts with
        // already formatted strings.
        transferredBytesLabel = GUIHelper.getLabel(Function.bytesToHuman(Long.parseLong(settings.getValue(Settings.CONF_TRANSFERRED_BYTES))));
        transferredBytesLabel.setBounds(220, 72, 200, 20);
        informationPanel.add(transferredBytesLabel);
        addLabel(informationPanel, "settings_transferred_data", 12, 94, 200, 20);
        transferredFilesLabel = GUIHelper.getLabel(Function.numberFormat(Long.parseLong(settings.getValue(Settings.CONF_TRANSFERRED_FILES)), 0));
        transferredFilesLabel.setBounds(220, 94, 200, 20);
        informationPanel.add(transferredFilesLabel);

        addTitle(informationPanel, "settings_client_information", 7, 126, 420);
        addLabel(informationPanel, "global_version", 12, 158, 200, 20);
        addLabel(informationPanel, "build", 12, 180, 200, 20);
        JLabel versionLabel = GUIHelper.getLabel(Const.CLIENT_VERSION_STR);
        versionLabel.setBounds(220, 158, 200, 20);
        informationPanel.add(versionLabel);
        JLabel buildLabel = GUIHelper.getLabel(String.valueOf(Const.CLIENT_BUILD_NUMBER));
        buildLabel.setBounds(220, 180, 200, 20);
        informationPanel.add(buildLabel);

        addTitle(informationPanel, "settings_actions", 7, 212, 420);
        // Starts a transfer for every listed add-on that has a saved-variables file; see
        // transferAllAddOns.
        addButton(informationPanel, "settings_manually_upload_data", "upload.png", 12, 246, 300, this::transferAllAddOns);
        addButton(informationPanel, "open_log_folder", "folder-open.png", 12, 284, 300,
            () -> Function.openPath(Function.getLogFolderForOS()));
        addButton(informationPanel, "check_components", "check.png", 12, 322, 300, () -> {
            // The check page is shown before the thread starts. CheckComponents fills it through
            // addCheckComponentPanel and closes it with hideCheckComponentsPanel.
            checkComponentsPanel.setVisible(true);
            startThread(new CheckComponents(), "check_components_thread");
        });
        addTitle(informationPanel, "about_the_app", 7, 366, 420);
        // The vertical alignment is set to TOP after addLabel, which makes setLanguage wrap this
        // text as HTML across several lines.
        addLabel(informationPanel, "about_the_app_text", 12, 398, 410, 60).setVerticalAlignment(SwingConstants.TOP);

        addTitle(informationPanel, "information_client_changelog_title", 440, 40, 413);
        clientChangelogPanel = addScrollPanel(informationPanel, new ChangelogScrollBar(), 440, 74, 413, 460);
        clientChangelogRefreshLabel = addRefreshLabel(informationPanel, "refresh_changelog_tooltip", 830, 44,
            () -> fetchChangelog(FetchChangelog.Changelog.Client));
    }

    protected void initTray() {
        try {
            // Returning here leaves trayIcon and trayShowItem null, which the rest of the class
            // treats as "no tray".
            if (!SystemTray.isSupported()) {
                return;
            }

            PopupMenu menu = new PopupMenu();
            // The show/hide item is not registered with tex, because its label depends on whether
            // the window is visible. setWindowVisible and setLanguage set it.
            trayShowItem = menu.add(new MenuItem());
            trayShowItem.addActionListener(e -> setWindowVisible(!isVisible()));
            // The manual update check runs UpdateCheck in its own thread; the other two items open
            // the website and exit the process.
            tex(menu.add(new MenuItem()), "menu_update_check").addActionListener(e -> startThread(new UpdateCheck(true), "update_check_thread"));
            tex(menu.add(new MenuItem()), "menu_open_website").addActionListener(e -> Function.openLink(Const.WEBSITE_URL));
            tex(menu.add(new MenuItem()), "menu_close_app").addActionListener(e -> System.exit(0));

            // The tray icon's tooltip is the window title, which initComponents set before this
            // method runs.
            trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(ClientGUI.class.getResource(Function.getTrayIconPath())), getTitle(), menu);
            trayIcon.setImageAutoSize(true);
            // The tray icon's action event always shows the window; the menu item toggles it.
            trayIcon.addActionListener(e -> setWindowVisible(true));
            SystemTray.getSystemTray().add(trayIcon);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected JPanel addPage() {
        // Every page shares the same bounds below the navigation bar and the default layer.
        // NavigationController decides which page is visible.
        JPanel page = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 50, 860, 550);
        mainLayeredPanel.add(page);
        return page;
    }

    protected JLabel addNavigation(int index, String key, JPanel page, String icon) {
        JLabel label = tex(GUIHelper.getLabel(""), key);
        label.setName(key);
        // Tab slots are 170 pixels apart and 165 wide. For index 4 this gives x 690 to 855, which
        // still fits in the 860-pixel bar.
        label.setBounds(10 + index * 170, 0, 165, 50);
        label.setCursor(new Cursor(Cursor.HAND_CURSOR));
        label.addMouseListener(onClick(() -> showPage(label)));
        navPanel.add(label);
        // Registers the page with two icon names, the active one ending in "-active", for example
        // "home-active" and "home".
        navigationController.addElement(page, label, icon + "-active", icon);
        return label;
    }

    /**
     * Records the component's language key and returns the component unchanged, so it can wrap a
     * constructor inline. setLanguage later sets the text.
     */
    protected <T> T tex(T component, String key) {
        texts.put(component, key);
        return component;
    }

    /**
     * A click on a disabled component does nothing; the refresh labels are disabled while their
     * thread runs.
     */
    protected MouseAdapter onClick(Runnable action) {
        return new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.getComponent().isEnabled()) {
                    action.run();
                }
            }
        };
    }

    protected JLabel addLabel(JPanel parent, String key, int x, int y, int width, int height) {
        // Labels start empty; their text comes only from the first setLanguage call.
        JLabel label = tex(GUIHelper.getLabel(""), key);
        label.setBounds(x, y, width, height);
        parent.add(label);
        return label;
    }

    protected void addTitle(JPanel parent, String key, int x, int y, int width) {
        parent.add(tex(GUIHelper.getTitleLabel("", x, y, width, 28), key));
    }

    /**
     * Overlay labels are not in the texts map. Callers set their text on each use, through
     * setInternetStatusPanel and setWorkingPanel.
     */
    protected JLabel addOverlayLabel(JPanel parent, int fontWeight, int y, int height) {
        JLabel label = GUIHelper.getLabel("", fontWeight, fontWeight == Font.BOLD ? 16 : 14);
        // 800 pixels wide at x 30, centred in the 860-pixel window. TOP alignment keeps multi-line
        // text starting at the given y.
        label.setBounds(30, y, 800, height);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.TOP);
        parent.add(label);
        return label;
    }

    protected void addLink(JPanel parent, String key, int x, int y, int width, Runnable action) {
        JLabel link = addLabel(parent, key, x, y, width, 20);
        link.setForeground(Colors.LINK_COLOR);
        link.setCursor(new Cursor(Cursor.HAND_CURSOR));
        link.addMouseListener(new LinkHover());
        link.addMouseListener(onClick(action));
    }

    protected JGradientButton addButton(JPanel parent, String key, String icon, int x, int y, int width, Runnable action) {
        // Every button is 32 pixels high with a 17-pixel icon. The click runs on mouse release
        // through onClick, so a disabled button does nothing.
        JGradientButton button = tex(GUIHelper.getGradientButton(""), key);
        button.setBounds(x, y, width, 32);
        ResourceHelper.setComponentIcon(button, icon, 17, 17);
        button.addMouseListener(onClick(action));
        parent.add(button);
        return button;
    }

    protected JLabel addRefreshLabel(JPanel parent, String tooltipKey, int x, int y, Runnable action) {
        // The key is stored for the tooltip: the label shows only the refresh icon, and
        // setLanguage sets a JTooltipLabel's tooltip instead of its text.
        JTooltipLabel label = tex(GUIHelper.getTooltipLabel("", Font.PLAIN, 14, Colors.ACTIVE_TEXT_COLOR), tooltipKey);
        label.setBounds(x, y, 20, 20);
        label.setCursor(new Cursor(Cursor.HAND_CURSOR));
        ResourceHelper.setComponentIcon(label, "refresh.png", 17, 17);
        label.addMouseListener(onClick(action));
        parent.add(label);
        return label;
    }

    /**
     * Returns the inner panel, not the scroll pane, so callers add their rows directly to it. The
     * vertical BoxLayout stacks rows top to bottom.
     */
    protected JPanel addScrollPanel(JPanel parent, BasicScrollBarUI scrollBarUI, int x, int y, int width, int height) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(Colors.PANEL_COLOR);
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBounds(x, y, width, height);
        scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR));
        scrollPane.getVerticalScrollBar().setUI(scrollBarUI);
        // Each wheel or arrow step scrolls 16 pixels. The horizontal bar is turned off, so content
        // wider than the pane is cut off rather than scrolled.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        parent.add(scrollPane);
        return panel;
    }

    /**
     * Bars span the full 860-pixel width at the given y, start hidden and sit on the palette
     * layer, above the pages.
     */
    protected JLabel addBar(Color background, int y, Runnable action) {
        JLabel bar = GUIHelper.getLabel("", Font.BOLD, 13, Colors.BLACK_TEXT_COLOR);
        bar.setBounds(0, y, 860, 30);
        bar.setOpaque(true);
        bar.setBackground(background);
        bar.setHorizontalAlignment(SwingConstants.CENTER);
        bar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        bar.setVisible(false);
        ResourceHelper.setComponentIcon(bar, "exclamation-triangle.png", 17, 17);
        bar.addMouseListener(onClick(action));
        mainLayeredPanel.add(bar, JLayeredPane.PALETTE_LAYER);
        return bar;
    }

    /**
     * All checkboxes go on the settings page at x 12. The stored value "1" means checked, and
     * anything else means unchecked.
     */
    protected void addCheckBox(String key, String settingKey, int y, Consumer<Boolean> onChange) {
        JCheckBox checkBox = tex(GUIHelper.getCheckBox(""), key);
        checkBox.setBounds(12, y, 600, 24);
        checkBox.setSelected(settings.getValue(settingKey).equals("1"));
        checkBox.addActionListener(e -> {
            // The setting is written as "1" or "0" before onChange runs, so the callback sees the
            // saved value. For example, the autostart callback enables or disables autostart.
            settings.setValue(settingKey, checkBox.isSelected() ? "1" : "0");
            if (onChange != null) {
                onChange.accept(checkBox.isSelected());
            }
        });
        settingsPanel.add(checkBox);
    }

    protected JComboBox<String> addComboBox(String[] keys, int x, int y) {
        JComboBox<String> comboBox = new JComboBox<>(keys);
        comboBox.setFont(new Font("Roboto", Font.PLAIN, 13));
        comboBox.setBounds(x, y, 300, 28);
        // The items are language keys, shown in the current language.
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, getTex(String.valueOf(value)), index, isSelected, cellHasFocus);
            }
        });
        settingsPanel.add(comboBox);
        return comboBox;
    }

    protected String getTex(String key) {
        return languageHandler.getTex(key);
    }

    /**
     * Daemon threads do not keep the JVM alive on their own. The name identifies the task, for
     * example "update_check_thread".
     */
    protected void startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable);
        thread.setName(name);
        thread.setDaemon(true);
        thread.start();
    }

    protected void showPage(JLabel navLabel) {
        // Every switch to the dashboard or information page also refetches its changelog in a new
        // thread.
        navigationController.setActiveElement(navLabel.getName());
        if (navLabel == navDashboardLabel) {
            fetchChangelog(FetchChangelog.Changelog.AddOn);
        } else if (navLabel == navInformationLabel) {
            fetchChangelog(FetchChangelog.Changelog.Client);
        }
    }

    protected void fetchChangelog(FetchChangelog.Changelog changelog) {
        // The AddOn changelog fills the dashboard list, and the Client changelog fills the list on
        // the information page.
        boolean addOn = changelog == FetchChangelog.Changelog.AddOn;
        startThread(new FetchChangelog(changelog, this, addOn ? dashboardChangelogPanel : clientChangelogPanel),
            addOn ? "dashboard_changelog_thread" : "client_changelog_thread");
    }

    protected void transferAllAddOns() {
        int transfers = 0;
        // Only JAddOnPanel rows whose saved-variables file name is not empty count. For example,
        // three rows of which one has no file start two transfers.
        for (Component comp : addonsItemsPanel.getComponents()) {
            if (comp instanceof JAddOnPanel addOnPanel && !addOnPanel.getSavedVariablesFileName().isEmpty()) {
                addOnPanel.startTransfer(true);
                transfers++;
            }
        }
        // When nothing was started, an info message with an OK button and no callback says that
        // there were no files.
        if (transfers == 0) {
            setWorkingPanel(true, getTex("manual_transfer_no_files_title"), getTex("manual_transfer_no_files_text"), "info-circle.png", true, null);
        }
    }

    /**
     * Keeps the tray item's label in step with the window: "menu_hide" while the window is shown,
     * "menu_show" while it is hidden.
     */
    protected void setWindowVisible(boolean visible) {
        setVisible(visible);
        if (trayShowItem != null) {
            trayShowItem.setLabel(getTex(visible ? "menu_hide" : "menu_show"));
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public LanguageHandler getLanguageHandler() {
        return languageHandler;
    }

    public WebClass getWebClass() {
        return webClass;
    }

    public User getUser() {
        return user;
    }

    public NavigationController getNavigationController() {
        return navigationController;
    }

    public JTextField getUserNameField() {
        return userNameField;
    }

    public JPasswordField getUserPasswordField() {
        return userPasswordField;
    }

    public JPanel getAddonsItemsPanel() {
        return addonsItemsPanel;
    }

    public JPanel getCheckComponentsItemsPanel() {
        return checkComponentsItemsPanel;
    }

    public void addCheckComponentPanel(JComponentStatusPanel panel) {
        // Rows are added to the check page's inner panel. Removing old rows is left to the caller.
        checkComponentsItemsPanel.add(panel);
    }

    public void hideCheckComponentsPanel() {
        checkComponentsPanel.setVisible(false);
    }

    /**
     * The builder and changelog threads use these setters to disable their refresh labels while
     * they run, which makes onClick ignore clicks.
     */
    public void setAddonsPanelRefreshLabelEnabled(boolean enabled) {
        addonsRefreshLabel.setEnabled(enabled);
    }

    public void setDashboardChangelogRefreshLabelEnabled(boolean enabled) {
        dashboardChangelogRefreshLabel.setEnabled(enabled);
    }

    public void setInformationClientChangelogRefreshLabelEnabled(boolean enabled) {
        clientChangelogRefreshLabel.setEnabled(enabled);
    }

    public void setTransferredBytes(String bytes) {
        transferredBytesLabel.setText(bytes);
    }

    public void setTransferredFiles(String files) {
        transferredFilesLabel.setText(files);
    }

    public void showDashboardPanel() {
        showPage(navDashboardLabel);
    }

    public void showAccountPanel(User.UserLoginState state) {
        // Each panel is visible only for its own state, so a state other than LOGGED_OUT or
        // LOGGED_IN hides both.
        loginPanel.setVisible(state == User.UserLoginState.LOGGED_OUT);
        loggedInPanel.setVisible(state == User.UserLoginState.LOGGED_IN);
    }

    public void setAccountName() {
        // Replaces every "%username%" in the welcome text with the user's name. It runs again on
        // each language change.
        accountWelcomeLabel.setText(StringUtils.replace(getTex("my_account_welcome"), "%username%", getUser().getUserName()));
    }

    public void setLoginNoticePanel(boolean show) {
        loginNoticeLabel.setVisible(show);
    }

    public void showUpdateBanner(String version) {
        // Storing the version lets setLanguage rebuild the banner in another language; every
        // "%version%" in the text is replaced.
        updateBannerVersion = version;
        updateBannerLabel.setText(StringUtils.replace(getTex("update_banner_text"), "%version%", version));
        updateBannerLabel.setVisible(true);
    }

    /**
     * The title and text are set even when show is false, so a hidden overlay keeps its last
     * texts.
     */
    public void setInternetStatusPanel(boolean show, String title, String text) {
        internetTitleLabel.setText(title);
        internetTextLabel.setText(text);
        internetLoadingPanel.setVisible(show);
    }

    public void setWorkingPanel(boolean show, String title, String text, String icon, boolean showButton, Callable<?> callback) {
        try {
            workingTitleLabel.setText(title);
            // The text goes through toHtml so that line breaks survive inside the label.
            workingTextLabel.setText(toHtml(text));
            // An empty icon name keeps whatever icon the panel showed before.
            if (!icon.isEmpty()) {
                ResourceHelper.setComponentIcon(workingIconLabel, icon, 32, 32);
            }
            workingOkButton.setVisible(showButton);
            workingCallback = callback;
            workingPanel.setVisible(show);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Plain texts may hold \n line breaks and only wrap inside a label as HTML.
     */
    protected static String toHtml(String text) {
        // Text that already starts with "<html>" is returned unchanged. Otherwise "a\nb" becomes
        // "<html>a<br>b</html>".
        return text.startsWith("<html>") ? text : "<html>" + text.replace("\n", "<br>") + "</html>";
    }

    public void showNotification(String title, String text) {
        // Tray balloons appear only when the notification setting is "1" and a tray icon exists;
        // otherwise the message is dropped.
        if (settings.getValue(Settings.CONF_SHOW_NOTIFICATIONS).equals("1") && trayIcon != null) {
            trayIcon.displayMessage(title, text, TrayIcon.MessageType.INFO);
        }
    }

    public void setDataPath(String path, boolean save) {
        // The field always shows the given path, but only a save writes it to settings.
        dataPathTextField.setText(path);
        if (save) {
            settings.setValue(Settings.CONF_ESO_DATA_DIR, path);
        }
        // The notice follows the data directory that AddOnPanelBuilder reports, not the path
        // argument directly. It shows when that directory is empty.
        invalidDataPathLabel.setVisible(AddOnPanelBuilder.getEsoDataDir().isEmpty());
    }

    public void detectDataPath(boolean showPanel) {
        String path = Function.getESODataDir();
        // The detected path is saved even when it is empty, which clears the stored path and shows
        // the missing-path notice.
        setDataPath(path, true);
        // With showPanel false, detection happens silently; otherwise the working panel reports
        // failure for an empty result and success for any other.
        if (showPanel && path.isEmpty()) {
            setWorkingPanel(true, getTex("detect_path_title_fail"), getTex("detect_path_text_fail"), "times.png", true, null);
        } else if (showPanel) {
            setWorkingPanel(true, getTex("detect_path_title_success"), getTex("detect_path_text_success"), "check.png", true, null);
        }
    }

    public void initApp(boolean showDashboard) {
        // Starts the application thread; showDashboard tells it whether to open the dashboard
        // page.
        startThread(new InitApplication(this, showDashboard), "init_application");
    }

    public void setLanguage(boolean save) {
        try {
            String lang = settings.getValue(Settings.CONF_LANG);
            // An empty language setting keeps the handler's current language. Otherwise the stored
            // string must exactly match a constant name, or valueOf throws and the exception goes
            // to ExceptionHandler.
            LanguageHandler.Language language = lang.isEmpty() ? languageHandler.getLanguage() : LanguageHandler.Language.valueOf(lang);
            languageHandler.setLanguage(language);
            if (save) {
                settings.setValue(Settings.CONF_LANG, language.toString());
            }

            // Rewrites every registered component from its key, including tray menu items, which
            // are AWT MenuItems and not Swing components.
            for (Map.Entry<Object, String> entry : texts.entrySet()) {
                String text = getTex(entry.getValue());
                // JTooltipLabel is a JLabel, since addRefreshLabel returns one as a JLabel. It
                // must be tested first, or refresh labels would get text instead of a tooltip.
                if (entry.getKey() instanceof JTooltipLabel label) {
                    label.setToolTipText(text);
                } else if (entry.getKey() instanceof JLabel label) {
                    // A top-aligned label is a box of several lines, where plain text only wraps as HTML.
                    label.setText(label.getVerticalAlignment() == SwingConstants.TOP ? toHtml(text) : text);
                } else if (entry.getKey() instanceof AbstractButton button) {
                    button.setText(text);
                } else if (entry.getKey() instanceof MenuItem item) {
                    item.setLabel(text);
                }
            }
            // The show/hide item is left out of the texts map, so it is relabelled here from the
            // window's current visibility.
            if (trayShowItem != null) {
                trayShowItem.setLabel(getTex(isVisible() ? "menu_hide" : "menu_show"));
            }
            // The banner is rebuilt only while it is showing; a hidden banner gets its text when
            // showUpdateBanner is next called.
            if (updateBannerLabel.isVisible()) {
                showUpdateBanner(updateBannerVersion);
            }
            // The welcome line mixes a translated text with the user name, so it is rebuilt here
            // rather than through the texts map.
            setAccountName();
            repaint();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
