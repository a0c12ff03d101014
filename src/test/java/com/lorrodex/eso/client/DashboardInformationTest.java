/*
 * Covers the dashboard and Information pages of one client whose settings seed transfer
 * statistics, with a logs directory under TestEnv.HOME filled beforehand with 25 aged log files.
 * In order, the tests check the changelogs in English and German, the statistics and version
 * labels, and the manual-upload and component-check panels. They then check the invalid data path
 * notice, the log cleanup and error logging. The stub is stopped only in the last test, which
 * checks the changelog's error text, so every earlier test still has the server.
 */
package com.lorrodex.eso.client;

import com.lorrodex.eso.client.components.JComponentStatusPanel;
import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.threads.Threads;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.vars.Const;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Changelogs, statistics, actions, component check, logs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DashboardInformationTest {

    static ClientGUI gui;
    /**
     * The client's log directory under the test home; emptied and recreated at setup so only the
     * planted files are in it.
     */
    static Path logs = TestEnv.HOME.resolve(".eso_hub_client/logs");

    @BeforeAll
    static void start() throws Exception {
        FileUtils.deleteDirectory(logs.toFile());
        Files.createDirectories(logs);
        // Files old-10 to old-34, aged 30 hours down to 6: i = 0 gives old-10 at 30 h and i = 24
        // gives old-34 at 6 h, so the number rises with recency.
        for (int i = 0; i < 25; i++) {
            Path log = Files.writeString(logs.resolve("old-" + (10 + i) + ".txt"), "old log " + i);
            log.toFile().setLastModified(System.currentTimeMillis() - (30 - i) * 3600_000L);
        }
        TestEnv.startStub();
        // 2048 bytes and 3 files, which the Information page must show as seeded here.
        TestEnv.settings(Map.of("Lang", "en", "TransferredBytes", "2048", "TransferredFiles", "3"));
        gui = TestEnv.startClient();
    }

    static boolean shows(JPanel changelog, String text) {
        // Searches every nested component for a label whose text contains the given text.
        return TestEnv.all(changelog).anyMatch(c -> c instanceof JLabel l && l.getText().contains(text));
    }

    @Test
    @Order(1)
    void changelogsShowTheServersEntriesInTheChosenLanguage() throws Exception {
        TestEnv.waitFor(() -> shows(gui.dashboardChangelogPanel, "Version 2.1.0"));
        assertTrue(shows(gui.dashboardChangelogPanel, "Hub Export: faster export of character data."));
        TestEnv.click(gui.navInformationLabel);
        TestEnv.waitFor(() -> shows(gui.clientChangelogPanel, "Saved variables are uploaded right after the game writes them."));

        // Index 0 is German; the client changelog is refreshed after the switch so that it loads
        // in German.
        SwingUtilities.invokeAndWait(() -> gui.languageComboBox.setSelectedIndex(0));
        TestEnv.waitFor(() -> gui.clientChangelogRefreshLabel.isEnabled());
        TestEnv.click(gui.clientChangelogRefreshLabel);
        TestEnv.waitFor(() -> shows(gui.clientChangelogPanel, "Gespeicherte Variablen werden sofort nach dem Schreiben hochgeladen."));
        // Every entry wraps inside the Information page's box, so none is cut off.
        assertTrue(TestEnv.all(gui.clientChangelogPanel).allMatch(c -> c.getPreferredSize().width <= gui.clientChangelogPanel.getParent().getWidth()));
        // Back to English for the later tests, which match English texts.
        SwingUtilities.invokeAndWait(() -> gui.languageComboBox.setSelectedIndex(1));
    }

    @Test
    @Order(2)
    void informationShowsStatisticsVersionAndBuild() throws Exception {
        TestEnv.click(gui.navInformationLabel);
        // The expected text comes from Function.bytesToHuman(2048) rather than a fixed string, so
        // the test follows that function's format.
        assertEquals(Function.bytesToHuman(2048), gui.transferredBytesLabel.getText());
        assertEquals("3", gui.transferredFilesLabel.getText());
        // Finds labels showing the version string and the build number; nothing is asserted on the
        // results.
        TestEnv.find(gui, JLabel.class, Const.CLIENT_VERSION_STR);
        TestEnv.find(gui, JLabel.class, String.valueOf(Const.CLIENT_BUILD_NUMBER));
    }

    @Test
    @Order(3)
    void manualTransferWithoutAnyAddOnFileSaysSo() throws Exception {
        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("settings_manually_upload_data")));
        assertTrue(gui.workingPanel.isVisible());
        assertEquals(TestEnv.tex("manual_transfer_no_files_title"), gui.workingTitleLabel.getText());
        TestEnv.click(gui.workingOkButton);
    }

    @Test
    @Order(4)
    void componentCheckListsTheJavaRowOnLinux() throws Exception {
        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("check_components")));
        assertTrue(gui.checkComponentsPanel.isVisible());
        // A single status row, of type JComponentStatusPanel, is expected on Linux.
        TestEnv.waitFor(() -> gui.getCheckComponentsItemsPanel().getComponentCount() == 1);
        assertInstanceOf(JComponentStatusPanel.class, gui.getCheckComponentsItemsPanel().getComponent(0));
        // Leaving for another page must hide the component check panel.
        TestEnv.click(gui.navSettingsLabel);
        assertFalse(gui.checkComponentsPanel.isVisible());
    }

    @Test
    @Order(5)
    void invalidDataPathNoticeLeadsToTheSettings() throws Exception {
        TestEnv.click(gui.navDashboardLabel);
        // The settings seeded at setup hold no ESODataDir, and the dashboard's notice must lead to
        // the settings page when clicked.
        assertTrue(gui.invalidDataPathLabel.isShowing());
        TestEnv.click(gui.invalidDataPathLabel);
        assertTrue(gui.settingsPanel.isVisible());
        // Setting a fresh, existing data folder must hide the notice again.
        gui.setDataPath(TestEnv.newDataDir().toString(), true);
        assertFalse(gui.invalidDataPathLabel.isVisible());
    }

    @Test
    @Order(6)
    void cronKeepsTheNewestTwentyLogFilesAndErrorsGoToTodaysLog() throws Exception {
        // Keeping the newest 20 of 25 removes the five oldest, old-10 to old-14; waiting for
        // old-14 to go and for the cleaner thread to leave the stack ensures the cleanup has
        // finished.
        TestEnv.waitFor(() -> !Files.exists(logs.resolve("old-14.txt")) && Threads.getInstance().getThreadFromStack("log_cleaner_thread") == null);
        assertFalse(Files.exists(logs.resolve("old-10.txt")));
        assertTrue(Files.exists(logs.resolve("old-34.txt")));
        // At most 20 files may remain, whatever else the client has written meanwhile.
        assertTrue(logs.toFile().listFiles(File::isFile).length <= 20);

        ExceptionHandler.handle(new IllegalStateException("logged for the test"));
        // Today's log is named by the current date as yyyy-MM-dd.txt and must hold the version
        // header and the exception's text.
        String today = Files.readString(logs.resolve(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt"));
        assertTrue(today.contains("# Client Version: 1.0.9"));
        assertTrue(today.contains("java.lang.IllegalStateException: logged for the test"));
    }

    @Test
    @Order(7)
    void changelogShowsTheErrorTextWhenTheServerIsGone() throws Exception {
        // With the stub gone the refresh request fails, and the changelog must show its error
        // text.
        TestEnv.stopStub();
        TestEnv.waitFor(() -> gui.dashboardChangelogRefreshLabel.isEnabled());
        TestEnv.click(gui.dashboardChangelogRefreshLabel);
        TestEnv.waitFor(() -> shows(gui.dashboardChangelogPanel, TestEnv.tex("dashboard_changelog_error")));
    }
}
