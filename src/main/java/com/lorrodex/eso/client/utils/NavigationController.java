/*
 * Keeps a registry of navigation entries, each pairing a content panel with its menu label and two
 * icon resource names, keyed by the label's component name. addElement fills the registry and
 * remembers the first panel added as active. setActiveElement then shows the matching panel,
 * whitens its label and gives it the on icon, hides and dims every other entry, and finally asks
 * the main GUI to hide its check components panel. Errors in either method go to ExceptionHandler
 * instead of propagating.
 */
package com.lorrodex.eso.client.utils;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.vars.Colors;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Handles the top navigation menu, activating different JPanels
 */
public class NavigationController {

    /**
     * Outer key is the label name; each inner map holds "panel", "label", "icon_on" and
     * "icon_off".
     */
    protected final HashMap<String, HashMap<String, Object>> elementList = new HashMap<>();
    protected final ClientGUI mainGUI;
    protected JPanel activeElement;

    public NavigationController(ClientGUI mainGUI) {
        this.mainGUI = mainGUI;
    }

    /**
     * Add an element to the navigation controller
     * @param panel
     * @param label
     * @param iconOn
     * @param iconOff
     */
    public void addElement(JPanel panel, JLabel label, String iconOn, String iconOff) {
        try {
            if(activeElement == null){
                activeElement = panel;
            }

            HashMap<String, Object> data = new HashMap<>();
            data.put("panel", panel);
            data.put("label", label);
            data.put("icon_on", iconOn);
            data.put("icon_off", iconOff);

            // Labels need distinct names: a second label with the same name replaces the earlier
            // entry, and a label with no name is stored under a null key.
            elementList.put(label.getName(), data);
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Deactivate all JPanels and activate only the specific one
     * @param key
     */
    public void setActiveElement(String key) {
        try {
            for(Map.Entry<String, HashMap<String,Object>> pair: elementList.entrySet()) {
                HashMap<String,Object> data = pair.getValue();
                JPanel panel = (JPanel) data.get("panel");
                JLabel label = (JLabel) data.get("label");

                // If the key matches no entry, every panel is hidden and activeElement keeps its
                // previous value.
                if(pair.getKey().equals(key)) {
                    activeElement = panel;
                    panel.setVisible(true);
                    label.setForeground(Colors.ACTIVE_TEXT_COLOR);
                    // Icon names resolve to classpath resources at the root with a .png suffix, so
                    // "home" becomes "/home.png".
                    label.setIcon(new ImageIcon(this.getClass().getResource("/"+data.get("icon_on")+".png")));
                } else {
                    panel.setVisible(false);
                    label.setForeground(Colors.INACTIVE_TEXT_COLOR);
                    label.setIcon(new ImageIcon(this.getClass().getResource("/"+data.get("icon_off")+".png")));
                }
            }

            mainGUI.hideCheckComponentsPanel();
        } catch(Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Return the actual panel
     * @return
     */
    public JPanel getActiveElement() {
        return activeElement;
    }
}
