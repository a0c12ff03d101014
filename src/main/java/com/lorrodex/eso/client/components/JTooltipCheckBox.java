/*
 * A checkbox gives its tooltip a custom font and colours, and can be set without firing its item
 * listeners.
 */
package com.lorrodex.eso.client.components;

import com.lorrodex.eso.client.vars.Colors;

import java.awt.Font;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JToolTip;

public class JTooltipCheckBox extends JCheckBox {

    @Override
    public JToolTip createToolTip() {
        JToolTip tip = super.createToolTip();
        tip.setFont(new Font("Roboto", Font.PLAIN, 14));
        tip.setBackground(Colors.SCROLLBAR_BUTTON_BORDER_COLOR);
        tip.setForeground(Colors.ACTIVE_TEXT_COLOR);
        return tip;
    }

    /**
     * The listeners are detached, the state is set, and then they are added back. This lets code
     * sync the box from stored state without starting the actions a user click would.
     */
    public void setSelectedState(boolean status) {
        ItemListener[] itemListeners = getItemListeners();
        for (ItemListener l : itemListeners) {
            removeItemListener(l);
        }
        setSelected(status);
        for (ItemListener l : itemListeners) {
            addItemListener(l);
        }
    }
}
