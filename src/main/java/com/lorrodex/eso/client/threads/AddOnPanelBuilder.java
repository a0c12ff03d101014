/*
 * Synchronizes the add-on panels with the server's add-on list. run registers its thread, resolves
 * the game's live data directory and requests add-on versions for the user's token. For each
 * listed add-on whose folder name stays inside the AddOns directory, it reads the local version
 * from the add-on's txt file and creates or updates that add-on's panel. An enabled add-on whose
 * local version is below the server's gets an install thread. After the loop, the kept folder
 * names go to removeNoExistingPanels, a SetAddOnVersions thread starts and OldAddOnHandler is
 * called on the AddOns path; the static helpers read the data directory and version lines from
 * disk and fall back to an empty string or zero on failure.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.User;
import com.lorrodex.eso.client.components.JAddOnPanel;
import com.lorrodex.eso.client.storage.AddOnTransferMeta;
import com.lorrodex.eso.client.utils.AddOnPanelHelper;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.utils.OldAddOnHandler;
import com.lorrodex.eso.client.utils.Settings;
import com.lorrodex.eso.client.vars.Const;
import com.lorrodex.eso.client.web.ApiResult;
import com.lorrodex.eso.client.web.WebClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor captures the GUI's web client, user, settings, the shared transfer table and a
 * new panel helper once, so a run works with the objects present when the builder was created.
 */
public class AddOnPanelBuilder implements Runnable {

    protected final ClientGUI mainGUI; // Main GUI class
    protected final WebClass web; // Web class
    protected final User user; // User data class
    protected final Settings settings; // Settings class
    protected final AddOnTransferMeta addOnTransferMeta;
    protected final AddOnPanelHelper addOnPanelHelper;

    public AddOnPanelBuilder() {
        mainGUI = ClientGUI.getInstance();
        web = mainGUI.getWebClass();
        user = mainGUI.getUser();
        settings = mainGUI.getSettings();
        addOnTransferMeta = AddOnTransferMeta.getInstance();
        addOnPanelHelper = new AddOnPanelHelper();
    }

