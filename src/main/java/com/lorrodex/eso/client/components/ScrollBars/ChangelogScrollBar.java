/*
 * Swing scroll bar look with a changelog-specific track colour, shared thumb colours, and flat
 * arrow buttons in place of the defaults. BasicScrollBarUI calls configureScrollBarColors and the
 * two button factories while the UI is installed on a scroll bar, so these overrides take effect
 * when setUI is applied. Both factories build the same button and differ only in which edge gets
 * the separator line.
 */
package com.lorrodex.eso.client.components.ScrollBars;

import com.lorrodex.eso.client.vars.Colors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class ChangelogScrollBar extends BasicScrollBarUI {
    @Override
    protected void configureScrollBarColors() {
        trackColor = Colors.SCROLLBAR_CHANGELOG_TRACK_COLOR;
        thumbColor = Colors.SCROLLBAR_THUMB_COLOR;
        thumbDarkShadowColor = Colors.SCROLLBAR_THUMB_DARK_SHADOW_COLOR;
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        // Arguments are direction, background, shadow, dark shadow and highlight; the enabled
        // arrow is drawn in the dark shadow colour.
        BasicArrowButton button = new BasicArrowButton(
            orientation,
            Colors.INPUT_BACKGROUND_COLOR,
            Colors.INPUT_BACKGROUND_COLOR,
            Colors.BORDER_INPUT_COLOR,
            Colors.INPUT_BACKGROUND_COLOR
        );
        button.setOpaque(true);
        // Not focusable, so clicking an arrow leaves focus with the scrolled content.
        button.setFocusable(false);
        // The outer border fills top and sides in the background colour; the inner one draws a
        // one-pixel bottom line that separates this button from the track.
        button.setBorder(new CompoundBorder(
            BorderFactory.createMatteBorder(1, 1, 0, 1, Colors.INPUT_BACKGROUND_COLOR),
            BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.SCROLLBAR_BUTTON_BORDER_COLOR)
        ));

        return button;
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        BasicArrowButton button = new BasicArrowButton(
            orientation,
            Colors.INPUT_BACKGROUND_COLOR,
            Colors.INPUT_BACKGROUND_COLOR,
            Colors.BORDER_INPUT_COLOR,
            Colors.INPUT_BACKGROUND_COLOR
        );
        button.setOpaque(true);
        button.setFocusable(false);
        // Mirrors the decrease button: the separator line sits on top, facing the track.
        button.setBorder(new CompoundBorder(
            BorderFactory.createMatteBorder(0, 1, 1, 1, Colors.INPUT_BACKGROUND_COLOR),
            BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.SCROLLBAR_BUTTON_BORDER_COLOR)
        ));

        return button;
    }
}
