/*
 * Label whose tooltips use plain 14-point Roboto with the app's dark background and active text
 * colour.
 */
package com.lorrodex.eso.client.components;

import com.lorrodex.eso.client.vars.Colors;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JToolTip;

@SuppressWarnings("serial")
public class JTooltipLabel extends JLabel {
    @Override
    public JToolTip createToolTip() {
        // Starting from the standard tooltip keeps its usual setup; only its look is changed.
        JToolTip toolTip = super.createToolTip();
        toolTip.setFont(new Font("Roboto", Font.PLAIN, 14));
        toolTip.setBackground(Colors.SCROLLBAR_BUTTON_BORDER_COLOR);
        toolTip.setForeground(Colors.ACTIVE_TEXT_COLOR);

        return toolTip;
    }
}