    /*-------------------------------------------------------------------------
     * Override "Runnable"-method
     *-------------------------------------------------------------------------
     * Starts the thread and calls the AddOn install, calls the AddOn panel
     * 'info update'-method and the 'set enabled/disable depending database
     * value'-method and sets the thread into the Threads set
     *-----------------------------------------------------------------------*/
    @Override
    public void run() {
        try {
            // Registration uses the thread name; when it is refused, the run returns before the
            // refresh label is disabled, so that label is neither disabled nor re-enabled.
            boolean threadAdded = Threads.getInstance().addThreadToStack(
                    Thread.currentThread().getName(),
                    Thread.currentThread()
            );

            if(!threadAdded) {
                return;
            }

            // The label is re-enabled and the thread unregistered at the end of the try block, and
            // by the catch below when the sync fails.
            mainGUI.setAddonsPanelRefreshLabelEnabled(false);
            // An empty result means there is no usable live directory; the whole sync is then
            // skipped, but the label and thread registration are still restored below.
            String esoDataDir = AddOnPanelBuilder.getEsoDataDir();

            if(!esoDataDir.isEmpty()) {
                // For a live directory /data/game/live this gives /data/game/live/AddOns, which is
                // created if missing before any add-on is checked.
                String addOnPath = esoDataDir + File.separator + "AddOns";
                checkAddOnFolder(addOnPath);

                HashMap<String, String> params = new HashMap<>();
                params.put("user_token", user.getUserToken());
                ApiResult resp = web.apiCall(WebClass.Call.GetAddOnVersions, params);

                // A null response or any non-OK status skips the update with no message and leaves
                // the existing panels as they are.
                if((resp != null) && (resp.getStatus() == ApiResult.ApiStatus.OK)) {
                    ArrayList<String> availableAddOns = new ArrayList<>();

                    JSONArray addOns = resp.getData().getJSONArray("addons");
                    int length = addOns.length();

                    for(int i = 0; i < length; ++i) {
                        boolean newPanel = false; // false == update existing JAddOnPanel / true == create new one
                        JSONObject addon = addOns.getJSONObject(i);
                        JSONObject version = addon.getJSONObject("version");
                        JSONObject addonNames = addon.getJSONObject("addon_name");
                        JSONObject addonDescriptions = addon.getJSONObject("addon_description");
                        // The cast throws for a non-string folder_name, and that exception, like a
                        // missing JSON key below, reaches run's catch and ends the pass for all
                        // remaining add-ons.
                        String folderName = (String)addon.get("folder_name");

                        // Folder names that resolve to the AddOns directory itself or outside it,
                        // such as "../x", are skipped, so they get no panel, file read or install.
                        if(!isInsideFolder(addOnPath, folderName)) {
                            continue;
                        }

                        String addonPath = addOnPath + File.separator + folderName + File.separator;
                        // Both versions come from <folder>.txt inside the add-on folder; a missing
                        // file yields "" and 0, so the add-on counts as outdated below whenever
                        // the server's integer version is above 0.
                        String localVersionStr = getAddonVersionStringFromFile(addonPath + File.separator + folderName + ".txt");
                        int localVersionInt = getAddonVersionFromFile(addonPath + File.separator + folderName + ".txt");
                        // The current language code picks the name and description entries, so a
                        // server response lacking that language throws and ends the pass.
                        String langCode = mainGUI.getLanguageHandler().getLanguage().toString();
                        // Reusing an existing panel makes repeated runs update it in place instead
                        // of adding a duplicate.
                        JAddOnPanel addOnPanel = addOnPanelHelper.getJAddonPanel(folderName);

                        if(addOnPanel == null) {
                            addOnPanel = new JAddOnPanel(folderName);
                            newPanel = true;
                        }

                        // With transfer data, the endpoint and saved-variables file are stored in
                        // the shared table and on the panel; without it, the panel's transfer is
                        // turned off.
                        if(!addon.isNull("transfer")) {
                            JSONObject transfer = addon.getJSONObject("transfer");
                            addOnTransferMeta.setAddOn(folderName, transfer.getString("sv_file_name"), transfer.getString("endpoint"));
                            addOnPanel.setSavedVariablesFileName(transfer.getString("sv_file_name"));
                        } else {
                            addOnPanel.disableTransfer();
                        }

                        addOnPanel.setFile(addon.getString("file"));
                        addOnPanel.setFileChecksum(addon.getString("checksum"));
                        addOnPanel.setAddOnName(addonNames.getString(langCode));
                        addOnPanel.setDescription(addonDescriptions.getString(langCode));
                        addOnPanel.setServerVersionInt(version.getInt("integer"));
                        addOnPanel.setServerVersionStr(version.getString("string"));
                        addOnPanel.setLocalVersionInt(localVersionInt);
                        addOnPanel.setLocalVersionStr(localVersionStr);
                        addOnPanel.setDisableable(addon.getBoolean("disableable"));
                        addOnPanel.setTranslations();
                        addOnPanel.setStatusTextFromStatus();
                        addOnPanel.setLastTransfer();
                        addOnPanel.setEnabledStatus();

                        // Only a newly created panel is added to the container and checked for
                        // saved-variable changes, so that check happens when the panel is first
                        // built, not on every pass.
                        if(newPanel) {
                            // Add new JAddOnPanel to the panel
                            addOnPanelHelper.addAddOnToPanel(addOnPanel);

                            if(!addon.isNull("transfer")) {
                                checkForFileChangeSinceLastRun(addOnPanel, esoDataDir);
                            }
                        }

                        availableAddOns.add(addOnPanel.getAddonFolderName());

                        if(addOnPanel.getAddOnEnabled()) {
                            // Compares integer versions only: local 3 against server 5 starts an
                            // install, while 5 against 5 or 6 against 5 does nothing.
                            boolean isUptoDate = (addOnPanel.getLocalVersionInt() >= addOnPanel.getServerVersionInt());

                            if(!isUptoDate) {
                                // Each install runs on its own daemon thread named after the
                                // folder, so this loop does not wait for downloads.
                                Thread installAddonThread = new Thread(new InstallAddOn(true,
                                        addOnPanel.getAddOnName(),
                                        addOnPanel.getAddonFolderName(),
                                        addOnPanel.getFile(),
                                        addOnPanel.getFileChecksum()));
                                installAddonThread.setName("install_addon_" + addOnPanel.getAddonFolderName());
                                installAddonThread.setDaemon(true);
                                installAddonThread.start();
                            }
                        } else {
                            // Panels that are not enabled go through deleteAddOnFolder on each
                            // pass instead of the version check.
                            addOnPanel.deleteAddOnFolder();
                        }
                    }

                    // Runs after the loop, so the list holds every folder kept this pass; it is
                    // reached only when the whole loop finished without an exception.
                    addOnPanelHelper.removeNoExistingPanels(availableAddOns);

                    Thread addonVersionThread = new Thread(new SetAddOnVersions());
                    addonVersionThread.setName("set_addon_versions_thread");
                    addonVersionThread.setDaemon(true);
                    addonVersionThread.start();

                    OldAddOnHandler.RemoveOldAddOn(addOnPath);
                }
            }

            mainGUI.setAddonsPanelRefreshLabelEnabled(true);
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            mainGUI.setAddonsPanelRefreshLabelEnabled(true);
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        }
    }

