/*
 * Tests the Settings page of one client started in English. No method order is declared, so each
 * test leaves the page, language and window as it found them. Detection removes the folder it
 * created, the language test ends in English on the Settings page, and the check-box test shows
 * the window again. Several checks read values through a new Settings instance rather than the
 * client's own.
 */
package com.lorrodex.eso.client;

import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.utils.Autostart;
import com.lorrodex.eso.client.utils.Settings;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Settings page: data folder, check boxes and language. */
class SettingsTest {

    static ClientGUI gui;

    @BeforeAll
    static void start() throws Exception {
        TestEnv.startStub();
        TestEnv.settings(Map.of("Lang", "en"));
        gui = TestEnv.startClient();
        TestEnv.click(gui.navSettingsLabel);
    }

    /**
     * Runs path detection and checks the resulting working-panel title against the given key, then
     * dismisses the panel so the next detection can start.
     */
    static void detectShows(String titleKey) throws Exception {
        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("settings_detect_paths")));
        assertEquals(TestEnv.tex(titleKey), gui.workingTitleLabel.getText());
        TestEnv.click(gui.workingOkButton);
    }

    @Test
    void detectFindsTheDataFolderUnderTheHomeOrShowsTheFailPanel() throws Exception {
        Path documents = TestEnv.HOME.resolve("Documents/Elder Scrolls Online");
        // Removes the default folder under the test home, so the first detection has nothing to
        // find.
        FileUtils.deleteDirectory(documents.toFile());
        detectShows("detect_path_title_fail");
        assertEquals("", gui.dataPathTextField.getText());
        assertEquals("", gui.getSettings().getValue("ESODataDir"));

        // Detection succeeds once live/SavedVariables exists under that folder; the stored and
        // displayed path is that folder itself, not the subfolder.
        Files.createDirectories(documents.resolve("live/SavedVariables"));
        detectShows("detect_path_title_success");
        assertEquals(documents.toString(), gui.dataPathTextField.getText());
        assertEquals(documents.toString(), new Settings().getValue("ESODataDir"));
        assertFalse(gui.invalidDataPathLabel.isVisible());
        // Cleanup so that the other tests see no detectable folder.
        FileUtils.deleteDirectory(documents.toFile());
    }

    @Test
    void browseStoresTheChosenFolder() throws Exception {
        Path chosen = TestEnv.newDataDir();
        JGradientButton browse = TestEnv.find(gui, JGradientButton.class, TestEnv.tex("global_browse"));
        // The chooser is modal, so the click is not waited for.
        SwingUtilities.invokeLater(() -> browse.dispatchEvent(new java.awt.event.MouseEvent(browse, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
        TestEnv.waitFor(() -> chooser().isPresent());
        // The chooser is driven on the event thread; approving closes it and lets the browse
        // handler store the choice.
        SwingUtilities.invokeAndWait(() -> {
            chooser().get().setSelectedFile(chosen.toFile());
            chooser().get().approveSelection();
        });
        TestEnv.waitFor(() -> chosen.toString().equals(gui.getSettings().getValue("ESODataDir")));
        assertEquals(chosen.toString(), gui.dataPathTextField.getText());
    }

    /**
     * Finds a JFileChooser inside any showing window; the result is empty until the dialog has
     * opened.
     */
    static Optional<JFileChooser> chooser() {
        return java.util.Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(TestEnv::all)
            .filter(JFileChooser.class::isInstance).map(JFileChooser.class::cast).findFirst();
    }

    @Test
    void checkBoxesStoreTheirSettingAndTakeEffect() throws Exception {
        JCheckBox autostart = TestEnv.find(gui, JCheckBox.class, TestEnv.tex("settings_autostart"));
        // Autostart's starting state is not fixed, so the expected value is the opposite of what
        // the box showed.
        boolean wasOn = autostart.isSelected();
        SwingUtilities.invokeAndWait(autostart::doClick);
        assertEquals(wasOn ? "0" : "1", new Settings().getValue("Autostart"));
        // Linux has no start-at-login of its own here.
        assertFalse(Autostart.getAutostartStatus());

        JCheckBox notifications = TestEnv.find(gui, JCheckBox.class, TestEnv.tex("settings_show_upload_notifications"));
        SwingUtilities.invokeAndWait(notifications::doClick);
        // Notifications are expected to be on at start, so one click stores 0.
        assertEquals("0", new Settings().getValue("ShowNotifications"));

        JCheckBox minimize = TestEnv.find(gui, JCheckBox.class, TestEnv.tex("settings_minimize_system_tray"));
        // Minimize-to-tray starts on and is turned off and back on, so the closing event below is
        // sent with it on and must only hide the window.
        assertTrue(minimize.isSelected());
        SwingUtilities.invokeAndWait(minimize::doClick);
        assertEquals("0", new Settings().getValue("MinimizeToTray"));
        SwingUtilities.invokeAndWait(minimize::doClick);
        assertEquals("1", new Settings().getValue("MinimizeToTray"));
        SwingUtilities.invokeAndWait(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
        assertFalse(gui.isVisible());
        // Shows the window again for the other tests.
        SwingUtilities.invokeAndWait(() -> gui.setWindowVisible(true));
    }

    @Test
    void languageChoiceIsStoredAndChangesTheTextsAtOnce() throws Exception {
        // Index 0 selects German and index 1 English, as the stored Lang values confirm.
        SwingUtilities.invokeAndWait(() -> gui.languageComboBox.setSelectedIndex(0));
        assertEquals("de", new Settings().getValue("Lang"));
        TestEnv.click(gui.navInformationLabel);
        // The find calls serve as the check that the Information page text switched language
        // without a restart.
        TestEnv.find(gui, JLabel.class, "<html>Verwendete Icons von FontAwesome (Dave Gandy - fontawesome.com)</html>");
        SwingUtilities.invokeAndWait(() -> gui.languageComboBox.setSelectedIndex(1));
        assertEquals("en", new Settings().getValue("Lang"));
        TestEnv.find(gui, JLabel.class, "<html>Icons used from FontAwesome (Jordan Sample - fontawesome.com)</html>");
        TestEnv.click(gui.navSettingsLabel);
    }
}
