/*
 * A fixed-size row panel shows one add-on: icon, name, description, a status line with its own
 * icon, a progress bar, download and upload buttons and an optional enable checkbox. Callers fill
 * in the details through the setters, then call setStatus, which stores the code and hands off
 * through setStatusTextFromStatus to one setStatus* method that sets the buttons, icon, colour and
 * text for that phase. The download button and ticking the checkbox start an InstallAddOn daemon
 * thread, and the upload button starts a TransferWorker daemon thread through startTransfer.
 * Whether the add-on is enabled is kept in the settings under "AddOnEnabled" plus the folder name.
 * The checkbox writes that key, and setEnabledStatus reads it back to drive the checkbox, status
 * text, background and buttons.
 */
package com.lorrodex.eso.client.components;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.gui.GUIHelper;
import com.lorrodex.eso.client.gui.ResourceHelper;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.storage.AddOnTransferMeta;
import com.lorrodex.eso.client.threads.AddOnPanelBuilder;
import com.lorrodex.eso.client.threads.InstallAddOn;
import com.lorrodex.eso.client.threads.TransferWorker;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.utils.Settings;
import com.lorrodex.eso.client.vars.Colors;
import com.lorrodex.eso.client.vars.Const;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Every child is placed at absolute pixel positions inside a 712-pixel-wide row, so moving or
 * resizing one part means checking the coordinates of its neighbours.
 */
public class JAddOnPanel extends JPanel {

    /**
     * Only these seven codes change the display in setStatusTextFromStatus; any other value hits
     * the default branch and leaves the status line as it was.
     */
    public static final int STATUS_VERSION = 1;
    public static final int STATUS_COMPRESSION = 2;
    public static final int STATUS_TRANSFER = 3;
    public static final int STATUS_SERVER_ACTION = 4;
    public static final int STATUS_DOWNLOAD = 5;
    public static final int STATUS_DECOMPRESSION = 6;
    public static final int STATUS_ERROR = 7;

    /**
     * The anonymous listeners reach the panel through this field, because inside a MouseAdapter
     * body "this" is the adapter, not the panel.
     */
    protected final JAddOnPanel self;
    protected final LanguageHandler lang;
    protected final Settings settings;

    // AddOnDetails
    protected final String addOnFolderName;
    /**
     * Both file and fileChecksum are passed unchanged to InstallAddOn, and file also goes into the
     * upload thread's name.
     */
    protected String file;
    protected String fileChecksum;
    /**
     * Names the saved-variables file that startTransfer looks for under the data directory, and is
     * also the key for the upload endpoint lookup.
     */
    protected String savedVariablesFileName;
    protected String addOnName;
    protected String description;
    /**
     * Only the int versions are compared in setStatusVersion; the string versions are just put
     * into the status text.
     */
    protected int serverVersionInt;
    protected String serverVersionStr;
    protected int localVersionInt;
    protected String localVersionStr;

    // Diverse Settings
    protected int status;
    /**
     * Tracks whether the checkbox and its status text are currently added to the panel;
     * setDisableable compares against it before adding or removing them.
     */
    protected boolean disableable;
    protected boolean enabled;

    // SwingComponents
    protected final JLabel iconLabel;
    protected final JLabel nameLabel;
    protected final JLabel descriptionLabel;
    protected final JLabel separatorLabel;
    protected final JLabel lastTransferLabel;
    protected final JLabel versionLabel;
    protected final JProgressBar progressBar;
    protected final JGradientButton downloadButton;
    protected final JGradientButton uploadButton;
    protected final JTooltipCheckBox addOnEnabledCheckBox;
    protected final JLabel addOnEnabledStatusText;

