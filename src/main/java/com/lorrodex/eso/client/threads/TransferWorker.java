/*
 * Uploads one add-on's saved-variables Lua file. run registers the thread, then handleLUAFile
 * copies the file into a new temp directory, packs the copy into a tar, gzips the tar and hands
 * the .gz to WebClass for upload. Each step passes its file on by return value, and null means the
 * step failed. tempDir is set by getTempLuaFile and then read by createTarFile and cleanupTempDir,
 * so the copy must come first. The add-on's panel gets a status at each stage, and a successful
 * upload raises the shared transferred-files and bytes counters in Settings.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.components.JAddOnPanel;
import com.lorrodex.eso.client.events.TransferStateListener;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.utils.AddOnPanelHelper;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.utils.Settings;
import com.lorrodex.eso.client.vars.Const;
import com.lorrodex.eso.client.web.WebClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class TransferWorker implements Runnable {
    /**
     * The attempt counter starts at 1, so attempts 1 to 6 each try a copy and attempt 7 ends with
     * the E_5000 notification. If every copy fails, that means six copies and six one-second waits
     * before giving up.
     */
    public static final int CREATE_TMP_FILE_MAX_ATTEMPTS = 6;
    /**
     * Milliseconds passed to Thread.sleep before the next copy attempt.
     */
    public static final int CREATE_TMP_FILE_THREAD_WAIT = 1000;
    protected final ClientGUI mainGUI;
    protected final LanguageHandler lang;
    protected final Settings settings;
    protected final File svFile;
    protected final String endpoint;
    protected final String folderName;
    protected final AddOnPanelHelper addOnPanelHelper;
    /**
     * Stays null until getTempLuaFile creates a directory, and is replaced by the new directory on
     * every retry; cleanupTempDir deletes only the directory held here.
     */
    protected File tempDir;

    // Constructor
    public TransferWorker(File svFile, String endpoint, String folderName) {
        // The language handler and settings come from the ClientGUI singleton, so the GUI must
        // exist before any worker is built.
        this.mainGUI = ClientGUI.getInstance();
        this.lang = this.mainGUI.getLanguageHandler();
        this.settings = this.mainGUI.getSettings();
        this.svFile = svFile;
        this.endpoint = endpoint;
        this.folderName = folderName;
        this.addOnPanelHelper = new AddOnPanelHelper();
        this.tempDir = null;
    }

    // thread run
    public void run() {
        try {
            // Registration is keyed by thread name; when the registry refuses it, the worker
            // returns without touching the file.
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            // The first try counts as attempt 1 against CREATE_TMP_FILE_MAX_ATTEMPTS.
            handleLUAFile(1);

            // Retries recurse on this same thread, so this deregistration runs only after the last
            // attempt has finished.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    // create a temporary file and return the file object
    protected File getTempLuaFile(File luaFile) {
        try {
            // The timestamp only names the subfolder that holds the copy; createTarFile formats
            // its own timestamp for the tar name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date());
            // Each call creates a new, uniquely named directory under the system temp location, so
            // a retry never meets the files of an earlier attempt.
            Path tempDirWithPrefix = Files.createTempDirectory("eso_hub_client_lua_");
            this.tempDir = new File(tempDirWithPrefix.toAbsolutePath().toString());
            // Layout is <tempDir>/<timestamp>/<Lua file name>; the copy keeps the original file
            // name, which later becomes the tar entry name.
            String tempDirPath = this.tempDir + File.separator + timeStamp;
            String svFileTmpPath = tempDirPath + File.separator + this.svFile.getName();
    
            File tempDirObj = new File(tempDirPath);
            if (!tempDirObj.exists()) {
                tempDirObj.mkdirs();
            }
    
            File luaFileObj = new File(svFileTmpPath);
            // The tar and gzip steps work on this copy rather than on the live file. Files.copy
            // without options fails when the target exists, which cannot happen in the fresh
            // directory.
            Files.copy(luaFile.toPath(), luaFileObj.toPath());

            return luaFileObj;
        } catch (FileSystemException e) {
            // file system errors return null, which leads to a retry
        } catch (Exception e) {
            // Other failures are reported, but the method still returns null below, so
            // handleLUAFile retries them the same way.
            ExceptionHandler.handle(e);
        }
        return null;
    }

    // create a tar file
    protected File createTarFile(File file) {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date());
            // The tar is written straight into tempDir, beside the timestamp subfolder, so
            // cleanupTempDir removes it along with the copy.
            File tarFile = new File(this.tempDir.toString() + File.separator + timeStamp + ".tar");
            tarFile.createNewFile();
    
            // Because the return sits inside this try-with-resources, the tar stream is closed,
            // and its trailer written, before the caller reads the tar.
            try (TarArchiveOutputStream out = (TarArchiveOutputStream) new ArchiveStreamFactory().createArchiveOutputStream(ArchiveStreamFactory.TAR, new FileOutputStream(tarFile))) {
                // set long file mode: gnu (instead of trunc)
                out.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
                // create entry for the file
                TarArchiveEntry entry = new TarArchiveEntry(file, file.getName());
                try (InputStream in = new FileInputStream(file)) {
                    // write entry
                    out.putArchiveEntry(entry);
                    // The entry was built from the File, so it already carries the file's size,
                    // and the bytes copied here must fill exactly that size; the entry name is the
                    // bare file name, with no folders.
                    IOUtils.copy(in, out);
                    out.closeArchiveEntry();
                    return tarFile;
                } catch (IOException e) {
                    // Wrapping the IOException sends it to the outer catch, which reports it and
                    // returns null, and handleLUAFile then takes the E1000 path.
                    throw new RuntimeException(e);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return null;
    }

    // create gzip file from tar file
    protected File createGZipFile(File tarFile) {
        try {
            // The level is stored as text. An empty value falls back to 9, the strongest
            // compression, and a non-numeric value makes parseInt throw, which ends in the catch
            // and returns null.
            String settingsCompressionLevel = this.settings.getValue("CompressionLevel");
            if (settingsCompressionLevel.isEmpty()) {
                settingsCompressionLevel = "9";
            }
            int compressionLevel = Integer.parseInt(settingsCompressionLevel);
            // The output sits beside the tar with ".gz" appended, so "x.tar" becomes "x.tar.gz".
            File gzipFile = new File(tarFile.toPath().getParent().toFile(), tarFile.getName() + ".gz");
            byte[] buffer = new byte[Const.GZIP_BUFFER];
            GzipParameters parameters = new GzipParameters();
            parameters.setCompressionLevel(compressionLevel);
            try (FileInputStream in = new FileInputStream(tarFile);
                 GzipCompressorOutputStream gzipOut = new GzipCompressorOutputStream(new FileOutputStream(gzipFile), parameters)) {
                int len;
                // read returns -1 at end of file, and the loop copies up to Const.GZIP_BUFFER
                // bytes per pass.
                while ((len = in.read(buffer)) > 0) {
                    gzipOut.write(buffer, 0, len);
                }
                // Both streams are closed before the file is handed back, so the gzip trailer is
                // complete when the upload reads it.
                return gzipFile;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return null;
    }
    
    // main upload procedure
    @SuppressWarnings({"BusyWait"})
    protected void handleLUAFile(int attempts) {
        // Runs copy, tar, gzip and upload in order and sets the panel status at each stage. A
        // failed copy calls this method again with attempts + 1 after a pause, while a failed tar
        // or gzip ends at once with an E1000 or E2000 notification. Every branch that gets as far
        // as the panel calls cleanupTempDir.
        try {
            // check if file exists
            if (!this.svFile.exists()) {
                // A missing file ends the run silently, without changing the panel.
                return;
            }

            // get jAddOnPanel
            JAddOnPanel addOnPanel = this.addOnPanelHelper.getJAddonPanel(this.folderName);

            // break when addon transfer should be skipped
            if (!addOnPanel.getAddOnEnabled()) {
                // A disabled add-on is skipped with its status unchanged.
                return;
            }

            // transfer only when the maximum attempts is not exceeded
            if (attempts <= CREATE_TMP_FILE_MAX_ATTEMPTS) {
                // Set again on every attempt, because each failed copy resets the panel to
                // STATUS_VERSION before retrying.
                addOnPanel.setStatus(JAddOnPanel.STATUS_COMPRESSION);
                // create a temporary lua file
                File svTempFile = this.getTempLuaFile(this.svFile);
                if (svTempFile != null) {
                    // create tar file
                    File tarFile = this.createTarFile(svTempFile);
                    // check if tar file exists:
                    if (tarFile != null) {
                        // create gzip file
                        File gzipFile = this.createGZipFile(tarFile);
                        if (gzipFile != null) {
                            // create web object
                            WebClass web = new WebClass(this.lang);
                            // add a transfer state listener to the web object
                            web.addTransferStateListener(state -> {
                                // Only STATE_START maps to STATUS_TRANSFER; every other state maps
                                // to STATUS_VERSION.
                                if (state == TransferStateListener.STATE_START) {
                                    addOnPanel.setStatus(JAddOnPanel.STATUS_TRANSFER);
                                } else {
                                    addOnPanel.setStatus(JAddOnPanel.STATUS_VERSION);
                                }
                            });
                            // add a upload listener to the web object
                            web.addUploadListener((bytesSent, bytesTotal, percentCompleted) -> {
                                // Each placeholder is replaced with a readable size or the
                                // whole-number percent, and StringUtils.replace leaves the text as
                                // it is if a placeholder is missing.
                                String langEntry = StringUtils.replace(this.lang.getTex("information_upload_progress_text"), "%bytes_read%", Function.bytesToHuman(bytesSent));
                                langEntry = StringUtils.replace(langEntry, "%bytes_total%", Function.bytesToHuman(bytesTotal));
                                langEntry = StringUtils.replace(langEntry, "%percent%", Integer.toString(percentCompleted));
                                addOnPanel.setStatus(JAddOnPanel.STATUS_TRANSFER);
                                addOnPanel.setStatusText(langEntry);
                                addOnPanel.setProgressBar(percentCompleted, true);
                                // At 100 percent the status moves on to STATUS_SERVER_ACTION inside
                                // the same callback that just set STATUS_TRANSFER.
                                if (percentCompleted == 100) {
                                    addOnPanel.setStatus(JAddOnPanel.STATUS_SERVER_ACTION);
                                }
                            });
                            // send the file to the server
                            boolean uploadResult = web.uploadLUAFile(this.endpoint, gzipFile.toPath().toString(), this.mainGUI.getUser());
                            if (uploadResult) {
                                // Stored as epoch milliseconds under a key built from the add-on
                                // folder name, e.g. "LastSentAddOn" followed by the folder.
                                long transferDate = System.currentTimeMillis();
                                // Workers of other add-ons update the same counters, so each
                                // read-increment-write holds the settings' lock.
                                synchronized (this.settings) {
                                    // The counters are stored as decimal strings. The bytes added
                                    // are the compressed size: with 3 files and 10000 bytes
                                    // stored, a 2500-byte .gz gives 4 files and 12500 bytes.
                                    long transferredFiles = Long.parseLong(this.settings.getValue("TransferredFiles"));
                                    long transferredBytes = Long.parseLong(this.settings.getValue("TransferredBytes"));
                                    transferredFiles++;
                                    transferredBytes += gzipFile.length();
                                    // set value in GUI
                                    this.mainGUI.setTransferredFiles(Function.numberFormat(transferredFiles, 0));
                                    this.mainGUI.setTransferredBytes(Function.bytesToHuman(transferredBytes));
                                    // set settings values
                                    this.settings.setValue("TransferredFiles", Long.toString(transferredFiles));
                                    this.settings.setValue("TransferredBytes", Long.toString(transferredBytes));
                                }
                                // This key belongs to one add-on only, so it is written outside
                                // the shared lock.
                                this.settings.setValue("LastSentAddOn" + addOnPanel.getAddonFolderName(), Long.toString(transferDate));
                                // set "LastTransfer" value in addon
                                addOnPanel.setLastTransfer();
                                // show notification
                                if (!addOnPanel.getDisableable()) {
                                    // The success notification appears only for add-ons whose
                                    // panel reports getDisableable() as false, while failure
                                    // notifications appear for every add-on.
                                    this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer"));
                                }
                            } else {
                                addOnPanel.setStatus(JAddOnPanel.STATUS_ERROR);
                                // show notification
                                this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer_error"));
                            }
                            // cleanup temp dir
                            this.cleanupTempDir();
                        } else {
                            // The codes tell the failed step apart: E2000 for gzip, E1000 for tar,
                            // E_5000 for too many failed copies.
                            addOnPanel.setStatus(JAddOnPanel.STATUS_VERSION);
                            // cleanup temp dir
                            this.cleanupTempDir();
                            // show notification
                            this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer_error") + " (E2000)");
                        }
                    } else {
                        addOnPanel.setStatus(JAddOnPanel.STATUS_VERSION);
                        // cleanup temp dir
                        this.cleanupTempDir();
                        // show notification
                        this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer_error")  + " (E1000)");
                    }
                    // delete temp file
                    if (svTempFile.exists()) {
                        // The copy lives inside tempDir, which the branches above have already
                        // deleted, so this check mostly finds nothing left.
                        svTempFile.delete();
                    }
                } else {
                    // The panel falls back to STATUS_VERSION while waiting, and the next attempt
                    // sets STATUS_COMPRESSION again.
                    addOnPanel.setStatus(JAddOnPanel.STATUS_VERSION);
                    // cleanup temp dir
                    this.cleanupTempDir();
                    // else wait 1 second and try again to read the lua file before upload
                    Thread.sleep(CREATE_TMP_FILE_THREAD_WAIT);
                    attempts = attempts + 1;
                    // The recursion depth is limited by the attempt cap, to at most seven nested
                    // calls.
                    this.handleLUAFile(attempts);
                }
            } else {
                // Reached only when attempts has passed the cap through the retries above.
                addOnPanel.setStatus(JAddOnPanel.STATUS_VERSION);
                // cleanup temp dir
                this.cleanupTempDir();
                // show notification
                this.mainGUI.showNotification(this.lang.getTex("global_tooltip_transfer_title"), this.lang.getTex("global_tooltip_transfer_error") + " (E_5000)");
            }
        } catch (Exception e) {
            // An interrupted sleep also lands here and is reported, with the panel keeping the
            // last status set.
            ExceptionHandler.handle(e);
        }
    }

    // remove temp folder
    protected void cleanupTempDir() {
        try {
            if (this.tempDir != null) {
                // Deletes the whole tree recursively, including the copy, the tar and the gzip;
                // the null check covers runs where no temp directory was ever created.
                FileUtils.deleteDirectory(this.tempDir);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

}