    /*-------------------------------------------------------------------------
     * ESO data directory method
     *-------------------------------------------------------------------------
     * Gets the ESO data directory through the settings for using it for the
     * Addon installation
     *-----------------------------------------------------------------------*/
    public static synchronized String getEsoDataDir() {
        // Returns "" unless the data-directory setting is non-empty and its live subfolder exists;
        // for example, "/data/game" gives "/data/game/live" only when that folder is present. Any
        // exception, such as a null setting value, is reported and also gives "".
        String dataDir = "";

        try {
            Settings settings = ClientGUI.getInstance().getSettings();
            String esoDataDir = settings.getValue("ESODataDir");

            if(!esoDataDir.isEmpty()) {
                String megaserverDataPath = esoDataDir + File.separator + "live";

                if(Function.dirExists(megaserverDataPath)) {
                    dataDir = megaserverDataPath;
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return dataDir;
    }

    /*-------------------------------------------------------------------------
     * Addon version method
     *-------------------------------------------------------------------------
     * Gets the Addon integer version from the addon folder txt-file
     *-----------------------------------------------------------------------*/
    public static int getAddonVersionFromFile(String file) {
        // Uses the first line starting with "## IntVersion: " (15 characters) and parses the rest,
        // so "## IntVersion: 12" gives 12. A missing file or no such line gives 0, and a
        // non-numeric value such as "12 " is reported and also gives 0.
        try {
            int version = 0;

            if(Function.fileExists(file)) {
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("## IntVersion: ")) {
                            version = Integer.parseInt(line.substring(15));
                            break;
                        }
                    }
                }
            }

            return version;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return 0;
        }
    }

    /*-------------------------------------------------------------------------
     * Addon version string method
     *-------------------------------------------------------------------------
     * Gets the Addon version string from the addon folder txt-file
     *-----------------------------------------------------------------------*/
    public static String getAddonVersionStringFromFile(String file) {
        // Uses the first line starting with "## Version: " (12 characters) and returns the rest
        // unparsed, so "## Version: 1.4.2" gives "1.4.2". A missing file or no such line gives "",
        // and a read failure is reported and also gives "".
        try {
            String version = "";

            if(Function.fileExists(file)) {
                File fileObj = new File(file);

                if(fileObj.exists()) {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("## Version: ")) {
                            version = line.substring(12);
                            break;
                        }
                    }
                    br.close();
                }
            }

            return version;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return "";
        }
    }

    /*-------------------------------------------------------------------------
     * Addon folder check method
     *-------------------------------------------------------------------------
     * Checks if the Addon directory exists and if not it will be created
     *-----------------------------------------------------------------------*/
    protected void checkAddOnFolder(String path) {
        // mkdirs also creates missing parent folders; its false result on failure is ignored, and
        // only exceptions are reported.
        try {
            File addOnDir = new File(path);

            if(!addOnDir.exists()) {
                addOnDir.mkdirs();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first, and
     * Path.startsWith matches whole name elements. With base /a/AddOns, "Foo" passes, while
     * "../Foo", "." and "../AddOnsX" (resolving to /a/AddOnsX) fail. An IOException from
     * canonicalization ends run's whole pass.
     */
    private static boolean isInsideFolder(String baseDir, String name) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

    /*-------------------------------------------------------------------------
     * Check for file changes since last client run method
     *-------------------------------------------------------------------------
     * Checks if there's any file changed since the last client run and if so
     * then it will send the new data to the server
     *-----------------------------------------------------------------------*/
    protected void checkForFileChangeSinceLastRun(JAddOnPanel addOnPanel, String esoDataDir) {
        // Starts a transfer when no LastSentAddOn<folder> setting exists yet, or when the
        // saved-variables file in the live directory has a lastModified in epoch milliseconds
        // above the stored value. For example, stored 1000 with lastModified 1500 transfers, and
        // 900 does not. A missing file with a stored value sends nothing, and a non-numeric stored
        // value is reported and sends nothing.
        try {
            boolean doTransfer = false;
            String lastSent = settings.getValue("LastSentAddOn" + addOnPanel.getAddonFolderName());
            String megaserverSavedVariablesPath = esoDataDir + File.separator + Const.ESO_SAVED_VARIABLES_DIR + File.separator + addOnPanel.getSavedVariablesFileName();

            if(lastSent.isEmpty()) {
                doTransfer = true;
            } else {
                long lastSentLong = Long.parseLong(lastSent);

                if(Function.fileExists(megaserverSavedVariablesPath)) {
                    File svFileObj = new File(megaserverSavedVariablesPath);

                    if(svFileObj.lastModified() > lastSentLong) {
                        doTransfer = true;
                    }
                }
            }

            if(doTransfer) {
                addOnPanel.startTransfer(false);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