    public JAddOnPanel(String addonFolderName) {
        ClientGUI mainGUI = ClientGUI.getInstance();
        self = this;
        lang = mainGUI.getLanguageHandler();
        settings = mainGUI.getSettings();

        // AddOnDetails
        addOnFolderName = addonFolderName;
        // Empty strings rather than null, so the getters and the InstallAddOn arguments are
        // non-null until a setter supplies something else.
        file = "";
        fileChecksum = "";
        savedVariablesFileName = "";
        addOnName = "";
        description = "";
        serverVersionInt = 0;
        serverVersionStr = "";
        // A local version of 0 falls under the "< 1" test in setStatusVersion, so an add-on is
        // shown as not installed until a real local version is set.
        localVersionInt = 0;
        localVersionStr = "";

        // Diverse Settings
        status = STATUS_VERSION;
        disableable = false;
        // Starts true, but setEnabledStatus first resets it to false and then recomputes it from
        // the settings.
        enabled = true;

        // SwingComponents
        iconLabel = GUIHelper.getLabel();
        nameLabel = GUIHelper.getLabel("", Font.BOLD, 15, Colors.NOTIFICATION_PANEL_COLOR);
        descriptionLabel = GUIHelper.getLabel("", Font.PLAIN, 13);
        separatorLabel = GUIHelper.getLabel();
        lastTransferLabel = GUIHelper.getLabel("", Font.PLAIN, 11, Colors.TEXT_COLOR_REGULAR);
        versionLabel = GUIHelper.getLabel("", Font.PLAIN, 13);
        progressBar = new JProgressBar();
        downloadButton = GUIHelper.getGradientButton("");
        uploadButton = GUIHelper.getGradientButton("");
        addOnEnabledCheckBox = GUIHelper.getTooltipCheckBox("");
        addOnEnabledStatusText = GUIHelper.getLabel("", Font.PLAIN, 13, Colors.TEXT_COLOR_REGULAR);

        try {
            setName("JAddOnPanel_" + addonFolderName);
            setDoubleBuffered(false);
            setBackground(Colors.ADDON_PANEL_COLOR);
            // With a null layout nothing is sized automatically, so each child below needs its own
            // setBounds or it stays at zero size and is not seen.
            setLayout(null);
            // Preferred, minimum and maximum are all the same size, so a parent layout that
            // honours them can neither stretch nor shrink the row.
            setPreferredSize(new Dimension(712, Const.ADDON_PANEL_ITEM_HEIGHT));
            setMinimumSize(new Dimension(712, Const.ADDON_PANEL_ITEM_HEIGHT));
            setMaximumSize(new Dimension(712, Const.ADDON_PANEL_ITEM_HEIGHT));
            setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.ADDON_PANEL_BORDER_COLOR));
            setAlignmentX(Component.LEFT_ALIGNMENT);

            iconLabel.setName("addonIconLabel_" + addonFolderName);
            iconLabel.setBounds(12, 5, 48, 48);
            ResourceHelper.setComponentIcon(iconLabel, "archive.png", 42, 42);

            nameLabel.setName("addonNameLabel_" + addonFolderName);
            nameLabel.setText("");
            nameLabel.setBounds(64, 7, 600, 25);

            descriptionLabel.setName("addonDescriptionLabel_" + addonFolderName);
            descriptionLabel.setBounds(64, 26, 600, 25);

