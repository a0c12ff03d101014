/*
 * Keeps one process-wide table of each add-on's transfer endpoint and folder name, both keyed by
 * its saved-variables file name. setAddOn writes the two maps under the same key, and the getters
 * read them back.
 */
package com.lorrodex.eso.client.storage;

import java.util.HashMap;

public class AddOnTransferMeta {

    protected static AddOnTransferMeta instance;

    protected final HashMap<String, String> addOnFileData;
    protected final HashMap<String, String> addOnFolderData;

    protected AddOnTransferMeta() {
        addOnFileData = new HashMap<>();
        addOnFolderData = new HashMap<>();
    }

    public static synchronized AddOnTransferMeta getInstance() {
        if(instance == null) {
            instance = new AddOnTransferMeta();
        }

        return instance;
    }

    /**
     * A repeated file name overwrites both the endpoint and the folder, so the latest call wins.
     */
    public void setAddOn(String folderName, String svFileName, String endpoint) {
        if(!addOnFileData.containsKey(svFileName)) {
            addOnFileData.put(svFileName, endpoint);
        } else {
            addOnFileData.replace(svFileName, endpoint);
        }

        if(!addOnFolderData.containsKey(svFileName)) {
            addOnFolderData.put(svFileName, folderName);
        } else {
            addOnFolderData.replace(svFileName, folderName);
        }
    }

    /**
     * Returns the map field itself rather than a copy, so callers see later updates.
     */
    public HashMap<String, String> getAddOnFiles() {
        return addOnFileData;
    }

    /**
     * Returns null for a file name that setAddOn never stored.
     */
    public String getEndpoint(String svFileName) {
        String endpoint = null;
        if(addOnFileData.containsKey(svFileName)) {
            endpoint = addOnFileData.get(svFileName);
        }

        return endpoint;
    }

    public String getFolderName(String svFileName) {
        String folderName = null;

        if(addOnFolderData.containsKey(svFileName)) {
            folderName = addOnFolderData.get(svFileName);
        }

        return folderName;
    }
}
