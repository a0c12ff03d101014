package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.components.JAddOnPanel;
import com.lorrodex.eso.client.exceptions.AddonInstallException;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.utils.AddOnPanelHelper;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.utils.Settings;
import com.lorrodex.eso.client.web.WebClass;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Downloads an add-on zip and compares its SHA-256 with the expected checksum. On a match it
 * replaces the add-on folder under <ESODataDir>/live/AddOns and updates the add-on panel.
 */
public class InstallAddOn implements Runnable {

    /**
     * @var ClientGUI mainGUI
     */
    protected final ClientGUI mainGUI = ClientGUI.getInstance();

    /**
     * @var LanguageHandler lang
     */
    protected final LanguageHandler lang = this.mainGUI.getLanguageHandler();

    /**
     * @var boolean autoUpdate
     */
    protected final boolean autoUpdate;

    /**
     * @var String addonName
     */
    protected final String addonName;

    /**
     * @var String folderName
     */
    protected final String folderName;

    /**
     * @var String file
     */
    protected final String file;

    /**
     * @var String fileChecksum
     */
    protected final String fileChecksum;

    /**
     * @var Settings settings
     */
    protected final Settings settings = this.mainGUI.getSettings();

    /**
     * @var AddOnPanelHelper addOnPanelHelper
     */
    protected final AddOnPanelHelper addOnPanelHelper;

    /**
     * @param autoUpdate boolean autoUpdate
     * @param addonName String addonName
     * @param folderName String folderName
     * @param file String file path
     * @param fileChecksum String sha-256 checksum of the file
     */
    public InstallAddOn(final boolean autoUpdate, final String addonName, final String folderName, final String file, final String fileChecksum) {
        this.autoUpdate = autoUpdate;
        this.addonName = addonName;
        this.folderName = folderName;
        this.file = file;
        this.fileChecksum = fileChecksum;
        this.addOnPanelHelper = new AddOnPanelHelper();
    }

    @Override
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            final String esoDataDir = this.settings.getValue("ESODataDir");
            // For example, ESODataDir "D:\data" gives "D:\data\live\AddOns" on Windows.
            final String liveDataPath = esoDataDir + File.separator + "live";
            final String addOnsPath = liveDataPath + File.separator + "AddOns";

