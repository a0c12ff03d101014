package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.storage.AddOnTransferMeta;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.utils.Settings;
import com.lorrodex.eso.client.vars.Const;
import com.lorrodex.eso.client.web.WebClass;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;

/**
 * Startup task. It waits for an internet connection, shows the dashboard, starts either auto-login
 * or the login notice, then starts the cron job and the add-on file watcher.
 */
public class InitApplication implements Runnable {

    /**
     * @var ClientGUI mainGUI
     */
    protected final ClientGUI mainGUI;

    /**
     * @var WebClass web
     */
    protected final WebClass web;

    /**
     * @var LanguageHandler lang
     */
    protected final LanguageHandler lang;

    /**
     * @var boolean showDashboard
     */
    protected final boolean showDashboard;


    /**
     * @param mainGUI ClientGUI mainGUI
     * @param showDashboard boolean showDashboard
     */
    public InitApplication(ClientGUI mainGUI, final boolean showDashboard) {
        this.mainGUI = mainGUI;
        this.web = mainGUI.getWebClass();
        this.lang = mainGUI.getLanguageHandler();
        this.showDashboard = showDashboard;
    }

    @Override
    public void run() {
        try {
            // The thread name is the key in the Threads stack. If a thread with the same name is
            // already registered, this run returns at once and does nothing.
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            // wait for the internet connection
            while (!web.internetConnectionStatus()) {
                // While offline, the panel is set again on every poll, once every 2 s. This thread
                // blocks in this loop until the web class reports a connection.
                mainGUI.setInternetStatusPanel(true, this.lang.getTex("inet_no_connection_title"), this.lang.getTex("inet_no_connection_text"));
                Thread.sleep(Const.THREAD_SLEEP_CONNECTIVITY_CHECK_INIT);
            }

            // connection is available, hide the internet status panel
            mainGUI.setInternetStatusPanel(false, "", "");

            // show dashboard on mainpanel
            if (this.showDashboard) {
                mainGUI.showDashboardPanel();
            }

            // if we have a token, auto login
            if (!mainGUI.getUser().getUserToken().isEmpty()) {

                // show loading panel to masks loading of data
                this.mainGUI.setWorkingPanel(
                    true, this.lang.getTex("notify_auto_login"), this.lang.getTex("notify_login_text"), "loading.gif", false, null
                );

                // Auto-login runs on its own daemon thread, so the cron job and watcher below
                // start without waiting for login to finish.
                Thread autoLoginThread = new Thread(new UserAutoLogin());
                autoLoginThread.setName("auto_login");
                autoLoginThread.setDaemon(true);
                autoLoginThread.start();
            } else {
                // announce user to login
                mainGUI.setLoginNoticePanel(true);
            }

            // start the cronjob
            Thread cronjobThread = new Thread(new Cronjob());
            cronjobThread.setName("cronjob");
            cronjobThread.setDaemon(true);
            cronjobThread.start();

            // initialize the addon file watcher
            initAddOnFileWatcher();

            // Deregistering happens only after the watcher is set up, so the name stays taken for
            // the whole startup sequence.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected void initAddOnFileWatcher() {
        try {
            // get the settings class
            final Settings settings = this.mainGUI.getSettings();

            // get the directory to watch for
            final String esoDataDir = settings.getValue("ESODataDir");

            // With an empty or missing data dir, no watcher is registered and startup still
            // completes.
            if (esoDataDir.isEmpty() || !Function.fileExists(esoDataDir)) {
                // if the given directory does not exist
                // we cannot register the listener
                return;
            }

            // make correct path
            final String megaserverSavedVariablesPath = esoDataDir + Const.ESO_SV_LIVE_DIR;

            final FileAlterationObserver observer = new FileAlterationObserver(megaserverSavedVariablesPath);
            // The observer is checked every 2500 ms, so a saved file is picked up up to about 2.5
            // s after it is written.
            final FileAlterationMonitor monitor = new FileAlterationMonitor(2500, observer);
            // Only change and create events start a transfer. Deletions fall through to the
            // adaptor's empty handlers.
            final FileAlterationListener fal = new FileAlterationListenerAdaptor() {
                @Override
                public void onFileChange(File file) {
                    startFileTransfer(file);
                }

                @Override
                public void onFileCreate(File file) {
                    startFileTransfer(file);
                }
            };

            // add listener
            observer.addListener(fal);
            // start monitor
            monitor.start();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * @param file File file
     */
    protected void startFileTransfer(File file) {
        try {
            final HashMap<String, String> addOnFiles = AddOnTransferMeta.getInstance().getAddOnFiles();

            if (addOnFiles.isEmpty()) {
                // return if there are no addon files
                return;
            }

            // Only the bare file name is compared with the meta keys; the directory part is
            // dropped.
            String fileName = FilenameUtils.getName(file.toString());

            // find matching file name (from meta)
            for (Map.Entry<String, String> me : addOnFiles.entrySet()) {
                // Keys must match exactly, including case. Each matching event starts a new daemon
                // thread, named from the key, such as "transfer_thread_X.lua" for key "X.lua".
                if (me.getKey().equals(fileName)) {
                    // if found...
                    String folderName = AddOnTransferMeta.getInstance().getFolderName(fileName);

                    // ...start transfer
                    Thread transferThread = new Thread(
                        new TransferWorker(file, me.getValue(), folderName)
                    );
                    transferThread.setName("transfer_thread_" + me.getKey());
                    transferThread.setDaemon(true);
                    transferThread.start();
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
