/*
 * Fills the component-check panel with status rows. run clears the panel, adds a row with the
 * running Java version, then adds operating-system rows (two scheduled-task checks on Windows or
 * one notification-wrapper check on Mac) and refreshes the panel. getComponentPanel places each
 * row below the rows already present by counting them, so each row must be added before the next
 * is built. The Windows checks start the schtasks tool and judge it by its exit code or its task
 * listing.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.components.JComponentStatusPanel;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.vars.Const;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class CheckComponents implements Runnable {

    protected final ClientGUI mainGUI;
    protected final JPanel checkComponentsItemsPanel;
    protected final LanguageHandler lang;

    public CheckComponents() {
        mainGUI = ClientGUI.getInstance();
        checkComponentsItemsPanel = mainGUI.getCheckComponentsItemsPanel();
        lang = mainGUI.getLanguageHandler();
    }

    /*-------------------------------------------------------------------------
     * Override Runnable-method
     *-------------------------------------------------------------------------
     * Checks with different functions for required components and gives the
     * user feedback about them
     *-----------------------------------------------------------------------*/
    @Override
    public void run() {
        try {
            boolean threadAdded = Threads.getInstance().addThreadToStack(
                    Thread.currentThread().getName(),
                    Thread.currentThread()
            );

            // A refused registration ends the run before the panel is cleared or any check runs.
            if(!threadAdded) {
                return;
            }

            String os = Function.getShortOSName();
            // Clearing first resets the component count that getComponentPanel uses, so the Java
            // row lands at y 0.
            checkComponentsItemsPanel.removeAll();

            // The Java row is always added first, with status true and the version reported by the
            // running JVM.
            mainGUI.addCheckComponentPanel(
                    getComponentPanel(lang.getTex("java_version"),
                            true,
                            System.getProperty("java.version")
                    )
            );

            // Any other OS name gets only the Java row.
            if(os.equals("windows")) {
                setWindowsComponents();
            } else if(os.equals("mac")) {
                setMacComponents();
            }

            // Make GUI refresh
            synchronized (checkComponentsItemsPanel) {
                checkComponentsItemsPanel.updateUI();
            }

            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*-------------------------------------------------------------------------
     * Get component panel method
     *-------------------------------------------------------------------------
     * Creates the custom panel which belongs to the component check
     *-----------------------------------------------------------------------*/
    protected JComponentStatusPanel getComponentPanel(String name, boolean status, String description) {
        // Returns null when construction fails, and callers pass that result on to
        // addCheckComponentPanel unchanged.
        JComponentStatusPanel panel = null;

        try {
            panel = new JComponentStatusPanel(name, status, description);

            int numComponents = checkComponentsItemsPanel.getComponentCount();
            int componentsHeight = (numComponents * Const.CHECK_COMPONENT_PANEL_ITEM_HEIGHT);
            int componentsPaddingHeight = (numComponents * Const.CHECK_COMPONENT_PANEL_ITEM_PADDING);
            // Rows stack by count: with two rows already present, the new row's y is 2 × item
            // height + 2 × padding; width is fixed at 738.
            int componentsY = (componentsHeight + componentsPaddingHeight);
            panel.setBounds(0, componentsY, 738, Const.CHECK_COMPONENT_PANEL_ITEM_HEIGHT);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return panel;
    }

    /*-------------------------------------------------------------------------
     * Windows component method
     *-------------------------------------------------------------------------
     * Checks several Windows features
     *-----------------------------------------------------------------------*/
    protected void setWindowsComponents() {
        try {
            boolean schtasksUpdaterStatus;
            boolean schtasksStatus;
            String schtasksUpdaterStatusText;
            String schtasksStatusText;

            // Both checks run before any row is added; the command-line row is then added above
            // the updater row, whatever order the checks ran in.
            if(getSchtasksUpdaterStatus()) {
                schtasksUpdaterStatus = true;
                schtasksUpdaterStatusText = "scheduled_updater_task_ok";
            } else {
                schtasksUpdaterStatus = false;
                schtasksUpdaterStatusText = "scheduled_updater_task_error";
            }

            // Each result picks its own text key, so the row shows the matching localized message.
            if(getSchtasksStatus()) {
                schtasksStatus = true;
                schtasksStatusText = "scheduled_task_cli_ok";
            } else {
                schtasksStatus = false;
                schtasksStatusText = "scheduled_task_cli_error";
            }

            mainGUI.addCheckComponentPanel(
                    getComponentPanel(lang.getTex("scheduled_task_cli"),
                            schtasksStatus,
                            lang.getTex(schtasksStatusText)
                    )
            );

            mainGUI.addCheckComponentPanel(
                    getComponentPanel(lang.getTex("scheduled_updater_task"),
                            schtasksUpdaterStatus,
                            lang.getTex(schtasksUpdaterStatusText)
                    )
            );
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*-------------------------------------------------------------------------
     * Mac component method
     *-------------------------------------------------------------------------
     * Checks Mac features
     *-----------------------------------------------------------------------*/
    protected void setMacComponents() {
        try {
            boolean status;
            String statusText;
            String osxNotificationWrapper = Function.getOsxNotificationWrapperPath();

            // Status rests only on whether a file exists at the wrapper path; the wrapper is not
            // started.
            if(Function.fileExists(osxNotificationWrapper)) {
                status = true;
                statusText = "notification_wrapper_ok";
            } else {
                status = false;
                statusText = "notification_wrapper_error";
            }

            mainGUI.addCheckComponentPanel(
                    getComponentPanel(lang.getTex("notification_wrapper"),
                            status,
                            lang.getTex(statusText)
                    )
            );
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*-------------------------------------------------------------------------
     * Windows "schtasks.exe" method
     *-------------------------------------------------------------------------
     * Check if the Windows command line tool "schtasks.exe" is available and
     * works
     *-----------------------------------------------------------------------*/
    protected boolean getSchtasksStatus() {
        boolean status = false;

        try {
            // waitFor blocks until "schtasks /?" ends, and exit code 0 counts as available. A
            // launch failure is reported and counts as unavailable. Its output is discarded, so no
            // pipe can fill up and block it.
            Process p = new ProcessBuilder("schtasks", "/?").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            p.waitFor();

            if (p.exitValue() == 0) {
                status = true;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return status;
    }

    /*-------------------------------------------------------------------------
     * Windows "schtasks.exe" updater task method
     *-------------------------------------------------------------------------
     * Check if the updater task for Windows has been set
     *-----------------------------------------------------------------------*/
    protected boolean getSchtasksUpdaterStatus() {
        // Lists the scheduled tasks and returns true as soon as a stdout line contains the updater
        // task name. The exit code is not checked, so a missing task, a failed launch or an
        // exception before a match all give false.
        boolean status = false;

        try {
            String line;
            Process proc = Runtime.getRuntime().exec(new String[]{"schtasks", "/QUERY"});
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            // Reading stdout up to the match or the end of output happens before waitFor.
            while((line = stdInput.readLine()) != null) {
                if(StringUtils.contains(line, "ESO-Hub-Client-Updater")) {
                    status = true;
                    break;
                }
            }

            stdInput.close();
            proc.waitFor();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return status;
    }
}
