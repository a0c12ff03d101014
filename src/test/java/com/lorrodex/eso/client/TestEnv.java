package com.lorrodex.eso.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Shared set-up of the window tests: each test class runs in a JVM of its own, starts the web API
 * stand-in on a copy of stubs/data, prepares the settings and a game data folder, and starts the
 * client through ESOHubClient.main.
 */
public final class TestEnv {

    public static final Path HOME = Path.of(System.getProperty("user.home"));
    public static Path stubData;
    public static Path dataDir;
    public static int port;
    static Process stub;

    /** Picks a port and points the client at it; runs before any client class reads Const. */
    public static void useApiPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("eso.api.url", "http://localhost:" + port);
    }

    /** Starts the API stand-in on a fresh copy of stubs/data and waits until it answers. */
    public static void startStub() throws Exception {
        if (port == 0) {
            useApiPort();
        }
        if (stubData == null) {
            stubData = Files.createTempDirectory("stub-data");
            FileUtils.copyDirectory(new File("stubs/data"), stubData.toFile());
        }
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiStub.java", String.valueOf(port), stubData.toString())
            .redirectErrorStream(true).redirectOutput(new File("target/stub-" + port + ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        waitFor(TestEnv::stubOnline);
    }

    public static void stopStub() throws Exception {
        stub.destroy();
        stub.waitFor();
    }

    static boolean stubOnline() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URI("http://localhost:" + port + "/online.check").toURL().openConnection();
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** Logs in at the stand-in directly and returns the issued token. */
    public static String stubToken() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URI("http://localhost:" + port + "/v1/api/login/").toURL().openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("username=player%40example.com&password=secret".getBytes());
        String body = new String(connection.getInputStream().readAllBytes());
        return body.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
    }

    /** Replaces the client's stored settings; an empty map gives a first start. */
    public static void settings(Map<String, String> values) throws Exception {
        Preferences node = Preferences.userRoot().node("/com/lorrodex/eso/client/settings");
        node.clear();
        values.forEach(node::put);
        node.flush();
    }

    /** A game data folder with live/AddOns and live/SavedVariables. */
    public static Path newDataDir() throws Exception {
        dataDir = Files.createTempDirectory("eso-data");
        Files.createDirectories(dataDir.resolve("live/AddOns"));
        Files.createDirectories(dataDir.resolve("live/SavedVariables"));
        return dataDir;
    }

    public static ClientGUI startClient(String... args) throws Exception {
        ESOHubClient.main(args);
        waitFor(() -> ClientGUI.instance != null);
        SwingUtilities.invokeAndWait(() -> { });
        return ClientGUI.instance;
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("condition not met within 30 s");
    }

    /** A user's click: the release event the client's mouse listeners react to. */
    public static void click(Component component) throws Exception {
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(
            new MouseEvent(component, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
    }

    /** The showing label or button below the root whose text is the given one. */
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        return all(root).filter(type::isInstance).map(type::cast)
            .filter(c -> text.equals(c instanceof JLabel l ? l.getText() : c instanceof AbstractButton b ? b.getText() : null))
            .filter(Component::isShowing).findFirst().orElseThrow(() -> new AssertionError("no " + text));
    }

    public static Stream<Component> all(Component root) {
        return root instanceof Container c
            ? Stream.concat(Stream.of(root), Stream.of(c.getComponents()).flatMap(TestEnv::all))
            : Stream.of(root);
    }

    public static String tex(String key) {
        return ClientGUI.instance.getTex(key);
    }
}
