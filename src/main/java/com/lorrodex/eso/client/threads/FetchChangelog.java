/*
 * Loads either the add-on or the client changelog from the server and shows it in the panel passed
 * in. run registers its thread, first interrupting and waiting out a registered thread of the same
 * name, disables the matching refresh label and shows a loading line. It then builds a bold
 * version label and a wrapped bullet label for each entry and line into an ordered map, and only
 * after the whole response is processed does it append them and remove the loading line. On
 * failure the panel shows an error line instead, and the finally block refreshes the panel,
 * re-enables the label and deregisters the thread.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.gui.GUIHelper;
import com.lorrodex.eso.client.gui.ResourceHelper;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.web.WebClass;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchChangelog implements Runnable {

    public enum Changelog {AddOn, Client}

    protected final WebClass web;
    protected final LanguageHandler lang;
    protected final JPanel changelogPanel;
    /**
     * Queued labels are keyed by a counter that starts at 1; run clears neither the map nor
     * labelCount, so queued labels stay for the life of the instance.
     */
    protected final LinkedHashMap<Integer, JLabel> labels;
    protected final Changelog changelog;
    protected int labelCount;

    public FetchChangelog(Changelog changelog, ClientGUI mainGUI,
                          JPanel changelogPanel) {
        this.web = mainGUI.getWebClass();
        this.lang = mainGUI.getLanguageHandler();
        this.changelogPanel = changelogPanel;
        this.labels = new LinkedHashMap<>();
        this.changelog = changelog;
        this.labelCount = 1;
    }

    /*-------------------------------------------------------------------------
     * Override "Runnable"-method
     *-------------------------------------------------------------------------
     * Run the thread
     *-----------------------------------------------------------------------*/
    @Override
    public void run() {
        try {
            boolean addedThread = Threads.getInstance().addThreadToStack(
                    Thread.currentThread().getName(),
                    Thread.currentThread()
            );

            // When registration is refused, the thread registered under this name is interrupted
            // and polled once per second until it ends, and then this thread registers in its
            // place.
            if(!addedThread) {
                Thread prevThread = Threads.getInstance().getThreadFromStack(
                        Thread.currentThread().getName()
                );
                prevThread.interrupt();
                while (prevThread.isAlive()) {
                    Thread.sleep(1000);
                }
                Threads.getInstance().addThreadToStack(
                        Thread.currentThread().getName(),
                        Thread.currentThread()
                );
            }

            // AddOn maps to the Dashboard refresh label, and Client to the Information page's
            // label.
            if(this.changelog == Changelog.AddOn) {
                ClientGUI.getInstance().setDashboardChangelogRefreshLabelEnabled(false);
            } else {
                ClientGUI.getInstance().setInformationClientChangelogRefreshLabelEnabled(false);
            }

            this.changelogPanel.removeAll();
            // The loading line is added directly as the panel's only component, which the
            // remove(0) below relies on.
            createVersionLabel(lang.getTex("dashboard_changelog_loading"), true);
            JSONObject changelogResult;

            if(this.changelog == Changelog.Client) {
                changelogResult = this.web.getClientChangelog(this.lang.getLanguage());
            } else {
                changelogResult = this.web.getAddOnChangelog(this.lang.getLanguage());
            }

            if(changelogResult != null && changelogResult.has("changelog")) {
                JSONArray responseJson = changelogResult.getJSONArray("changelog");
                int changelogEntries = responseJson.length();

                // For an entry with version "1.2" and lines "a" and "b", this queues three labels
                // keyed 1, 2 and 3: the localized version word plus "1.2", then "a", then "b".
                for(int i = 0; i < changelogEntries; ++i) {
                    createVersionLabel(
                            lang.getTex("version") + " " + responseJson.getJSONObject(i).getString("version"),
                            false
                    );

                    JSONArray lines = responseJson.getJSONObject(i).getJSONArray("lines");
                    int linesLength = lines.length();

                    for(int x = 0; x < linesLength; ++x) {
                        createTextLabel(lines.getString(x));
                    }
                }

                appendLabels();
                // Index 0 is still the loading line, because the queued labels were appended after
                // it.
                this.changelogPanel.remove(0);
            } else {
                // Reached when the server returned null or a result without a changelog key.
                changelogPanel.removeAll();
                createVersionLabel(lang.getTex("dashboard_changelog_error"), true);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            // A failed load, such as an entry without version or lines, also shows the error text.
            changelogPanel.removeAll();
            createVersionLabel(lang.getTex("dashboard_changelog_error"), true);
        } finally {
            this.changelogPanel.updateUI();

            if(this.changelog == Changelog.AddOn) {
                ClientGUI.getInstance().setDashboardChangelogRefreshLabelEnabled(true);
            } else {
                ClientGUI.getInstance().setInformationClientChangelogRefreshLabelEnabled(true);
            }

            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        }
    }

    /*-------------------------------------------------------------------------
     * Create version label "JLabel"-method
     *-------------------------------------------------------------------------
     * Creates the version construct to show the user which version has which
     * changes
     *-----------------------------------------------------------------------*/
    protected void createVersionLabel(String text, boolean instantAppend) {
        try {
            JLabel label = GUIHelper.getLabel(text,
                    Font.BOLD,
                    14,
                    Color.WHITE
            );
            label.setBorder(BorderFactory.createEmptyBorder(13, 8, 6, 8));

            // True puts the label on the panel at once, which is used for loading and error text;
            // false queues it for appendLabels, so it shows only once the whole list is built.
            if(instantAppend) {
                this.changelogPanel.add(label);
            } else {
                this.labels.put(this.labelCount, label);
                ++this.labelCount;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*-------------------------------------------------------------------------
     * Create text label "JLabel"-method
     *-------------------------------------------------------------------------
     * Creates the information construct to tell the user what has changed
     *-----------------------------------------------------------------------*/
    protected void createTextLabel(String text) {
        try {
            // Entries wrap inside their box: the client changelog's box on the Information page
            // is narrower than the Dashboard's add-on changelog box.
            JLabel label = GUIHelper.getLabel(
                    "<html><div width=\"" + (this.changelog == Changelog.Client ? 340 : 670) + "\">" + text + "</div></html>",
                    Font.PLAIN,
                    13,
                    Color.WHITE
            );
            label.setBorder(BorderFactory.createEmptyBorder(1, 18, 2, 8));
            label.setVerticalAlignment(JLabel.TOP);
            label.setVerticalTextPosition(JLabel.TOP);
            ResourceHelper.setComponentIcon(label, "circle-changelog.png", 8, 11);

            this.labels.put(this.labelCount, label);
            ++this.labelCount;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /*-------------------------------------------------------------------------
     * Append labels "JLabel"-method
     *-------------------------------------------------------------------------
     * Appends all given labels to the changelog panel
     *-----------------------------------------------------------------------*/
    protected void appendLabels() {
        try {
            // LinkedHashMap iterates in insertion order, so versions and their lines appear in
            // server order.
            if(!this.labels.isEmpty()) {
                for(Map.Entry<Integer, JLabel> entry: this.labels.entrySet()) {
                    this.changelogPanel.add(entry.getValue());
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