            // check if we have a given game dir
            if (Function.dirExists(esoDataDir)) {
                // check if the live data dir exists
                if (Function.dirExists(liveDataPath)) {
                    // if the addon dir does not exist
                    // we will create it on the fly
                    File addOnsDir = new File(addOnsPath);

                    // Only AddOns is created here. The data dir and live dir must already exist,
                    // otherwise a notification is shown instead.
                    if (!addOnsDir.exists()) {
                        addOnsDir.mkdirs();
                    }

                    // define the temp file path
                    URI uriObj = new URI(this.file);
                    // The temp file is named after the last path segment of the URL, with the
                    // query ignored. For example, ".../files/x.zip?a=1" becomes temp path +
                    // "x.zip".
                    final String tempFile = Function.getTempPath() + Paths.get(uriObj.getPath()).getFileName().toString();

                    // clear old file (if any)
                    Function.rmFile(tempFile);

                    // define new web class
                    WebClass web = new WebClass(this.lang);

                    // get addon panel object from helper
                    final JAddOnPanel addonPanel = addOnPanelHelper.getJAddonPanel(this.folderName);

                    web.addDownloadListener((bytesRead, bytesTotal, percentCompleted) -> {
                        String statusText = StringUtils.replace(this.lang.getTex("addon_install_download_progress"), "%bytes_read%", Function.bytesToHuman(bytesRead));
                        statusText = StringUtils.replace(statusText, "%bytes_total%", Function.bytesToHuman(bytesTotal));
                        statusText = StringUtils.replace(statusText, "%percent%", Integer.toString(percentCompleted));

                        // Panel status order: STATUS_DOWNLOAD while downloading,
                        // STATUS_DECOMPRESSION once downloaded, and STATUS_VERSION at the end of
                        // every outcome.
                        addonPanel.setStatus(JAddOnPanel.STATUS_DOWNLOAD);
                        addonPanel.setStatusText(statusText);
                        addonPanel.setProgressBar(percentCompleted, true);
                    });

                    // set progressbar to 0
                    addonPanel.setProgressBar(0, true);

                    // download the file; the token joins a query the URL already carries
                    if (web.downloadFileBinary(this.file + (uriObj.getRawQuery() == null ? "?" : "&") + "user_token=" + this.mainGUI.getUser().getUserToken(), tempFile)) {
                        // update addon panel status
                        addonPanel.setStatus(JAddOnPanel.STATUS_DECOMPRESSION);

                        // try to calculate the checksum
                        final String localFileChecksum = Function.getFileChecksum(tempFile, "SHA-256");

                        // compare checksum with source checksum
                        if (localFileChecksum.equals(this.fileChecksum)) {
                            // clear addons dir (if exists)
                            final Path addOnsBasePath = Paths.get(addOnsPath).toAbsolutePath().normalize();
                            // Normalizing after resolve means a folder name such as "../x" points
                            // outside AddOns and fails the startsWith check, so nothing outside
                            // the base is deleted.
                            final Path addOnFolderPath = addOnsBasePath.resolve(this.folderName).normalize();

                            // An empty folder name resolves to the base itself; the equals check
                            // keeps the whole AddOns dir from being deleted.
                            if (addOnFolderPath.startsWith(addOnsBasePath) && !addOnFolderPath.equals(addOnsBasePath)) {
                                // The old folder is removed before extracting, so files dropped
                                // from the new version do not remain.
                                FileUtils.deleteDirectory(addOnFolderPath.toFile());
                            }

                            boolean extracted = false;

                            try {
                                // extract the file to live AddOn-dir
                                ZipFile zipFile = new ZipFile(tempFile);
                                ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
                                // With run-in-thread, extractAll returns immediately and zip4j
                                // extracts in the background; progress is read from the monitor
                                // below.
                                zipFile.setRunInThread(true); // run in thread to get progress
                                zipFile.extractAll(addOnsPath);

                                // The panel is updated with the percent done until the monitor
                                // state returns to READY.
                                while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                                    String unzipStatusText = StringUtils.replace(this.lang.getTex("addon_install_unzip_progress"), "%percent%", Integer.toString(progressMonitor.getPercentDone()));
                                    addonPanel.setStatusText(unzipStatusText);

                                    addonPanel.setProgressBar(progressMonitor.getPercentDone(), true);
                                }

                                // A failure in zip4j's own thread is kept in the monitor.
                                if (progressMonitor.getResult() == ProgressMonitor.Result.ERROR) {
                                    throw progressMonitor.getException();
                                }
                                extracted = true;
                            } catch (Exception e) {
                                // An extraction failure triggers a notification instead of the
                                // success one. The flow continues, so the temp file is still removed
                                // and the status is still set back to STATUS_VERSION.
                                ExceptionHandler.handle(e);
                                this.mainGUI.showNotification(
                                    this.lang.getTex("addon_install_error_addon_extraction_failed_title"),
                                    StringUtils.replace(
                                        this.lang.getTex("addon_install_error_addon_extraction_failed_text"), "%addon_name%", this.addonName
                                    )
                                );
                            }

                            // clear temp file
                            Function.rmFile(tempFile);

                            // set local version (int) into memory to skip
                            // reloading of panel data
                            addonPanel.setLocalVersionInt(AddOnPanelBuilder.getAddonVersionFromFile(addOnsPath + File.separator + this.folderName  + File.separator + this.folderName + ".txt"));
                            // Versions are read from AddOns/<folder>/<folder>.txt; for folder "X"
                            // that is AddOns/X/X.txt.
                            addonPanel.setLocalVersionStr(AddOnPanelBuilder.getAddonVersionStringFromFile(addOnsPath + File.separator + this.folderName  + File.separator + this.folderName + ".txt"));

                            // set addon status
                            addonPanel.setStatus(JAddOnPanel.STATUS_VERSION);

                            // update remote version numbers
                            Thread addonVersionThread = new Thread(new SetAddOnVersions());
                            // Versions are sent again after each install, so the server receives
                            // the new local version string.
                            addonVersionThread.setName("set_addon_versions_thread");
                            addonVersionThread.setDaemon(true);
                            addonVersionThread.start();

                            // Only extracted auto-updates show a success notification; manual
                            // installs get none.
                            if (this.autoUpdate && extracted) {
                                String notificationText = StringUtils.replace(this.lang.getTex("addon_update_text"), "%addon_name%", addonPanel.getAddOnName());
                                notificationText = StringUtils.replace(notificationText, "%version%", addonPanel.getLocalVersionStr());

                                this.mainGUI.showNotification(
                                    this.lang.getTex("addon_update_title"),
                                    notificationText
                                );
                            }
                        } else {
                            // On a mismatch the existing add-on folder is left untouched, because
                            // deletion happens only after the checksums match.
                            ExceptionHandler.handle(new AddonInstallException(
                                "Update file checksum mismatch:\n" +
                                "File: " + this.file + "\n" +
                                "Filename: " + new File(this.file).getName() + "\n" +
                                "Source Checksum: " + this.fileChecksum + "\n" +
                                "Local Checksum: " + localFileChecksum + "\n"
                            ));

                            addonPanel.setStatus(JAddOnPanel.STATUS_VERSION);

                            this.mainGUI.showNotification(
                                this.lang.getTex("addon_install_error_addon_download_failed_title"),
                                StringUtils.replace(
                                    this.lang.getTex("addon_install_error_addon_download_failed_text"), "%addon_name%", this.addonName
                                )
                            );
                        }
                    } else {
                        addonPanel.setStatus(JAddOnPanel.STATUS_VERSION);

                        this.mainGUI.showNotification(
                            this.lang.getTex("addon_install_error_addon_download_failed_title"),
                            StringUtils.replace(
                                this.lang.getTex("addon_install_error_addon_download_failed_text"), "%addon_name%", this.addonName
                            )
                        );
                    }
                } else {
                    this.mainGUI.showNotification(
                        this.lang.getTex("addon_install_error_no_live_data_dir_title"),
                        this.lang.getTex("addon_install_error_no_live_data_dir_text")
                    );
                }
            } else {
                this.mainGUI.showNotification(
                    this.lang.getTex("addon_install_error_no_data_dir_title"),
                    this.lang.getTex("addon_install_error_no_data_dir_text")
                );
            }

            // Reached on every handled outcome (success, failure notifications, missing dirs),
            // freeing the name for the next install.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
