/*
 * A fixed, absolutely laid-out panel shows one named component with an ok or error icon chosen by
 * the status flag and a description line underneath. Everything is set once in the constructor,
 * and nothing can be changed after that.
 */
package com.lorrodex.eso.client.components;

import com.lorrodex.eso.client.gui.GUIHelper;
import com.lorrodex.eso.client.gui.ResourceHelper;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.vars.Colors;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JComponentStatusPanel extends JPanel {

    protected final String name;
    protected final String statusDescription;

    /**
     * The status flag is only used to pick the icon file; the name and description are shown
     * exactly as passed in.
     */
    public JComponentStatusPanel(String name, boolean status, String statusDescription) {
        this.name = name;
        this.statusDescription = statusDescription;
        String iconName = status ? "ok.png" : "error.png";

        try {
            setName("JComponentStatusPanel_" + this.name);
            setDoubleBuffered(false);
            setBackground(Colors.INPUT_BACKGROUND_COLOR);
            // With a null layout each label is placed by setBounds at fixed pixel positions, with
            // the text starting 64 pixels from the left to clear the icon.
            setLayout(null);

            // Icon
            JLabel iconLabel = GUIHelper.getLabel();
            iconLabel.setName("JComponentStatusPanel_IconLabel_" + this.name);
            iconLabel.setBounds(12, 8, 48, 48);
            ResourceHelper.setComponentIcon(iconLabel, iconName, 36, 36);

            // Name
            JLabel nameLabel = GUIHelper.getLabel(this.name, Font.BOLD, 15, Colors.NOTIFICATION_PANEL_COLOR);
            nameLabel.setName("JComponentStatusPanel_NameLabel_" + this.name);
            nameLabel.setText(this.name);
            nameLabel.setBounds(64, 8, 600, 25);

            // Status Description
            JLabel descriptionLabel = GUIHelper.getLabel(this.statusDescription, Font.PLAIN, 13);
            descriptionLabel.setName("JComponentStatusPanel_DescriptionLabel_" + this.name);
            descriptionLabel.setBounds(64, 27, 600, 25);

            add(iconLabel);
            add(nameLabel);
            add(descriptionLabel);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
