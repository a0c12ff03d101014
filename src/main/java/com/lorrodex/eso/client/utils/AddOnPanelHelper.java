/*
 * Keeps the add-on list panel taken from ClientGUI in step with the installed add-ons. Each added
 * panel is followed by a rigid spacer. Panels are found by folder name, and panels whose folder
 * names are missing from a given list are removed together with the spacer that follows each one.
 * The methods synchronize on the helper instance, and repaints go through updateUI while holding
 * the panel's monitor.
 */
package com.lorrodex.eso.client.utils;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.components.JAddOnPanel;
import com.lorrodex.eso.client.vars.Const;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JPanel;

public class AddOnPanelHelper {

    //Main comp
    protected final JPanel addonsItemsPanel;

    //ctor
    public AddOnPanelHelper() {
        // The panel reference is captured once, so every method works on the panel that existed
        // when this helper was built.
        this.addonsItemsPanel = ClientGUI.getInstance().getAddonsItemsPanel();
    }

    public synchronized void addAddOnToPanel(final JAddOnPanel addOnPanel) {
        addonsItemsPanel.add(addOnPanel);
        // The spacer has height Const.ADDON_PANEL_ITEM_PADDING and the add-on panel's current
        // width, which is 0 if it has not been laid out yet; removeNoExistingPanels relies on this
        // spacer always coming right after its panel.
        addonsItemsPanel.add(Box.createRigidArea(new Dimension(addOnPanel.getBounds().width, Const.ADDON_PANEL_ITEM_PADDING)));

        synchronized (this.addonsItemsPanel) {
            addonsItemsPanel.updateUI();
        }
    }

    /**
     * This is a linear scan over the children that returns the first panel with an equal folder
     * name, or null when none matches, the list panel is null, or an exception is logged.
     */
    public synchronized JAddOnPanel getJAddonPanel(final String folderName) {
        try {
            JAddOnPanel panel = null;

            if(this.addonsItemsPanel != null) {
                final Component[] addons = this.addonsItemsPanel.getComponents();
                for(Component comp : addons) {
                    if(comp instanceof JAddOnPanel addOnPanel) {
                        if(addOnPanel.getAddonFolderName().equals(folderName)) {
                            panel = addOnPanel;
                            break;
                        }
                    }
                }
            }

            return panel;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return null;
        }
    }

    public synchronized void removeNoExistingPanels(final ArrayList<String> addOns) {
        // An empty list skips everything, including the repaint, so it never clears the whole
        // panel.
        if(!addOns.isEmpty()) {
            if(this.addonsItemsPanel != null) {
                final Component[] addons = this.addonsItemsPanel.getComponents();

                // The loop walks the array returned by getComponents, so removing children does
                // not disturb it. For example, with [A, gap, B, gap] and list ["B"], A is removed
                // and the flag is set, the first gap is removed and the flag is cleared, and B and
                // its gap are kept.
                boolean removeSpacer = false;
                for(Component comp : addons) {
                    if(comp instanceof JAddOnPanel panel) {
                        if(!addOns.contains(panel.getAddonFolderName())) {
                            this.addonsItemsPanel.remove(panel);
                            removeSpacer = true;
                        }
                    } else if(removeSpacer) {
                        this.addonsItemsPanel.remove(comp);
                        removeSpacer = false;
                    }
                }
            }

            // If the list panel is null, requireNonNull throws a NullPointerException to the
            // caller instead of repainting.
            synchronized (Objects.requireNonNull(this.addonsItemsPanel)) {
                addonsItemsPanel.updateUI();
            }
        }
    }
}
