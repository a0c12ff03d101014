/*
 * Runs a first start of the client with empty settings and walks its wizard: the data folder page,
 * path detection that first fails and then succeeds, a typed folder, and Finish. Detection looks
 * at Documents/Elder Scrolls Online under the home folder. The test deletes that folder before and
 * after, so detection fails until live/SavedVariables is created there.
 */
package com.lorrodex.eso.client;

import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.utils.Settings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The first start runs the wizard; Finish stores data folder and language and starts the app. */
class WizardTest {

    @Test
    void wizardDetectsOrTakesTheDataFolderAndFinishStartsTheApp() throws Exception {
        TestEnv.startStub();
        Path documents = TestEnv.HOME.resolve("Documents/Elder Scrolls Online");
        FileUtils.deleteDirectory(documents.toFile());
        // With no stored values the client opens the wizard, and the navigation stays hidden.
        TestEnv.settings(Map.of());
        ClientGUI gui = TestEnv.startClient();
        assertFalse(gui.navPanel.isVisible());

        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("global_next")));
        // The first showing text field on the data folder page, the one detection fills.
        JTextField field = TestEnv.all(gui).filter(c -> c instanceof JTextField && c.isShowing()).map(JTextField.class::cast).findFirst().orElseThrow();
        JGradientButton detect = TestEnv.find(gui, JGradientButton.class, TestEnv.tex("settings_detect_paths"));
        TestEnv.click(detect);
        JLabel error = TestEnv.find(gui, JLabel.class, TestEnv.tex("detect_path_text_fail_wizard"));
        assertEquals("", field.getText());

        // Detection succeeds once this subfolder exists, and the error label found before is
        // hidden again.
        Files.createDirectories(documents.resolve("live/SavedVariables"));
        TestEnv.click(detect);
        assertFalse(error.isVisible());
        assertEquals(documents.toString(), field.getText());

        // A different folder typed over the detected one, so the stored ESODataDir shows that
        // Finish takes the field's text.
        Path typed = TestEnv.newDataDir();
        SwingUtilities.invokeAndWait(() -> field.setText(typed.toString()));
        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("global_finish")));

        // A new Settings reads the stored values back, independent of the client's own instance.
        Settings settings = new Settings();
        assertFalse(settings.isNewConfig());
        assertEquals(typed.toString(), settings.getValue("ESODataDir"));
        assertEquals(gui.getLanguageHandler().getLanguage().toString(), settings.getValue("Lang"));
        assertTrue(gui.navPanel.isVisible());
        assertTrue(gui.accountPanel.isVisible());
        // After Finish the app starts logged out, so the login notice appears once the account
        // panel has loaded.
        TestEnv.waitFor(() -> gui.loginNoticeLabel.isVisible());
        FileUtils.deleteDirectory(documents.toFile());
    }
}
