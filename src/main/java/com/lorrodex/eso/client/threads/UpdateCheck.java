/*
 * Checks the server for a newer client build and stages it on disk. run asks WebClass for version
 * info, and when version_int is higher than Const.CLIENT_VERSION_INT it downloads this platform's
 * files into a files folder, checks each SHA-256 checksum, unpacks zips and writes update.json
 * with the from and to versions. The static helpers share that folder layout and are synchronized
 * on the class, so their calls do not overlap. getPendingUpdateStatus later reads update.json to
 * decide whether the staged update still applies, and runUpdate starts the platform updater and
 * exits the client.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.exceptions.UpdateException;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.vars.Const;
import com.lorrodex.eso.client.web.WebClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateCheck implements Runnable {
    protected final ClientGUI mainGUI;
    protected final WebClass web;
    protected final LanguageHandler lang;
    /**
     * True when the user asked for the check; it only controls the working-panel messages, while
     * the banner and notification appear either way.
     */
    protected final boolean userInteraction;
    protected final String updateFilesFolderPath;
    protected final String updateMetaFilePath;

    // constructor
    public UpdateCheck(boolean userInteraction) {
        this.mainGUI = ClientGUI.getInstance();
        this.web = this.mainGUI.getWebClass();
        this.lang = this.mainGUI.getLanguageHandler();
        this.userInteraction = userInteraction;
        // Both paths are worked out once, at construction, from Function.getUpdateFolderForOS.
        this.updateFilesFolderPath = UpdateCheck.getFilesFolderPath();
        this.updateMetaFilePath = UpdateCheck.getUpdateMetaFilePath();
    }

    // thread run
    public void run() {
        try {
            // The thread-name registry works the same way as in the other workers: a refused name
            // means the check does not run.
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            boolean status;

            // show loading in working panel when user interaction
            if (this.userInteraction) {
                this.mainGUI.setWorkingPanel(true, this.lang.getTex("update_check_title"), this.lang.getTex("update_check_text"), "loading.gif", false, null);
            }

            // remove outdated temp directory
            UpdateCheck.cleanupUpdateDirectory();

            // get version info
            HashMap<String, Object> clientVersionInfo = this.web.getClientVersionInfo();

            assert clientVersionInfo != null;
            if (clientVersionInfo.containsKey("version_int")) {
                // The server number is compared as an int with the running build: for example, 105
                // against 104 starts the download, while 104 against 104 leads to the no-update
                // message.
                int serverVersion = (int) clientVersionInfo.get("version_int");
                // compare current and new version
                if (serverVersion > Const.CLIENT_VERSION_INT) {
                    // client update newer than current
                    status = this.downloadUpdateFiles((JSONObject) clientVersionInfo.get("data"));
                    // False covers download failure, checksum mismatch, any exception and an empty
                    // file list.
                    if (status) {
                        // write metafile
                        this.createUpdateMetaFile(serverVersion);
                        // show update banner
                        this.mainGUI.showUpdateBanner(clientVersionInfo.get("version_str").toString());
                        // show notification
                        String tooltipUpdateText = StringUtils.replace(this.lang.getTex("global_tooltip_client_update_text"), "%version%", clientVersionInfo.get("version_str").toString());
                        this.mainGUI.showNotification(this.lang.getTex("global_tooltip_client_update_title"), tooltipUpdateText);
                        // set working panel when user interaction
                        if (this.userInteraction) {
                            String panelText = StringUtils.replace(this.lang.getTex("update_check_new_update_text"), "%current_version%", Const.CLIENT_VERSION_STR);
                            panelText = StringUtils.replace(panelText, "%new_version%", clientVersionInfo.get("version_str").toString());
                            // The panel button is given the Callable from
                            // workingPanelInstallClick, so clicking it starts runUpdate.
                            this.mainGUI.setWorkingPanel(true, this.lang.getTex("update_check_new_update_title"), panelText, "download.png", true, UpdateCheck.workingPanelInstallClick());
                        }
                    } else {
                        // cleanup update directory
                        UpdateCheck.cleanupUpdateDirectory();
                        // handle exception
                        ExceptionHandler.handle(new UpdateException("Update download canceled because of download data errors."));
                    }
                } else {
                     // Reached when the server version is equal to or lower than the running one.
                     if (this.userInteraction) {
                         // client update is not newer than current
                         this.mainGUI.setWorkingPanel(true, this.lang.getTex("update_check_no_update_title"), this.lang.getTex("update_check_no_update_text"), "check.png", true, null);
                     }
                }
            }

            // Skipped when an exception escapes above, since the catch does not deregister the
            // thread.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // create the button Callable
    public static synchronized Callable<?> workingPanelInstallClick() {
        // runUpdate is deferred until the Callable is called; the null return is there only
        // because Callable must yield a value.
        return () -> {
            UpdateCheck.runUpdate();
            return null;
        };
    }

    // get file folder path
    public static synchronized String getFilesFolderPath() {
        // The files folder holds the downloaded or extracted updater content, and update.json sits
        // one level up, beside it.
        return Function.getUpdateFolderForOS() + File.separator + "files";
    }

    // get update meta file path
    public static synchronized String getUpdateMetaFilePath() {
        return Function.getUpdateFolderForOS() + File.separator + "update.json";
    }

    // get pending update information
    public static synchronized boolean getPendingUpdateStatus() {
        // True only when update.json exists, parses and names a higher version than the running
        // one. After a successful install the two versions match, e.g. 105 and 105, so this
        // returns false and the folder is cleared.
        boolean status = false;
        try {
            String updateMetaFile = UpdateCheck.getUpdateMetaFilePath();
            if (Function.fileExists(updateMetaFile)) {
                JSONObject meta = UpdateCheck.getUpdateMetaInfo();
                if (meta != null) {
                    // check if version has updated
                    if (meta.getInt("to_version_int") > Const.CLIENT_VERSION_INT) {
                        status = true;
                    }
                }
            }
            // if there is no pending updates, remove update folder
            if (!status) {
                UpdateCheck.cleanupUpdateDirectory();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return status;
    }

    // run the updater
    public static synchronized void runUpdate() {
        try {
            // "windows" and "mac" get their own launchers, and every other name, such as linux or
            // unknown, relaunches the running jar in updater mode.
            String os = Function.getShortOSName();
            if (os.equals("windows")) {
                UpdateCheck.runUpdaterWindows();
            } else if (os.equals("mac")) {
                UpdateCheck.runUpdaterOSX();
            } else {
                UpdateCheck.runUpdaterJar();
            }
            // The updater is a separate process; each runUpdater method exits this process right
            // after starting it, so a failed start leaves the client running.
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // empty the update directory
    public static synchronized void cleanupUpdateDirectory() {
        try {
            String updateFolderPath = Function.getUpdateFolderForOS();
            String updateFilesFolderPath = UpdateCheck.getFilesFolderPath();
            // if directory exists, delete
            try {
                // Errors from the delete are swallowed, so the mkdirs below still runs even if
                // some old files remain; FileUtils.deleteDirectory does nothing when the folder is
                // absent.
                FileUtils.deleteDirectory(new File(updateFolderPath));
            } catch (Exception e) {}
            // create directory
            File filesDir = new File(updateFilesFolderPath);
            // mkdirs also creates the update folder itself, as the parent of files, which is where
            // update.json is later written.
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // get update meta information from "update.json" file
    public static synchronized JSONObject getUpdateMetaInfo() {
        JSONObject meta = null;
        try {
            String updateMetaFile = UpdateCheck.getUpdateMetaFilePath();
            if (Function.fileExists(updateMetaFile)) {
                // Lines are joined without separators, which keeps the JSON the same, since JSON
                // allows line breaks only as whitespace between tokens.
                BufferedReader br = new BufferedReader(new FileReader(updateMetaFile));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
                // Invalid JSON throws here, is reported, and null is returned.
                meta = new JSONObject(builder.toString());
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return meta;
    }

    // run updater on windows
    protected static void runUpdaterWindows() {
        try {
            String installerPath = null;
            String filesDir = UpdateCheck.getFilesFolderPath();
            File filesFolder = new File(filesDir);
            // listFiles returns null when the folder is missing, which requireNonNull turns into
            // an exception that the catch handles. The first .exe in listing order is taken.
            for(File fileEntry : Objects.requireNonNull(filesFolder.listFiles())) {
                if (fileEntry.isFile()) {
                    if (FilenameUtils.getExtension(fileEntry.getName()).equals("exe")) {
                        installerPath = filesDir + File.separator + fileEntry.getName();
                        break;
                    }
                }
            }
            // The path found only gates the launch: the command starts the Windows scheduled task
            // named there through schtasks /RUN and does not pass the path.
            if (installerPath != null) {
                ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.command("schtasks", "/RUN", "/TN", "\"ESO-Hub-Client-Updater\"");
                processBuilder.start();
                // The client exits right after starting schtasks, without waiting for it.
                System.exit(0);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // run updater on macOS
    protected static void runUpdaterOSX() {
        try {
            // When no app path is found, nothing is launched and the client keeps running.
            String appPath = Function.getMacOSAppPath();

            // Development: Set App-Path manually
            if (Function.getShortOSName().equals("mac") && System.getenv("DEV") != null) {
                appPath = "/Applications/ESO-Hub Client.app";
            }

            if (appPath != null) {
                // The updater is the jar inside the bundle at Contents/Java/eso_hub_client.jar,
                // started with -updater and the bundle path.
                String jarFile = appPath + File.separator + "Contents" + File.separator + "Java" + File.separator + "eso_hub_client.jar";
                // Started without waiting; this process exits right afterwards.
                Runtime.getRuntime().exec(new String[]{"java", "-jar", jarFile , "-updater", "--app-path=" + appPath});
                System.exit(0);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // run updater via jar
    protected static void runUpdaterJar() {
        try {
            // java.class.path is used as the path of the running jar, and making it absolute gives
            // the relaunch a full path.
            String jarName = System.getProperty("java.class.path");
            String destPath = new File(jarName).getAbsolutePath();
            // java.class.path is the single jar, relative to the working directory or, once started
            // by the updater or the client, absolute.
            Runtime.getRuntime().exec(new String[]{Function.getJreJavaBin(), "-jar", destPath, "-updater"});
            // The client exits at once, leaving the new process to do the update.
            System.exit(0);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // create meta file for the update
    protected void createUpdateMetaFile(int versionInt) {
        try {
            // Example content: {"to_version_int": 105, "from_version_int": 104}.
            // getPendingUpdateStatus reads only to_version_int.
            JSONObject updateMeta = new JSONObject();
            updateMeta.put("to_version_int", versionInt);
            updateMeta.put("from_version_int", Const.CLIENT_VERSION_INT);
            // The folder exists because run called cleanupUpdateDirectory first, and FileWriter
            // replaces any earlier file.
            FileWriter file = new FileWriter(this.updateMetaFilePath);
            file.write(updateMeta.toString(2));
            file.flush();
            file.close();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // download update files
    protected boolean downloadUpdateFiles(JSONObject data) {
        // An empty file array skips the loop and leaves this false, so run treats it as a failed
        // download.
        boolean status = false;
        try {
            String osShortName = Function.getShortOSName();
            // get fileObject
            JSONObject fileObject = data.getJSONObject("files");
            // get downloadFiles array from fileObject
            final JSONArray downloadFiles = fileObject.getJSONArray(osShortName);
            WebClass web = new WebClass(this.lang);
            int length = downloadFiles.length();
            for (int i = 0; i < length; i++) {
                JSONObject fileObj = downloadFiles.getJSONObject(i);
                String fileUrl = fileObj.getString("file");
                String fileChecksum = fileObj.getString("checksum");
                // The local name is the last path segment of the URL.
                String fileName = new File(fileUrl).getName();
                // check for correct file names (update error prevention)
                if (osShortName.equals("windows") && !fileName.endsWith(".exe")) {
                    fileName = "eso_hub_client_installer.exe";
                } else if (osShortName.equals("mac") && !fileName.endsWith(".zip")) {
                    fileName = "eso_hub_client.zip";
                } else if (osShortName.equals("linux") && !fileName.endsWith(".jar")) {
                    fileName = "eso_hub_client.jar";
                } else if (osShortName.equals("unknown") && !fileName.endsWith(".jar")) {
                    fileName = "eso_hub_client.jar";
                }
                // download from server
                String downloadFilePath = this.updateFilesFolderPath + File.separator + fileName;
                // The files are downloaded one at a time, in array order, into the files folder.
                boolean downloadResult = web.downloadFileBinary(fileUrl, downloadFilePath);
                // The result is true only if every file was downloaded and no checksum differed.
                if (downloadResult) {
                    // check if file checksum test is passed, else abort
                    String localFileChecksum = Function.getFileChecksum(downloadFilePath, "SHA-256");
                    // The checksums must match exactly as strings; on a mismatch the method
                    // returns at once, leaving the earlier files for run to clean up.
                    if (!localFileChecksum.equals(fileChecksum)) {
                        status = false;
                        ExceptionHandler.handle(new UpdateException("Update file checksum mismatch:" + "\nFile: " + fileUrl + "\nFilename: " + fileName + "\nSource Checksum: " + fileChecksum + "\nLocal Checksum: " + localFileChecksum + "\n"));
                        return status;
                    }
                    // extract zip if file is a zip
                    if (FilenameUtils.getExtension(fileUrl).equals("zip")) {
                        // Whether to extract is decided by the URL's extension, not the normalized
                        // name. The contents go into the files folder and the archive is then
                        // removed.
                        ZipFile downloadZip = new ZipFile(downloadFilePath);
                        downloadZip.extractAll(this.updateFilesFolderPath);
                        downloadZip.close();
                        // remove downloaded zip
                        Function.rmFile(downloadFilePath);
                    }
                    // set status
                    status = true;
                } else {
                    // A failed download fails the whole update, so no incomplete one is recorded.
                    return false;
                }
            }
        } catch (Exception e) {
            // Only exceptions clear the folder here; the false returns above rely on run's
            // cleanup.
            ExceptionHandler.handle(e);
            // cleanup update directory
            UpdateCheck.cleanupUpdateDirectory();
        }
        return status;
    }

}
