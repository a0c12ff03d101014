package com.lorrodex.eso.client.utils;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Handles old addon removal.
 */
public final class OldAddOnHandler {

    private final static String OLD_EXPORT_ADDON_NAME = "ESODBExport";

    /**
     * Removes the old AddOn, if it exists
     *
     * @param addOnPath   path of AddOns folder
     */
    public static synchronized void RemoveOldAddOn(String addOnPath) {
        try {
            // AddOn Panel Factory
            AddOnPanelHelper addOnPanelHelper = new AddOnPanelHelper();

            String folderPath;
            // The folder is deleted only when getJAddonPanel returns null for the old name.
            if(addOnPanelHelper.getJAddonPanel(OLD_EXPORT_ADDON_NAME) == null) {
                folderPath = addOnPath + File.separator + OldAddOnHandler.OLD_EXPORT_ADDON_NAME;
                if (Function.dirExists(folderPath)) {
                    // Deletes recursively. Any failure goes to ExceptionHandler instead of
                    // reaching the caller.
                    FileUtils.deleteDirectory(new File(folderPath));
                }
            }
        } catch(Exception err) {
            ExceptionHandler.handle(err);
        }
    }
}
