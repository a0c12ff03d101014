/*
 * Runs a background loop that periodically starts three kinds of daemon worker threads: an add-on
 * panel rebuild every three minutes, and an update check and a log cleanup every ten minutes. Each
 * cron method compares the current time with its own last-start timestamp and, once the interval
 * is exceeded, starts a new worker and records the time. The timestamps start at 0, so the first
 * pass starts all three workers.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.vars.Const;

class Cronjob implements Runnable {

    /**
     * Epoch milliseconds at which each worker was last started, not when it finished.
     */
    protected long addOnPanelBuilderLastRun;
    protected long updateCheckLastRun;
    protected long logCleanerLastRun;

    /*-------------------------------------------------------------------------
     * Override "Runnable"-method
     *-------------------------------------------------------------------------
     * Periodically calls the cronjob methods
     *-----------------------------------------------------------------------*/
    @Override
    public void run() {
        try {
            boolean threadAdded = Threads.getInstance().addThreadToStack(
                    Thread.currentThread().getName(),
                    Thread.currentThread()
            );

            // A refused registration ends run without looping.
            if(threadAdded) {
                addOnPanelBuilderLastRun = 0;
                updateCheckLastRun = 0;
                logCleanerLastRun = 0;

                // Exceptions from a cron method are reported and the loop continues; only an
                // exception from the sleep, such as an interrupt, leaves the loop through the
                // outer catch.
                while(true) {
                    try {
                        cronAddOnWorkerPanel();
                        cronUpdateCheck();
                        logCleaner();
                    } catch (Exception e) {
                        ExceptionHandler.handle(e);
                    }

                    // Sleep for 30000ms
                    Thread.sleep(Const.THREAD_SLEEP_CRONJOB);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*-------------------------------------------------------------------------
     * AddOnWorkerPanel cronjob method
     *-------------------------------------------------------------------------
     * Every 3 minutes run this
     *-----------------------------------------------------------------------*/
    protected void cronAddOnWorkerPanel() {
        try {
            // Intervals are checked once per loop pass, so a worker can start up to one sleep
            // period late; with a 30 s sleep, a pass 179 s after the last builder start does
            // nothing, and the builder starts on the next pass at about 209 s.
            long durationMs = System.currentTimeMillis() - addOnPanelBuilderLastRun;
            long threeMin = 3 * 60000;

            if(durationMs > threeMin) {
                Thread thread = new Thread(new AddOnPanelBuilder());
                thread.setName("addon_panel_builder_thread");
                thread.setDaemon(true);
                thread.start();

                // The time is recorded when the thread starts, so a builder still running at the
                // next interval meets a new one with the same thread name; AddOnPanelBuilder.run
                // returns at once when its registration is refused.
                addOnPanelBuilderLastRun = System.currentTimeMillis();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*-------------------------------------------------------------------------
     * Update check cronjob method
     *-------------------------------------------------------------------------
     * Every 10 minutes run this
     *-----------------------------------------------------------------------*/
    protected void cronUpdateCheck() {
        try {
            long durationMs = System.currentTimeMillis() - updateCheckLastRun;
            long tenMin = 10 * 60000;

            if(durationMs > tenMin) {
                Thread thread = new Thread(new UpdateCheck(false));
                thread.setName("update_check_thread");
                thread.setDaemon(true);
                thread.start();

                updateCheckLastRun = System.currentTimeMillis();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*-------------------------------------------------------------------------
     * LogCleaner cronjob method
     *-------------------------------------------------------------------------
     * Every 10 minutes run this
     *-----------------------------------------------------------------------*/
    protected void logCleaner() {
        try {
            // Uses its own timestamp, separate from the update check, even though both share the
            // ten-minute interval.
            long durationMs = System.currentTimeMillis() - logCleanerLastRun;
            long tenMin = 10 * 60000;

            if(durationMs > tenMin) {
                Thread thread = new Thread(new LogCleaner());
                thread.setName("log_cleaner_thread");
                thread.setDaemon(true);
                thread.start();

                logCleanerLastRun = System.currentTimeMillis();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
