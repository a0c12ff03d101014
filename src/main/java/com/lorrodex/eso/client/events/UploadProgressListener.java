package com.lorrodex.eso.client.events;

/**
 * Callback for upload progress. It receives the raw amounts and a separate progress value.
 */
public interface UploadProgressListener {
    /**
     * Gets called to pass information about the current upload progress.
     *
     * @param current The current amount of data that was uploaded.
     * @param total The total amount of data that will be uploaded.
     * @param progress The current progress value.
     */
    void uploadProgress(long current, long total, int progress);
}
