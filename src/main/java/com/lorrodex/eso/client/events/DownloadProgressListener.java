package com.lorrodex.eso.client.events;

/**
 * Callback for download progress. It receives the raw amounts and a separate progress value.
 */
public interface DownloadProgressListener {
    /**
     * Gets called to pass information about the current download progress.
     *
     * @param current The current amount of data that was downloaded.
     * @param total The total amount of data that will be downloaded.
     * @param progress The current progress value.
     */
    void downloadProgress(long current, int total, int progress);
}
