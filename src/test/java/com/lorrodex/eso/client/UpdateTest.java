/*
 * Drives the client's update flow end to end, in the order the @Order numbers fix, because every
 * test shares one client window and the update folder under the home directory. start writes a
 * pending update.json before the client starts, so the first test sees the banner at start, and
 * the second waits until the check at start has cleared that folder. Tests 3 and 4 rewrite the
 * served jar and version.properties in the copied data folder. Test 5 relies on the update that
 * test 4 left pending.
 */
package com.lorrodex.eso.client;

import com.lorrodex.eso.client.threads.Threads;
import com.lorrodex.eso.client.threads.UpdateCheck;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A pending update at start, the tray's update check, download and verification. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UpdateTest {

    /**
     * One client for all tests, started once in start; each test sees the state the earlier ones
     * left.
     */
    static ClientGUI gui;
    /**
     * The client's update folder: update.json there marks a pending update, and files/ receives
     * the downloaded files.
     */
    static final Path UPDATE = TestEnv.HOME.resolve(".eso_hub_client/update");

    @BeforeAll
    static void start() throws Exception {
        TestEnv.startStub();
        Files.createDirectories(UPDATE);
        // A pending update from 1009 to 1010, present before the client starts; test 1 expects the
        // integer 1010 in the banner.
        Files.writeString(UPDATE.resolve("update.json"), "{\"to_version_int\": 1010, \"from_version_int\": 1009}");
        TestEnv.settings(Map.of("Lang", "en"));
        gui = TestEnv.startClient();
    }

    static void checkFromTray(String expectedTitleKey) throws Exception {
        // Waiting first keeps a check that is still running, such as the one at start, from
        // overlapping the one started here.
        TestEnv.waitFor(() -> Threads.getInstance().getThreadFromStack("update_check_thread") == null);
        PopupMenu menu = gui.trayIcon.getPopupMenu();
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem item = menu.getItem(i);
            // The item is found by its localized label, so this depends on the "en" language set
            // in start.
            if (item.getLabel().equals(TestEnv.tex("menu_update_check"))) {
                SwingUtilities.invokeAndWait(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
            }
        }
        TestEnv.waitFor(() -> gui.workingTitleLabel.getText().equals(TestEnv.tex(expectedTitleKey)));
        // The check sets the title before the text and button and ends after both.
        TestEnv.waitFor(() -> Threads.getInstance().getThreadFromStack("update_check_thread") == null);
    }

    @Test
    @Order(1)
    void pendingUpdateShowsTheBannerAtStart() {
        assertTrue(gui.updateBannerLabel.isVisible());
        assertTrue(gui.updateBannerLabel.getText().contains("(1010)"));
    }

    @Test
    @Order(2)
    void trayCheckWithoutANewerVersionSaysSo() throws Exception {
        // The cron's check at start has run once it has cleared the update folder.
        TestEnv.waitFor(() -> !Files.exists(UPDATE.resolve("update.json")));
        // With version.properties not yet changed, the check finds no newer version; OK is clicked
        // to close the message before test 4 checks again.
        checkFromTray("update_check_no_update_title");
        TestEnv.click(gui.workingOkButton);
    }

    /**
     * One entry of the kind get-client-version lists, pointing at the client folder of the copied
     * data.
     */
    static JSONObject file(String name, String checksum) {
        return new JSONObject().put("file", "http://localhost:" + TestEnv.port + "/files/client/" + name).put("checksum", checksum);
    }

    /**
     * Runs downloadUpdateFiles on a hand-built version answer whose files are listed only under
     * "linux"; the anonymous subclass exposes the call as download().
     */
    static boolean download(JSONObject... files) {
        JSONObject data = new JSONObject().put("files", new JSONObject().put("linux", new JSONArray(List.of(files))));
        return new UpdateCheck(false) {
            boolean download() {
                return downloadUpdateFiles(data);
            }
        }.download();
    }

    @Test
    @Order(3)
    void checksumMismatchOrAFailedDownloadStopsTheDownload() throws Exception {
        byte[] client = "client 1.0.10".getBytes();
        Files.write(TestEnv.stubData.resolve("client/eso_hub_client.jar"), client);
        // 64 zeros have the length of a SHA-256 hex checksum but not the jar's value, so
        // verification rejects the file.
        assertFalse(download(file("eso_hub_client.jar", "0".repeat(64))));
        // A file that fails to download fails the update, though a later one arrives whole.
        String checksum = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(client));
        // missing.jar is not in the data folder, so the request for it fails with a 404.
        assertFalse(download(file("missing.jar", checksum), file("eso_hub_client.jar", checksum)));
        // Neither failed attempt wrote update.json, and test 2 had already left the folder without
        // one.
        assertFalse(Files.exists(UPDATE.resolve("update.json")));
    }

    @Test
    @Order(4)
    void trayCheckDownloadsAndAnnouncesANewerVersion() throws Exception {
        Path version = TestEnv.stubData.resolve("client/version.properties");
        // Raises the served version from 1.0.9 / 1009 to 1.0.10 / 1010, so the next check sees a
        // newer version.
        Files.writeString(version, Files.readString(version).replace("string=1.0.9", "string=1.0.10").replace("integer=1009", "integer=1010"));
        byte[] client = "client 1.0.10".getBytes();
        Files.write(TestEnv.stubData.resolve("client/eso_hub_client.jar"), client);
        // Hidden first, so its visibility after the check proves that the check showed it again.
        SwingUtilities.invokeAndWait(() -> gui.updateBannerLabel.setVisible(false));

        checkFromTray("update_check_new_update_title");
        assertTrue(gui.workingTextLabel.getText().contains("Version 1.0.9 -> 1.0.10"));
        assertTrue(gui.workingOkButton.isVisible());
        assertArrayEquals(client, Files.readAllBytes(UPDATE.resolve("files/eso_hub_client.jar")));
        assertEquals(1010, new JSONObject(Files.readString(UPDATE.resolve("update.json"))).getInt("to_version_int"));
        assertTrue(gui.updateBannerLabel.isVisible());
        // The banner now names the version string, where the pending update at start gave the
        // integer.
        assertTrue(gui.updateBannerLabel.getText().contains("(1.0.10)"));
        assertTrue(UpdateCheck.getPendingUpdateStatus());
    }

    @Test
    @Order(5)
    void bannerClickWhoseUpdaterFailsToStartLeavesTheClientRunning() throws Exception {
        String javaHome = System.getProperty("java.home");
        // A java.home with no java binary in it, so starting the updater fails; the finally block
        // restores it for the rest of the JVM.
        System.setProperty("java.home", TestEnv.HOME.resolve("no-java").toString());
        try {
            TestEnv.click(gui.updateBannerLabel);
        } finally {
            System.setProperty("java.home", javaHome);
        }
        assertTrue(gui.isDisplayable());
        // The failed start leaves the downloaded update pending.
        assertTrue(UpdateCheck.getPendingUpdateStatus());
    }
}
