/*
 * Applies a downloaded client update and restarts the client. The constructor checks for pending
 * update metadata and, if there is any, calls applyUpdate. applyUpdate takes a macOS route or a
 * jar route: copy the new files over the installed ones, forcibly kill the running client, launch
 * the new one, then exit. The running client is found either from ps output plus the bundle's
 * Info.plist, or by matching other processes' -jar argument against this jar. Each step catches
 * and reports its own exceptions, so a failed step does not stop the later ones.
 */
package com.lorrodex.eso.updater;

import com.lorrodex.eso.client.threads.UpdateCheck;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class Updater {
    /**
     * Built once in the constructor: the files folder holds the new bundle or jar, and the meta
     * file is deleted only after a copy that succeeds.
     */
    protected final String osxAppPath;
    protected final String updateFolderPath;
    protected final String updateFilesFolderPath;
    protected final String updateMetaFilePath;

    public Updater(String osxAppPath) {
        this.osxAppPath = osxAppPath;
        this.updateFolderPath = Function.getUpdateFolderForOS();
        this.updateFilesFolderPath = updateFolderPath + File.separator + "files";
        this.updateMetaFilePath = updateFolderPath + File.separator + "update.json";

        try {
            JSONObject meta = UpdateCheck.getUpdateMetaInfo();

            if (meta != null) {
                this.applyUpdate();

                // applyUpdate exits the JVM when it completes, so this line is reached only when
                // applyUpdate returns after catching an exception.
                UpdateCheck.cleanupUpdateDirectory();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected void closeClientUnix() {
        try {
            // Only lines naming the macOS Java launcher are candidates, and the first one that
            // getClientProcessIdUnix confirms is killed with SIGKILL.
            Process p = Runtime.getRuntime().exec("ps -eo pid,comm");
            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;

            while ((line = input.readLine()) != null) {
                if (line.contains("/Contents/MacOS/JavaAppLauncher")) {
                    int pid = getClientProcessIdUnix(line);

                    // Launcher lines of other apps are passed over until the client's is found.
                    if (pid > 0) {
                        Runtime.getRuntime().exec("kill -9 " + pid);
                        break;
                    }
                }
            }

            input.close();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // Expects a ps line of the form "<pid> <command path>", the pid right-aligned, and returns the pid
    // only if the enclosing .app bundle's Info.plist belongs to the client.
    protected int getClientProcessIdUnix(String execLine) {
        int pid = 0;
        try {
            // trim drops the pid's padding, and the limit of 2 keeps a path with spaces whole: "
            // 412 /Applications/My App.app/Contents/MacOS/JavaAppLauncher" gives "412" and the
            // full path.
            String[] pathParts = execLine.trim().split(" ", 2);

            if (pathParts.length >= 2) {
                // The example yields "/Applications/My App.app"; a path without ".app" gives
                // indexOf -1, so end is 3 and only the first three characters are tested as a
                // folder.
                int end = pathParts[1].indexOf(".app") + 4;
                String appFolderPath = pathParts[1].substring(0, end);

                if (Function.dirExists(appFolderPath)) {
                    String appPlistFilePath = appFolderPath + File.separator + "Contents" + File.separator + "Info.plist";

                    if (Function.fileExists(appPlistFilePath)) {
                        BufferedReader br = new BufferedReader(new FileReader(appPlistFilePath));
                        String line;

                        while ((line = br.readLine()) != null) {
                            // The bundle identifier must appear in the plist; otherwise pid stays
                            // 0, as it also does after any exception.
                            if (line.contains("com.lorrodex.eso.client")) {
                                pid = Integer.parseInt(pathParts[0]);
                                break;
                            }
                        }

                        br.close();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return pid;
    }

    protected void applyUpdate() {
        try {
            String os = Function.getShortOSName();

            // Order: copy the new files, kill the running client, start the new one, then exit the
            // updater. The copy removes the meta file only once it has worked, so after a failed copy
            // the restarted client still offers the update.
            if (os.equals("mac")) {
                this.applyUpdateOSX();
                this.closeClientUnix();
                this.runClientOSX();
            } else {
                // Any OS name other than "mac" takes the jar route.
                this.applyUpdateJar();
                this.closeClientJar();
                this.runClientJar();
            }

            System.exit(0);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // Kills the client that runs this jar: any other process started with "-jar" and this jar (a
    // relative jar path is taken from that process's working directory) that is not an updater.
    protected void closeClientJar() {
        try {
            File jarFile = new File(System.getProperty("java.class.path"));

            for (ProcessHandle process : ProcessHandle.allProcesses().toList()) {
                // If a process's arguments can't be read, the list is empty, indexOf gives -1 and
                // jarIndex is 0, so the process is skipped; jarIndex below size ensures a value
                // follows "-jar".
                List<String> args = Arrays.asList(process.info().arguments().orElse(new String[0]));
                int jarIndex = args.indexOf("-jar") + 1;

                if (jarIndex > 0 && jarIndex < args.size() && !args.contains("-updater") && process.pid() != ProcessHandle.current().pid()) {
                    File processJar = Path.of("/proc/" + process.pid() + "/cwd").resolve(args.get(jarIndex)).toFile();

                    // Canonical paths resolve symlinks and "..", so different spellings of the
                    // same jar still match.
                    if (processJar.getCanonicalPath().equals(jarFile.getCanonicalPath())) {
                        // Force kill, as closeClientUnix does.
                        process.destroyForcibly();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected void runClientOSX() {
        try {
            // With no bundle path nothing is launched, though applyUpdate still exits.
            if (this.osxAppPath != null) {
                Runtime.getRuntime().exec(new String[] { "open", this.osxAppPath });
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected void runClientJar() {
        try {
            // The class path is the single jar, relative to the working directory or absolute.
            String jarName = System.getProperty("java.class.path");
            String destPath = new File(jarName).getAbsolutePath();

            // The array form keeps a destPath with spaces as one argument; the child is not
            // awaited, since applyUpdate exits right after.
            Runtime.getRuntime().exec(new String[]{Function.getJreJavaBin(), "-jar", destPath});
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected void applyUpdateOSX() {
        try {
            String osxAppLauncher = Function.getOsxJavaAppLauncherPath();
            String osxNotificationWrapper = Function.getOsxNotificationWrapperPath();

            // Writes the new bundle's files into the installed one, overwriting same-named files;
            // a null osxAppPath throws here and skips the chmod and meta removal.
            FileUtils.copyDirectory(
                    new File(this.updateFilesFolderPath + File.separator + "ESO-Hub Client.app"),
                    new File(this.osxAppPath)
            );

            // Gives the owner execute permission on both executables after the copy; these chmod
            // processes are started but not awaited.
            Runtime.getRuntime().exec(new String[]{"chmod", "u+x", osxAppLauncher});
            Runtime.getRuntime().exec(new String[]{"chmod", "u+x", osxNotificationWrapper});
            Function.rmFile(this.updateMetaFilePath);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected void applyUpdateJar() {
        try {
            String jarName = System.getProperty("java.class.path");
            String srcPath = this.updateFilesFolderPath + File.separator + "eso_hub_client.jar";
            String destPath = new File(jarName).getAbsolutePath();

            // Overwrites the jar at the class path location; any exception leaves the meta file in
            // place.
            FileUtils.copyFile(
                    new File(srcPath),
                    new File(destPath)
            );
            Function.rmFile(this.updateMetaFilePath);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
