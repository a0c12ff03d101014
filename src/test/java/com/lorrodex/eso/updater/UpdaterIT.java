package com.lorrodex.eso.updater;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 13: "java -jar .../eso_hub_client.jar -updater" copies the downloaded jar over the running one and restarts the client. */
class UpdaterIT {

    @Test
    void updaterReplacesTheJarAndStartsTheClientAgain() throws Exception {
        Path work = Files.createTempDirectory("updater");
        Path home = work.resolve("home");
        Path files = Files.createDirectories(home.resolve(".eso_hub_client/update/files"));
        Path jar = Path.of("target/eso_hub_client.jar");
        Files.copy(jar, work.resolve("eso_hub_client.jar"));
        // The same jar with a zip comment: still runnable, but other bytes.
        byte[] old = Files.readAllBytes(jar);
        byte[] comment = "updated".getBytes();
        byte[] updated = Arrays.copyOf(old, old.length + comment.length);
        updated[old.length - 2] = (byte) comment.length;
        System.arraycopy(comment, 0, updated, old.length, comment.length);
        Files.write(files.resolve("eso_hub_client.jar"), updated);
        Files.writeString(files.resolveSibling("update.json"), "{\"to_version_int\": 1010, \"from_version_int\": 1009}");

        // Started as the client's banner or update panel starts it: with the jar's absolute path.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", work.resolve("eso_hub_client.jar").toString(), "-updater")
            .directory(work.toFile()).inheritIO();
        // Passed on to the client the updater starts, so neither touches the real home.
        builder.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home + " -Djava.util.prefs.userRoot=" + home.resolve("prefs"));
        try {
            assertTrue(builder.start().waitFor(60, TimeUnit.SECONDS));
            assertArrayEquals(updated, Files.readAllBytes(work.resolve("eso_hub_client.jar")));
            assertFalse(Files.exists(files.resolveSibling("update.json")));
            // The restarted client finds no pending update and empties the update folder.
            for (int i = 0; i < 300 && Files.exists(files.resolve("eso_hub_client.jar")); i++) {
                Thread.sleep(100);
            }
            assertFalse(Files.exists(files.resolve("eso_hub_client.jar")));
        } finally {
            ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().map(c -> c.contains(work.toString())).orElse(false))
                .forEach(ProcessHandle::destroy);
        }
    }
}