            separatorLabel.setName("separatorLabel_" + addonFolderName);
            separatorLabel.setBounds(5, 58, 702, 1);
            separatorLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.BORDER_BRIGHT_COLOR));

            downloadButton.setName("addonDownloadButton_" + addonFolderName);
            downloadButton.setBounds(572, 88, 134, 32);
            ResourceHelper.setComponentIcon(downloadButton, "download.png", 17, 17);
            downloadButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    // A MouseListener still gets events while the button is disabled, so this
                    // check is what stops a greyed-out download button from starting an install.
                    if (self.downloadButton.isEnabled()) {
                        // The install runs on its own daemon thread so the Swing event thread is
                        // not blocked, and a running install does not keep the JVM alive at exit.
                        Thread addonWorkerThread = new Thread(new InstallAddOn(false, self.addOnName, self.addOnFolderName, self.file, self.fileChecksum));
                        addonWorkerThread.setName("install_addon_" + self.addOnFolderName);
                        addonWorkerThread.setDaemon(true);
                        addonWorkerThread.start();
                    }
                }
            });

            uploadButton.setName("addonUploadButton_" + addonFolderName);
            uploadButton.setBounds(450, 88, 116, 32);
            ResourceHelper.setComponentIcon(uploadButton, "upload.png", 17, 17);
            uploadButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    // Uploads go through startTransfer(true), so a click that finds no
                    // saved-variables file gets a notification, unlike automatic calls.
                    if (self.uploadButton.isEnabled())
                        self.startTransfer(true);
                }
            });

            lastTransferLabel.setName("addonLastTransferLabel_" + addonFolderName);
            lastTransferLabel.setBounds(384, 64, 320, 20);
            lastTransferLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            ResourceHelper.setComponentIcon(lastTransferLabel, "refresh.png", 10, 10);

            versionLabel.setName("addonLocalVersionLabel_" + addonFolderName);
            versionLabel.setBounds(12, 64, 350, 25);

            addOnEnabledCheckBox.setName("disableAddOnCheckBox_" + addonFolderName);
            addOnEnabledCheckBox.setBounds(684, 2, 28, 28);
            // The setting is written before setEnabledStatus runs, because that method reads the
            // same key back to recolour the row and enable or disable the buttons. Ticking the box
            // reinstalls the add-on; clearing it deletes the add-on folder.
            addOnEnabledCheckBox.addItemListener(e -> {
                String enabled = (e.getStateChange() == ItemEvent.SELECTED) ? "1" : "0";
                self.settings.setValue("AddOnEnabled" + self.getAddonFolderName(), enabled);
                self.setEnabledStatus();
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Thread addonWorkerThread = new Thread(new InstallAddOn(false, self.addOnName, self.addOnFolderName, self.file, self.fileChecksum));
                    addonWorkerThread.setName("install_addon_" + self.addOnFolderName);
                    addonWorkerThread.setDaemon(true);
                    addonWorkerThread.start();
                } else {
                    self.deleteAddOnFolder();
                }
            });

            addOnEnabledStatusText.setName("addOnEnabledStatusText_" + addonFolderName);
            addOnEnabledStatusText.setText("");
            addOnEnabledStatusText.setHorizontalAlignment(SwingConstants.RIGHT);
            addOnEnabledStatusText.setBounds(540, 3, 140, 25);

            progressBar.setName("addonProgressBar_" + addonFolderName);
            progressBar.setDoubleBuffered(false);
            progressBar.setBounds(10, 98, 420, 12);
            // A 0 to 100 range means the value given to setProgressBar is read as a percentage;
            // the bar's model pulls any number outside that range to the nearest bound.
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setValue(0);
            progressBar.setOpaque(true);
            progressBar.setUI(new ESODBProgressBar(Colors.PROGRESSBAR_BACKGROUND, Colors.PROGRESSBAR_COLOR));
            // The bar stays hidden until setProgressBar is called with show set to true.
            progressBar.setVisible(false);
            progressBar.setBorder(null);
            progressBar.setBackground(getBackground());

            // The checkbox and its status text are left out here on purpose; setDisableable(true)
            // adds them later.
            add(iconLabel);
            add(nameLabel);
            add(descriptionLabel);
            add(separatorLabel);
            add(uploadButton);
            add(downloadButton);
            add(lastTransferLabel);
            add(versionLabel);
            add(progressBar);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    public String getAddonFolderName() {
        return addOnFolderName;
    }

    public String getAddOnName() {
        return addOnName;
    }

    public String getFile() {
        return file;
    }

    public String getFileChecksum() {
        return fileChecksum;
    }

    public boolean getDisableable() {
        return disableable;
    }

    public int getServerVersionInt() {
        return serverVersionInt;
    }

    public int getLocalVersionInt() {
        return localVersionInt;
    }

    public String getLocalVersionStr() {
        return localVersionStr;
    }

    public boolean getAddOnEnabled() {
        return enabled;
    }

    public String getSavedVariablesFileName() {
        return savedVariablesFileName;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileChecksum(String checksum) {
        fileChecksum = checksum;
    }

    public void setSavedVariablesFileName(String fileName) {
        savedVariablesFileName = fileName;
    }

    public void setAddOnName(String name) {
        addOnName = name;
        nameLabel.setText(name);
    }

    public void setDescription(String desc) {
        description = desc;
        descriptionLabel.setText(description);
    }

    public void setServerVersionInt(int version) {
        serverVersionInt = version;
    }

    public void setServerVersionStr(String version) {
        serverVersionStr = version;
    }

    public void setLocalVersionInt(int version) {
        localVersionInt = version;
    }

    public void setLocalVersionStr(String version) {
        localVersionStr = version;
    }

    /**
     * The upload parts are taken out of the panel instead of being disabled, so the button loop in
     * setEnabledStatus no longer reaches the upload button.
     */
    public void disableTransfer() {
        remove(uploadButton);
        remove(lastTransferLabel);
    }

    /**
     * The code is stored before the refresh, because setStatusTextFromStatus switches on the
     * field, not on the argument.
     */
    public void setStatus(int status) {
        this.status = status;
        setStatusTextFromStatus();
    }

    public void setStatusText(String text) {
        versionLabel.setText(text);
    }

    public void setStatusColor(Color color) {
        versionLabel.setForeground(color);
    }

    /**
     * Components are only added or removed when the value actually changes, so calling it again
     * with the same value does nothing.
     */
    public void setDisableable(boolean status) {
        if (disableable != status) {
            if (status) {
                add(addOnEnabledStatusText);
                add(addOnEnabledCheckBox);
            } else {
                remove(addOnEnabledStatusText);
                remove(addOnEnabledCheckBox);
            }
        }
        disableable = status;
    }

    public void setStatusIcon(String assetPath) {
        try {
            ResourceHelper.setComponentIcon(versionLabel, assetPath, 17, 17);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Hiding the bar also resets it to 0, so the next time it is shown it starts from the value
     * passed in and not from the old one.
     */
    public void setProgressBar(int percent, boolean show) {
        if (show) {
            progressBar.setVisible(true);
            progressBar.setValue(percent);
        } else {
            progressBar.setVisible(false);
            progressBar.setValue(0);
        }
    }

    public void setDownloadButtonEnabled(boolean status) {
        downloadButton.setEnabled(status);
    }

    public void setUploadButtonEnabled(boolean status) {
        uploadButton.setEnabled(status);
    }

    public void setStatusTextFromStatus() {
        switch (status) {
            case STATUS_VERSION:
                setStatusVersion();
                break;
            case STATUS_COMPRESSION:
                setStatusCompression();
                break;
            case STATUS_TRANSFER:
                setStatusTransfer();
                break;
            case STATUS_SERVER_ACTION:
                setStatusServerAction();
                break;
            case STATUS_DOWNLOAD:
                setStatusDownload();
                break;
            case STATUS_DECOMPRESSION:
                setStatusDecompression();
                break;
            case STATUS_ERROR:
                setStatusError();
                break;
            default:
                break;
        }
    }

    /**
     * The texts are fetched again each time, so this has to be called again after the language
     * changes for the buttons and tooltip to follow.
     */
    public void setTranslations() {
        uploadButton.setText(lang.getTex("upload"));
        downloadButton.setText(lang.getTex("download"));
        addOnEnabledCheckBox.setToolTipText(lang.getTex("addon_panel_enabled_status_tooltip"));
    }

    /**
     * The stored value is a number kept as text and read with Long.parseLong. A non-numeric value
     * throws, the exception goes to ExceptionHandler, and the label keeps its old text.
     */
    public void setLastTransfer() {
        try {
            String lastSent = settings.getValue("LastSentAddOn" + getAddonFolderName());
            if (lastSent.isEmpty()) {
                lastSent = lang.getTex("data_no_transfer");
            } else {
                // The HTML wrapper lets the heading part of the label be bold while the date stays
                // plain.
                lastSent = "<html><strong>" + lang.getTex("settings_last_transfer") + ":</strong> " + Function.getFormatedDate(Long.parseLong(lastSent)) + "</html>";
            }
            lastTransferLabel.setText(lastSent);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * An add-on that cannot be disabled always counts as enabled. For one that can, a missing
     * setting is first written as "1", and any value other than "1" means disabled. For example, a
     * stored "0" gives the inactive text, a brighter background and disabled buttons.
     */
    public void setEnabledStatus() {
        try {
            enabled = false;
            if (disableable) {
                String enabledSetting = settings.getValue("AddOnEnabled" + getAddonFolderName());
                if (enabledSetting.isEmpty()) {
                    settings.setValue("AddOnEnabled" + getAddonFolderName(), "1");
                    enabledSetting = "1";
                }
                if (enabledSetting.equals("1"))
                    enabled = true;
            } else {
                enabled = true;
            }
            // setSelectedState detaches the item listeners while it sets the box, so syncing the
            // checkbox here does not write the setting again or start an install or delete.
            addOnEnabledCheckBox.setSelectedState(enabled);
            if (enabled) {
                addOnEnabledStatusText.setForeground(Colors.GREEN_STATUS_COLOR);
                addOnEnabledStatusText.setText(lang.getTex("addon_active"));
                setBackground(Colors.ADDON_PANEL_COLOR);
            } else {
                addOnEnabledStatusText.setForeground(Colors.INACTIVE_TEXT_COLOR);
                addOnEnabledStatusText.setText(lang.getTex("addon_inactive"));
                setBackground(Colors.ADDON_PANEL_COLOR.brighter());
            }
            // Only gradient buttons are switched, which means download and upload while they are
            // still children of the panel.
            for (Component comp : getComponents()) {
                if (comp instanceof JGradientButton) {
                    comp.setEnabled(enabled);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * The folder deleted is <data dir>/AddOns/<folder name>. If the data directory comes back
     * empty or the folder is not there, nothing happens.
     */
    public void deleteAddOnFolder() {
        try {
            String esoDataDir = AddOnPanelBuilder.getEsoDataDir();
            if (!esoDataDir.isEmpty()) {
                String addOnFolderPath = esoDataDir + File.separator + "AddOns" + File.separator + getAddonFolderName();
                if (Function.dirExists(addOnFolderPath))
                    FileUtils.deleteDirectory(new File(addOnFolderPath));
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * userInteraction only decides whether a missing directory or file is reported to the user;
     * calls with false give up without any message.
     */
    public void startTransfer(boolean userInteraction) {
        try {
            String esoDataDir = ClientGUI.getInstance().getSettings().getValue("ESODataDir");
            if (!esoDataDir.isEmpty() && Function.fileExists(esoDataDir)) {
                // The file is looked up at <ESODataDir> + ESO_SV_LIVE_DIR + separator +
                // savedVariablesFileName, and the upload starts only if that exact file exists.
                String megaserverSavedVariablesPath = esoDataDir + Const.ESO_SV_LIVE_DIR + File.separator + self.savedVariablesFileName;
                String endpoint = AddOnTransferMeta.getInstance().getEndpoint(self.savedVariablesFileName);
                if (new File(megaserverSavedVariablesPath).exists()) {
                    Thread transferThread = new Thread(new TransferWorker(new File(megaserverSavedVariablesPath), endpoint, self.addOnFolderName));
                    transferThread.setName("transfer_thread_" + self.file);
                    transferThread.setDaemon(true);
                    transferThread.start();
                } else {
                    if (userInteraction)
                        ClientGUI.getInstance().showNotification(self.lang.getTex("addon_upload_no_sv_file_title"), self.lang.getTex("addon_upload_no_sv_file_text"));
                }
            } else {
                if (userInteraction)
                    ClientGUI.getInstance().showNotification(self.lang.getTex("addon_upload_no_sv_file_title"), self.lang.getTex("addon_upload_no_sv_file_text"));
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Both buttons are disabled in this phase, so no new install or upload can start while
     * compression is running.
     */
    protected void setStatusCompression() {
        setDownloadButtonEnabled(false);
        setUploadButtonEnabled(false);
        setStatusIcon("sort.png");
        setStatusColor(Colors.NOTIFICATION_PANEL_COLOR);
        setStatusText(lang.getTex("upload_status_data_compression"));
    }

    /**
     * Only the icon and colour change here; the buttons and the status text are left as they were.
     */
    protected void setStatusTransfer() {
        setStatusIcon("upload.png");
        setStatusColor(Colors.NOTIFICATION_PANEL_COLOR);
    }

    protected void setStatusServerAction() {
        setStatusIcon("flask.png");
        setStatusColor(Colors.NOTIFICATION_PANEL_COLOR);
        setStatusText(lang.getTex("upload_status_data_server"));
    }

    protected void setStatusDownload() {
        setDownloadButtonEnabled(false);
        setUploadButtonEnabled(false);
        setStatusIcon("download.png");
        setStatusColor(Colors.NOTIFICATION_PANEL_COLOR);
    }

    /**
     * The buttons are disabled, but the icon, colour and text from the previous phase stay on
     * screen.
     */
    protected void setStatusDecompression() {
        setDownloadButtonEnabled(false);
        setUploadButtonEnabled(false);
    }

    /**
     * Both buttons are enabled again so the user can retry after the error.
     */
    protected void setStatusError() {
        setDownloadButtonEnabled(true);
        setUploadButtonEnabled(true);
        setStatusIcon("exclamation-triangle-white.png");
        setStatusColor(Colors.ERROR);
        setStatusText(lang.getTex("upload_server_error"));
    }

    /**
     * The buttons are re-enabled and the progress bar is hidden, then one of three messages is
     * picked. Local 0 gives "not installed" with the server version; local 3 with server 5 gives
     * "new version"; local 5 with server 5, or local 6 with server 5, gives "installed" with the
     * local version.
     */
    protected void setStatusVersion() {
        try {
            String text;
            String icon;
            Color color;

            setDownloadButtonEnabled(true);
            setUploadButtonEnabled(true);
            setProgressBar(0, false);

            if (getLocalVersionInt() < 1) {
                text = StringUtils.replace(lang.getTex("addon_is_not_installed"), "%version%", serverVersionStr);
                color = Colors.LINK_COLOR;
                icon = "info-circle.png";
            } else if (getLocalVersionInt() < getServerVersionInt()) {
                text = StringUtils.replace(lang.getTex("addon_new_version_info"), "%local_version%", localVersionStr);
                text = StringUtils.replace(text, "%live_version%", serverVersionStr);
                color = Colors.ADDON_NOTICE_COLOR;
                icon = "download.png";
            } else {
                text = StringUtils.replace(lang.getTex("addon_is_installed"), "%version%", localVersionStr);
                color = Colors.GREEN_STATUS_COLOR;
                icon = "check.png";
            }
            setStatusText(text);
            setStatusColor(color);
            setStatusIcon(icon);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
