/*
 * Mouse listener that recolors a hovered JLabel: the active link color on enter and the normal
 * link color on exit. Attach it only to JLabels, because both handlers cast the event source.
 */
package com.lorrodex.eso.client.utils;

import com.lorrodex.eso.client.vars.Colors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class LinkHover extends MouseAdapter {
    @Override
    public void mouseEntered(MouseEvent e)
    {
        ((JLabel) e.getSource()).setForeground(Colors.LINK_ACTIVE_COLOR);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        ((JLabel) e.getSource()).setForeground(Colors.LINK_COLOR);
    }
}
