package com.lorrodex.eso.updater;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** "java -jar .../eso_hub_client.jar -updater" copies the downloaded jar over the running one and restarts the client. */
class UpdaterIT {

    Path work, home, files;
    Process running;

    @BeforeEach
    void layOut() throws Exception {
        work = Files.createTempDirectory("updater");
        home = work.resolve("home");
        files = Files.createDirectories(home.resolve(".eso_hub_client/update/files"));
        Files.copy(Path.of("target/eso_hub_client.jar"), work.resolve("eso_hub_client.jar"));
        Files.writeString(files.resolveSibling("update.json"), "{\"to_version_int\": 1010, \"from_version_int\": 1009}");
    }

    @AfterEach
    void stopClients() {
        if (running != null) {
            running.destroy();
        }
        ProcessHandle.allProcesses()
            .filter(p -> p.info().commandLine().map(c -> c.contains(work.toString())).orElse(false))
            .forEach(ProcessHandle::destroy);
    }

    /** Starts the jar in its folder with the given path and arguments. */
    Process start(String jar, String... args) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", jar).directory(work.toFile()).inheritIO();
        builder.command().addAll(Arrays.asList(args));
        // Passed on to the client the updater starts, so neither touches the real home.
        builder.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home + " -Djava.util.prefs.userRoot=" + home.resolve("prefs"));
        return builder.start();
    }

    /** Started as the client's banner or update panel starts it: with the jar's absolute path. */
    void runUpdater() throws Exception {
        assertTrue(start(work.resolve("eso_hub_client.jar").toString(), "-updater").waitFor(60, TimeUnit.SECONDS));
    }

    @Test
    void updaterReplacesTheJarClosesTheRunningClientAndStartsTheClientAgain() throws Exception {
        // The same jar with a zip comment: still runnable, but other bytes.
        byte[] old = Files.readAllBytes(work.resolve("eso_hub_client.jar"));
        byte[] comment = "updated".getBytes();
        byte[] updated = Arrays.copyOf(old, old.length + comment.length);
        updated[old.length - 2] = (byte) comment.length;
        System.arraycopy(comment, 0, updated, old.length, comment.length);
        Files.write(files.resolve("eso_hub_client.jar"), updated);
        // A client started as the README starts it, from the jar's folder.
        running = start("eso_hub_client.jar");
        for (int i = 0; i < 300 && !Files.exists(home.resolve("prefs")); i++) {
            Thread.sleep(100);
        }

        runUpdater();
        assertArrayEquals(updated, Files.readAllBytes(work.resolve("eso_hub_client.jar")));
        assertFalse(Files.exists(files.resolveSibling("update.json")));
        assertTrue(running.waitFor(10, TimeUnit.SECONDS), "the running client is closed");
        // The restarted client finds no pending update and empties the update folder.
        for (int i = 0; i < 300 && Files.exists(files.resolve("eso_hub_client.jar")); i++) {
            Thread.sleep(100);
        }
        assertFalse(Files.exists(files.resolve("eso_hub_client.jar")));
    }

    @Test
    void aFailedCopyKeepsTheUpdateForTheRestartedClientToOfferAgain() throws Exception {
        byte[] old = Files.readAllBytes(work.resolve("eso_hub_client.jar"));
        // No downloaded jar in the files folder: the copy fails.
        runUpdater();
        assertArrayEquals(old, Files.readAllBytes(work.resolve("eso_hub_client.jar")));
        assertTrue(Files.exists(files.resolveSibling("update.json")));
    }
}
