/*
 * Exercises the add-on page of a client pointed at a fresh data folder whose AddOns and
 * SavedVariables directories sit under live, with the stub server supplying the add-on list and
 * files and storing uploads. Setup plants an ESODBExport folder and a HubExport.lua whose recorded
 * last send is older than the file, so the start has work to do. The ordered tests follow one
 * client through listing and installing; uploads at start, by button, by file watcher and from the
 * Information page; disabling; server-side updates and removals; downloads; and a list the client
 * cannot read. Helpers find each add-on's panel and its parts by component name and read back the
 * stub's uploads and reported versions. They also wait until an add-on's transfer thread is gone
 * before the next action.
 */
package com.lorrodex.eso.client;

import com.lorrodex.eso.client.components.JAddOnPanel;
import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.components.JTooltipCheckBox;
import com.lorrodex.eso.client.threads.InstallAddOn;
import com.lorrodex.eso.client.threads.Threads;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The add-on list, install and update, enable and disable, saved-variables uploads. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AddOnsTest {

    static ClientGUI gui;
    /**
     * Client-side add-on and saved-variables folders, and the stub's upload directory for this
     * user's hub-export data.
     */
    static Path addOns, savedVariables, uploads;
    /**
     * The LastSentAddOnHubExport value the client starts with.
     */
    static long lastSent;

    @BeforeAll
    static void start() throws Exception {
        TestEnv.startStub();
        Path data = TestEnv.newDataDir();
        addOns = data.resolve("live/AddOns");
        savedVariables = data.resolve("live/SavedVariables");
        uploads = TestEnv.stubData.resolve("uploads/player@example.com/hub-export");
        // A folder the server does not list; the first test expects the client to remove it.
        Files.createDirectories(addOns.resolve("ESODBExport"));
        // Changed after the last upload while the client was closed.
        Files.writeString(savedVariables.resolve("HubExport.lua"), "HubExport_SV = { closed = true }");
        // One minute before the file's modification time: if the file was written at T ms, the
        // setting holds T - 60000, so the file is newer than the last send and must be uploaded at
        // start.
        lastSent = Files.getLastModifiedTime(savedVariables.resolve("HubExport.lua")).toMillis() - 60000;
        TestEnv.settings(Map.of("Lang", "en", "ESODataDir", data.toString(), "UserAuthToken", TestEnv.stubToken(),
            "LastSentAddOnHubExport", String.valueOf(lastSent)));
        gui = TestEnv.startClient();
        TestEnv.click(gui.navAddonsLabel);
    }

    static JAddOnPanel panel(String folder) {
        // Add-on panels are named "JAddOnPanel_" plus the folder name; returns null when the list
        // has no such add-on, which the refresh test relies on.
        return (JAddOnPanel) TestEnv.all(gui.getAddonsItemsPanel()).filter(c -> ("JAddOnPanel_" + folder).equals(c.getName())).findFirst().orElse(null);
    }

    static <T extends Component> T part(String folder, String name, Class<T> type) {
        // Parts inside a panel are named part name, underscore, folder, e.g.
        // addonUploadButton_HubExport; the result is null when the panel lacks that part.
        return type.cast(TestEnv.all(panel(folder)).filter(c -> (name + "_" + folder).equals(c.getName())).findFirst().orElse(null));
    }

    /** Waits until the add-on's last upload thread has left the stack and its buttons take clicks again. */
    static void idle(String folder) throws Exception {
        // The thread name is built from the file the panel reports, so only that add-on's transfer
        // is waited for.
        TestEnv.waitFor(() -> Threads.getInstance().getThreadFromStack("transfer_thread_" + panel(folder).getFile()) == null
            && part(folder, "addonUploadButton", JGradientButton.class).isEnabled());
    }

    static long transfers() {
        // Counter kept in the client's settings; the tests expect it to reach 1, 2 and 3 as
        // uploads finish.
        return Long.parseLong(gui.getSettings().getValue("TransferredFiles"));
    }

    static File newestUpload() {
        // Picks the upload with the latest modification time. The result is null before the stub
        // has created the directory, and orElseThrow fails if the directory exists but is empty.
        return Files.exists(uploads) ? java.util.Arrays.stream(uploads.toFile().listFiles()).max(Comparator.comparingLong(File::lastModified)).orElseThrow() : null;
    }

    static String uploadedText(File upload) throws Exception {
        // Uploads are gzip-compressed tar archives; the first entry must be HubExport.lua, and its
        // contents are returned decoded with the platform charset.
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(upload)))) {
            assertEquals("HubExport.lua", tar.getNextEntry().getName());
            return new String(tar.readAllBytes());
        }
    }

    static String installedVersion(String folder) {
        try {
            // Pulls the value after "## Version: " out of the installed manifest; (?s) lets .*
            // span lines, so a line "## Version: 2.1.0" yields "2.1.0". A missing file gives the
            // empty string, and text without that line would come back whole and match no version.
            return Files.readString(addOns.resolve(folder + "/" + folder + ".txt")).replaceAll("(?s).*## Version: (\\S+).*", "$1");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    @Order(1)
    void listInstallsEveryAddOnAndReportsTheLocalVersions() throws Exception {
        // Three add-ons fill the panel with six components; after one is dropped, the refresh test
        // expects four.
        TestEnv.waitFor(() -> gui.getAddonsItemsPanel().getComponents().length == 6);
        TestEnv.waitFor(() -> part("HubTooltips", "addonLocalVersionLabel", JLabel.class).getText().contains("0.9.1"));
        TestEnv.waitFor(() -> "2.1.0".equals(installedVersion("HubExport")) && "1.4.2".equals(installedVersion("HubMapPins")));
        assertEquals("Hub Map Pins", part("HubMapPins", "addonNameLabel", JLabel.class).getText());
        // ESODBExport was planted at setup and is not in the server's list, so syncing must delete
        // it.
        TestEnv.waitFor(() -> !Files.exists(addOns.resolve("ESODBExport")));
        // An add-on without transfer has no upload button.
        assertEquals(null, part("HubTooltips", "addonUploadButton", JGradientButton.class));
        // Reports that overlap a running one are dropped, so a refresh after the installs sends them all.
        for (int i = 0; i < 10 && !allReported(); i++) {
            TestEnv.waitFor(() -> gui.addonsRefreshLabel.isEnabled());
            TestEnv.click(gui.addonsRefreshLabel);
            Thread.sleep(500);
        }
        assertTrue(allReported());
    }

    /**
     * True once the stub has recorded the installed version of each of the three add-ons.
     */
    static boolean allReported() throws Exception {
        return reported("HubTooltips", "0.9.1") && reported("HubExport", "2.1.0") && reported("HubMapPins", "1.4.2");
    }

    static boolean reported(String folder, String version) throws Exception {
        Properties properties = new Properties();
        // The stub keeps reported versions per user in a properties file keyed by folder name;
        // before any report the file is missing and every lookup gives false.
        Path versions = TestEnv.stubData.resolve("versions/player@example.com.properties");
        if (Files.exists(versions)) {
            try (FileInputStream in = new FileInputStream(versions.toFile())) {
                properties.load(in);
            }
        }
        return version.equals(properties.getProperty(folder));
    }

    @Test
    @Order(2)
    void savedVariablesChangedWhileClosedAreUploadedAtStart() throws Exception {
        // The first transfer is the one started at launch for the file changed while the client
        // was closed.
        TestEnv.waitFor(() -> transfers() == 1);
        idle("HubExport");
        assertEquals("HubExport_SV = { closed = true }", uploadedText(newestUpload()));
        // A successful send moves the stored timestamp past the value seeded at setup.
        assertTrue(Long.parseLong(gui.getSettings().getValue("LastSentAddOnHubExport")) > lastSent);
        assertEquals("1", gui.transferredFilesLabel.getText());

        // In German the last-transfer line is no wider than in English, so it fits wherever that does.
        JLabel line = part("HubExport", "addonLastTransferLabel", JLabel.class);
        // Width in English, measured before switching; index 0 of the language box is German and
        // index 1 is English.
        int english = line.getPreferredSize().width;
        SwingUtilities.invokeAndWait(() -> gui.languageComboBox.setSelectedIndex(0));
        // Rebuilds the label text in the new language so its width can be compared.
        panel("HubExport").setLastTransfer();
        assertTrue(line.getText().contains(TestEnv.tex("settings_last_transfer")) && line.getPreferredSize().width <= english);
        SwingUtilities.invokeAndWait(() -> gui.languageComboBox.setSelectedIndex(1));
    }

    @Test
    @Order(3)
    void uploadButtonAndFileWatcherSendTheGzippedFileAtTheChosenLevel() throws Exception {
        idle("HubExport");
        TestEnv.click(part("HubExport", "addonUploadButton", JGradientButton.class));
        TestEnv.waitFor(() -> transfers() == 2);
        File upload = newestUpload();
        assertEquals("HubExport_SV = { closed = true }", uploadedText(upload));
        // Byte 8 of a gzip header is the extra-flags field, 2 for the strongest compression and 4
        // for the fastest; this first upload, made before the level is changed, must carry 2.
        assertEquals(2, Files.readAllBytes(upload.toPath())[8], "gzip flags of level 9");

        // The first entry of the compression box stores level 1, which the next watcher-driven
        // upload must use.
        SwingUtilities.invokeAndWait(() -> gui.compressionComboBox.setSelectedIndex(0));
        assertEquals("1", gui.getSettings().getValue("CompressionLevel"));
        idle("HubExport");
        Thread.sleep(1100);
        // Rewriting the file is the only trigger here: the watcher must notice the change and send
        // it without any click.
        Files.writeString(savedVariables.resolve("HubExport.lua"), "HubExport_SV = { watcher = true, level = 1 }");
        TestEnv.waitFor(() -> transfers() == 3);
        upload = newestUpload();
        assertEquals("HubExport_SV = { watcher = true, level = 1 }", uploadedText(upload));
        assertEquals(4, Files.readAllBytes(upload.toPath())[8], "gzip flags of level 1");
        assertTrue(Long.parseLong(gui.getSettings().getValue("TransferredBytes")) > 0);
    }

    @Test
    @Order(4)
    void informationPageUploadsEveryAddOnThatHasAFile() throws Exception {
        // A new saved-variables file for HubMapPins, which had none until now.
        Files.writeString(savedVariables.resolve("HubMapPins.lua"), "HubMapPins_SV = {}");
        // The watcher sends the new file first.
        TestEnv.waitFor(() -> !gui.getSettings().getValue("LastSentAddOnHubMapPins").isEmpty());
        // Timestamps after the watcher's upload; the manual upload must replace both, which shows
        // it sends every add-on that has a file.
        String exportSent = gui.getSettings().getValue("LastSentAddOnHubExport");
        String mapPinsSent = gui.getSettings().getValue("LastSentAddOnHubMapPins");
        // Waits out the earlier transfers so the changes checked below come from the manual upload
        // alone.
        idle("HubExport");
        idle("HubMapPins");
        TestEnv.click(gui.navInformationLabel);
        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("settings_manually_upload_data")));
        TestEnv.waitFor(() -> !gui.getSettings().getValue("LastSentAddOnHubExport").equals(exportSent)
            && !gui.getSettings().getValue("LastSentAddOnHubMapPins").equals(mapPinsSent));
        TestEnv.click(gui.navAddonsLabel);
    }

    @Test
    @Order(5)
    void disablingDeletesTheFolderAndEnablingInstallsItAgain() throws Exception {
        JTooltipCheckBox box = part("HubMapPins", "disableAddOnCheckBox", JTooltipCheckBox.class);
        // Unticking removes the folder before doClick returns on the event thread, so the check
        // right after needs no wait; ticking again only starts a reinstall, hence the wait.
        SwingUtilities.invokeAndWait(box::doClick);
        assertEquals("0", gui.getSettings().getValue("AddOnEnabledHubMapPins"));
        assertFalse(Files.exists(addOns.resolve("HubMapPins")));
        SwingUtilities.invokeAndWait(box::doClick);
        assertEquals("1", gui.getSettings().getValue("AddOnEnabledHubMapPins"));
        TestEnv.waitFor(() -> Files.exists(addOns.resolve("HubMapPins/HubMapPins.txt")));
    }

    @Test
    @Order(6)
    void refreshUpdatesOutdatedAddOnsAndDropsOnesTheServerNoLongerHas() throws Exception {
        Path txt = TestEnv.stubData.resolve("addons/HubTooltips/HubTooltips.txt");
        // Raises the stub's copy of HubTooltips from 0.9.1 to 0.9.2, both the shown string and
        // IntVersion 91 to 92, and the next line removes HubMapPins from the server.
        Files.writeString(txt, Files.readString(txt).replace("0.9.1", "0.9.2").replace("IntVersion: 91", "IntVersion: 92"));
        FileUtils.deleteDirectory(TestEnv.stubData.resolve("addons/HubMapPins").toFile());
        TestEnv.waitFor(() -> gui.addonsRefreshLabel.isEnabled());
        TestEnv.click(gui.addonsRefreshLabel);
        TestEnv.waitFor(() -> panel("HubMapPins") == null);
        TestEnv.waitFor(() -> "0.9.2".equals(installedVersion("HubTooltips")));
        assertEquals(4, gui.getAddonsItemsPanel().getComponents().length);
    }

    @Test
    @Order(7)
    void downloadReinstallsWhileAChecksumMismatchOrFailedDownloadKeepsTheFolder() throws Exception {
        Path marker = addOns.resolve("HubTooltips/marker.txt");
        Files.writeString(marker, "old folder");
        JAddOnPanel tooltips = panel("HubTooltips");
        // run() is called on the test thread, so each install attempt has finished before its
        // assertion; with a checksum that does not match, the old folder must stay.
        new InstallAddOn(false, "Hub Tooltips", "HubTooltips", tooltips.getFile(), "0".repeat(64)).run();
        assertTrue(Files.exists(marker));
        // Same checksum as the panel's, but the file name points to Missing.zip, so the download
        // itself fails.
        new InstallAddOn(false, "Hub Tooltips", "HubTooltips", tooltips.getFile().replace("HubTooltips.zip", "Missing.zip"), tooltips.getFileChecksum()).run();
        assertTrue(Files.exists(marker));

        // A proper download replaces the folder, so the marker disappears.
        TestEnv.click(part("HubTooltips", "addonDownloadButton", JGradientButton.class));
        TestEnv.waitFor(() -> !Files.exists(marker));
        TestEnv.waitFor(() -> part("HubTooltips", "addonLocalVersionLabel", JLabel.class).getText().equals(TestEnv.tex("addon_is_installed").replace("%version%", "0.9.2")));
    }

    @Test
    @Order(8)
    void aListTheClientCannotReadLeavesTheRefreshLabelUsable() throws Exception {
        // In the stand-in's place, a server whose add-on has no name in the client's language.
        TestEnv.stopStub();
        // A well-formed OK reply whose only add-on has a name and description in German alone,
        // while the client runs in English.
        byte[] list = ("{\"status\":\"OK\",\"result\":{\"statustext\":\"OK\",\"data\":{\"addons\":[{\"folder_name\":\"HubTooltips\","
            + "\"version\":{\"integer\":92,\"string\":\"0.9.2\"},\"addon_name\":{\"de\":\"Hub Tooltips\"},\"addon_description\":{\"de\":\"\"},"
            + "\"file\":\"\",\"checksum\":\"\",\"disableable\":false,\"transfer\":null}]}}}").getBytes();
        AtomicInteger listRequests = new AtomicInteger();
        // Binds the stub's port on loopback so the client's usual address now reaches this server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TestEnv.port), 0);
        // Every path gets the same body with status 200; only add-on list requests are counted.
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().contains("get-addon-versions")) {
                listRequests.incrementAndGet();
            }
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        server.start();
        try {
            TestEnv.waitFor(() -> gui.addonsRefreshLabel.isEnabled());
            TestEnv.click(gui.addonsRefreshLabel);
            TestEnv.waitFor(() -> listRequests.get() > 0);
            // The failed sync frees the label and its thread's name for the next refresh.
            TestEnv.waitFor(() -> gui.addonsRefreshLabel.isEnabled() && Threads.getInstance().getThreadFromStack("addon_panel_builder_thread") == null);
        } finally {
            // Stopped even when a wait fails, so the port is free for whatever starts next.
            server.stop(0);
        }
    }
}
