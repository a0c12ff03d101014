/*
 * Reports the local version string of every add-on panel in the add-ons list to the web API, along
 * with the user's token. It first registers the current thread's name in the shared Threads
 * registry and returns at once if that name is already registered, so two threads with the same
 * name never run this together. No request is sent when the token is empty, the add-ons panel is
 * absent, or it has no components.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.User;
import com.lorrodex.eso.client.components.JAddOnPanel;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.web.WebClass;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JPanel;

public class SetAddOnVersions implements Runnable {


    /**
     * @var WebClass web
     */
    protected final WebClass web;

    /**
     * @var User user
     */
    protected final User user;

    /**
     * The web client and user are captured once here, but the token is read from the user each
     * time run executes.
     */
    public SetAddOnVersions() {
        ClientGUI mainGUI = ClientGUI.getInstance();
        this.web = mainGUI.getWebClass();
        this.user = mainGUI.getUser();
    }

    @Override
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            if (!this.user.getUserToken().isEmpty()) {

                // define params
                final HashMap<String, String> params = new HashMap<>();

                // get addonspanel items
                ClientGUI mainUI = ClientGUI.getInstance();
                JPanel addonsPanel = mainUI.getAddonsItemsPanel();

                if (addonsPanel != null) {
                    // loop over addon panels
                    Component[] addons = addonsPanel.getComponents();

                    if (addons.length > 0) {
                        // Children that are not add-on panels are skipped, so a list holding none
                        // still sends a request carrying only the token.
                        for (Component comp : addons) {

                            if (comp instanceof JAddOnPanel) {
                                JAddOnPanel panel = (JAddOnPanel) comp;
                                // A panel for folder Foo at version 1.2 adds addon_versions[Foo] =
                                // 1.2; if two panels share a folder name, the later one overwrites
                                // the earlier.
                                params.put("addon_versions[" + panel.getAddonFolderName() + "]", panel.getLocalVersionStr());
                            }
                        }

                        // set token to the params
                        params.put("token", this.user.getUserToken());

                        // set the addons
                        this.web.apiCall(WebClass.Call.SetAddOnVersions, params);
                    }
                }
            }

            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
