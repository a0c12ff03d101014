package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFileFilter;

/**
 * Keeps the NUM_KEEP_FILES most recently modified files in the log folder and deletes the rest.
 */
public class LogCleaner implements Runnable {


    /**
     * @var int NUM_KEEP_FILES
     */
    public static final int NUM_KEEP_FILES = 20;


    /**
     * @var String logFolderPath
     */
    protected final String logFolderPath;


    public LogCleaner() {
        this.logFolderPath = Function.getLogFolderForOS();
    }

    @Override
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            if (Function.dirExists(this.logFolderPath)) {
                // get log files
                File[] files = this.getLogFiles();

                // remove files above the keep barrier
                this.removeOldLogFiles(files);
            }

            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * @return File[] (existing) log files
     */
    protected File[] getLogFiles() {
        // sort files by last modified time (ascend by oldest date)
        File currentDirectory = new File(this.logFolderPath);
        LastModifiedFileComparator comparator = new LastModifiedFileComparator();

        // Only regular files are listed, so subfolders are neither counted nor deleted. The result
        // is sorted by last-modified time, oldest first.
        return comparator.sort(currentDirectory.listFiles((FileFilter) FileFileFilter.INSTANCE));
    }

    /**
     * @param files File[] log files, oldest first
     */
    protected void removeOldLogFiles(File[] files) {
        // get number of files to delete
        int numDeleteFiles = (files.length - NUM_KEEP_FILES);

        // For example, 25 files gives 5 to delete, at indices 0–4 (the oldest). With 20 or fewer,
        // nothing is deleted.
        if (numDeleteFiles > 0) {
            // delete files until the file number
            // is not above our barrier
            for (int i = 0; i < numDeleteFiles; i++) {
                files[i].delete();
            }
        }
    }
}
