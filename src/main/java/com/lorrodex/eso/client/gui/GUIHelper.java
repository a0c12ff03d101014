package com.lorrodex.eso.client.gui;

import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.components.JTooltipCheckBox;
import com.lorrodex.eso.client.components.JTooltipLabel;
import com.lorrodex.eso.client.vars.Colors;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Static factories giving components the shared font, colours and borders. The font name "Roboto"
 * resolves only after ResourceHelper.registerFont has run; otherwise Java substitutes a default
 * font.
 */
public class GUIHelper {
    /**
     * Font weights are Font style constants such as PLAIN or BOLD, passed as the style argument of
     * Font.
     */
    protected static final int DEFAULT_LABEL_TEXT_SIZE = 14;
    protected static final int DEFAULT_LABEL_FONT_WEIGHT = Font.PLAIN;
    protected static final Color DEFAULT_LABEL_FOREGROUND = Colors.ACTIVE_TEXT_COLOR;

    protected static final int DEFAULT_GRADIENT_BUTTON_TEXT_SIZE = 13;
    protected static final int DEFAULT_GRADIENT_BUTTON_FONT_WEIGHT = Font.BOLD;
    protected static final Color DEFAULT_GRADIENT_BUTTON_FOREGROUND = Colors.ACTIVE_TEXT_COLOR;
    protected static final Color DEFAULT_GRADIENT_BUTTON_START_COLOR = Colors.BUTTON_GREEN_COLOR_START;
    protected static final Color DEFAULT_GRADIENT_BUTTON_END_COLOR = Colors.BUTTON_GREEN_COLOR_END;
    protected static final Color DEFAULT_GRADIENT_BUTTON_HOVER_START_COLOR = Colors.BUTTON_GREEN_COLOR_HOVER_START;
    protected static final Color DEFAULT_GRADIENT_BUTTON_HOVER_END_COLOR = Colors.BUTTON_GREEN_COLOR_HOVER_END;

    protected static final int DEFAULT_TEXT_FIELD_TEXT_SIZE = 14;
    protected static final int DEFAULT_TEXT_FIELD_FONT_WEIGHT = Font.PLAIN;
    protected static final Color DEFAULT_TEXT_FIELD_FOREGROUND = Colors.ACTIVE_TEXT_COLOR;
    protected static final Color DEFAULT_TEXT_FIELD_BACKGROUND = Colors.INPUT_BACKGROUND_COLOR;

    protected static final int DEFAULT_CHECK_BOX_TEXT_SIZE = 13;
    protected static final int DEFAULT_CHECK_BOX_FONT_WEIGHT = Font.PLAIN;
    protected static final Color DEFAULT_CHECK_BOX_FOREGROUND = Colors.TEXT_COLOR_REGULAR;

    /**
     * Returns an empty JLabel with preset font and color.
     *
     * @return A preset JLabel.
     */
    public static JLabel getLabel() {
        // The text is empty, so the caller can set text or an icon later.
        return getLabel("", DEFAULT_LABEL_FONT_WEIGHT, DEFAULT_LABEL_TEXT_SIZE, DEFAULT_LABEL_FOREGROUND);
    }

    /**
     * Returns a JLabel with preset font, color and the given text value.
     *
     * @param   text    A text value for this label.
     *
     * @return A preset JLabel.
     */
    public static JLabel getLabel(final String text) {
        return getLabel(text, DEFAULT_LABEL_FONT_WEIGHT, DEFAULT_LABEL_TEXT_SIZE, DEFAULT_LABEL_FOREGROUND);
    }

    /**
     * Returns a JLabel with preset font, color, the given text value and font weight.
     *
     * @param   text        The text value for this label.
     * @param   fontWeight  The font weight to associate with this label.
     *
     * @return A preset JLabel.
     */
    public static JLabel getLabel(final String text, final int fontWeight) {
        return getLabel(text, fontWeight, DEFAULT_LABEL_TEXT_SIZE, DEFAULT_LABEL_FOREGROUND);
    }

    /**
     * Returns a JLabel with preset font, color, the given text value, font weight and font size.
     *
     * @param   text        The text value for this label.
     * @param   fontWeight  The font weight to associate with this label.
     * @param   fontSize    The font size to associate with this label.
     *
     * @return A preset JLabel.
     */
    public static JLabel getLabel(final String text, final int fontWeight, final int fontSize) {
        return getLabel(text, fontWeight, fontSize, DEFAULT_LABEL_FOREGROUND);
    }

    /**
     * Returns a JLabel with preset font and the given text value and foreground color.
     *
     * @param   text        The text value for this label.
     * @param   foreground  The foreground color to associate with this label.
     *
     * @return A preset JLabel.
     */
    public static JLabel getLabel(final String text, final Color foreground) {
        return getLabel(text, DEFAULT_LABEL_FONT_WEIGHT, DEFAULT_LABEL_TEXT_SIZE, foreground);
    }

    /**
     * Returns a JLabel with preset font and the given text value, font weight, font size and foreground color.
     *
     * @param   text        The text value for this label.
     * @param   fontWeight  The font weight to associate with this label.
     * @param   fontSize    The font size to associate with this label.
     * @param   foreground  The foreground color to associate with this label.
     *
     * @return A preset JLabel.
     */
    public static JLabel getLabel(final String text, final int fontWeight, final int fontSize, final Color foreground) {
        JLabel label = new JLabel();
        // Double buffering is off on each component. Swing still buffers painting when an
        // ancestor, such as the root pane, is double buffered.
        label.setDoubleBuffered(false);
        label.setFont(new Font("Roboto", fontWeight, fontSize));
        label.setForeground(foreground);
        label.setText(text);

        return label;
    }

    /**
     * Returns a JLabel with preset font and the given text value, font weight, font size and foreground color and with
     * an attached JToolTip.
     *
     * @param   text        The text value for this label.
     * @param   fontWeight  The font weight to associate with this label.
     * @param   fontSize    The font size to associate with this label.
     * @param   foreground  The foreground color to associate with this label.
     *
     * @return A preset JTooltipLabel.
     */
    public static JTooltipLabel getTooltipLabel(final String text, final int fontWeight, final int fontSize, final Color foreground) {
        // Same setup as the four-argument getLabel, so a change to one should be made to the
        // other.
        JTooltipLabel label = new JTooltipLabel();
        label.setDoubleBuffered(false);
        label.setFont(new Font("Roboto", fontWeight, fontSize));
        label.setForeground(foreground);
        label.setText(text);

        return label;
    }

    /**
     * Returns a title JLabel with preset font, color and position.
     *
     * @param   text    The text value for this label.
     * @param   x       The x-coordinate of the new location.
     * @param   y       The y-coordinate of the new location.
     * @param   width   The new width of this component.
     * @param   height  The new height of this component.
     *
     * @return  A preset title JLabel.
     */
    public static JLabel getTitleLabel(final String text, final int x, final int y, final int width, final int height) {
        JLabel titleLabel = getLabel(text, Font.BOLD, DEFAULT_LABEL_TEXT_SIZE, DEFAULT_LABEL_FOREGROUND);
        // Bounds take effect only when the parent has a null layout; any layout manager overrides
        // them.
        titleLabel.setBounds(x, y, width, height);
        // A 1px bottom border draws an underline across the full label width.
        titleLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.BORDER_BRIGHT_COLOR));

        return titleLabel;
    }

    /**
     * Returns a JPanel with preset dimension positions and layout manager.
     *
     * @param   background  The background color to associate with this panel.
     * @param   layout      The layout manager to associate with this panel.
     * @param   x           The x-coordinate of the new location.
     * @param   y           The y-coordinate of the new location.
     * @param   width       The width of the new location.
     * @param   height      The height of the new location.
     *
     * @return  A preset JPanel.
     */
    public static JPanel getPanel(final Color background, final LayoutManager layout, final int x, final int y, final int width, final int height) {
        JPanel panel = new JPanel();
        // Preferred, minimum and maximum are the same size. Layouts that honour them, such as
        // BoxLayout, can neither stretch nor shrink the panel.
        Dimension dimensions = new Dimension(width, height);

        panel.setDoubleBuffered(false);
        panel.setBackground(background);
        panel.setLayout(layout);
        panel.setPreferredSize(dimensions);
        panel.setMaximumSize(dimensions);
        panel.setMinimumSize(dimensions);
        // Bounds matter only under a null layout in the parent.
        panel.setBounds(x, y, width, height);

        return panel;
    }

    /**
     * Returns a JPanel with preset dimension positions.
     *
     * @param   background  The background color to associate with this panel.
     * @param   x           The x-coordinate of the new location.
     * @param   y           The y-coordinate of the new location.
     * @param   width       The width of the new location.
     * @param   height      The height of the new location.
     *
     * @return  A preset JPanel.
     */
    public static JPanel getScrollPanel(final Color background, final int x, final int y, final int width, final int height) {
        // No size limits and the default FlowLayout, so the preferred size follows the children
        // and a scroll pane viewport can scroll it.
        JPanel panel = new JPanel();

        panel.setDoubleBuffered(false);
        panel.setBackground(background);
        panel.setBounds(x, y, width, height);

        return panel;
    }

    /**
     * Returns a JGradientButton with preset borders, font, text and color gradients.
     *
     * @param   text    The text value of this button.
     *
     * @return  A preset JGradientButton.
     */
    public static JGradientButton getGradientButton(final String text) {
        return getGradientButton(
            text,
            DEFAULT_GRADIENT_BUTTON_FONT_WEIGHT,
            DEFAULT_GRADIENT_BUTTON_TEXT_SIZE,
            DEFAULT_GRADIENT_BUTTON_FOREGROUND,
            DEFAULT_GRADIENT_BUTTON_START_COLOR,
            DEFAULT_GRADIENT_BUTTON_END_COLOR,
            DEFAULT_GRADIENT_BUTTON_HOVER_START_COLOR,
            DEFAULT_GRADIENT_BUTTON_HOVER_END_COLOR
        );
    }

    /**
     * Returns a JGradientButton with preset borders, font, text and color gradients.
     *
     * @param   text                    The text value of this button.
     * @param   fontWeight              The font weight to associate with this button.
     * @param   fontSize                The font size to associate with this button.
     * @param   foreground              The foreground color to associate with this button.
     * @param   startGradientColor      The color value to start the gradient of the button.
     * @param   endGradientColor        The color value to end the gradient of the button.
     * @param   startHoverGradientColor The color value to start the gradient if the button is hovered.
     * @param   endHoverGradientColor   The color value to end the gradient if the button is hovered.
     *
     * @return  A preset JGradientButton.
     */
    public static JGradientButton getGradientButton(final String text, final int fontWeight, final int fontSize, final Color foreground, final Color startGradientColor, final Color endGradientColor, final Color startHoverGradientColor, final Color endHoverGradientColor) {
        JGradientButton button = new JGradientButton(startGradientColor, endGradientColor, startHoverGradientColor, endHoverGradientColor);

        button.setFont(new Font("Roboto", fontWeight, fontSize));
        button.setForeground(foreground);
        button.setText(text);
        button.setDoubleBuffered(false);
        // Insets total 1px on top, right and bottom and 7px on the left: a 1px line plus 6px of
        // padding.
        button.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR), new EmptyBorder(0, 6, 0, 0)));
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));

        return button;
    }

    /**
     * Returns a JTextField with preset foreground, background, borders and font.
     *
     * @return  A preset JTextField.
     */
    public static JTextField getTextField() {
        return getTextField(DEFAULT_TEXT_FIELD_FONT_WEIGHT, DEFAULT_TEXT_FIELD_TEXT_SIZE, DEFAULT_TEXT_FIELD_FOREGROUND, DEFAULT_TEXT_FIELD_BACKGROUND);
    }

    /**
     * Returns a JTextField with preset properties.
     *
     * @param   fontWeight  The font weight to associate with this text field.
     * @param   fontSize    The font size to associate with this text field.
     * @param   foreground  The foreground color to associate with this text field.
     * @param   background  The background color to associate with this text field.
     *
     * @return  A preset JTextField.
     */
    public static JTextField getTextField(final int fontWeight, final int fontSize, final Color foreground, final Color background) {
        JTextField textField = new JTextField();

        textField.setDoubleBuffered(false);
        textField.setFont(new Font("Roboto", fontWeight, fontSize));
        textField.setForeground(foreground);
        textField.setBackground(background);
        // Insets total 3px top and bottom (1 + 2) and 5px left and right (1 + 4).
        textField.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_INPUT_COLOR), new EmptyBorder(2, 4, 2, 4)));
        // The caret takes the active text colour rather than the look-and-feel default, which need
        // not contrast with the custom background.
        textField.setCaretColor(Colors.ACTIVE_TEXT_COLOR);

        return textField;
    }

    /**
     * Returns a JCheckBox with preset border, font and icons.
     *
     * @param   text    The text value for this checkbox.
     *
     * @return  A preset JCheckBox.
     */
    public static JCheckBox getCheckBox(final String text) {
        JCheckBox checkBox = new JCheckBox();

        checkBox.setDoubleBuffered(false);
        checkBox.setFont(new Font("Roboto", DEFAULT_CHECK_BOX_FONT_WEIGHT, DEFAULT_CHECK_BOX_TEXT_SIZE));
        checkBox.setForeground(DEFAULT_CHECK_BOX_FOREGROUND);
        checkBox.setText(text);
        // Not opaque, so the parent's background shows behind the box and its text.
        checkBox.setOpaque(false);
        checkBox.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR));
        checkBox.setCursor(new Cursor(Cursor.HAND_CURSOR));
        checkBox.setFocusPainted(false);
        // The 2px gap sits between the 20x20 icon and the text.
        checkBox.setIconTextGap(2);

        // The 20x20 images replace the look-and-feel box for the unchecked and checked states. If
        // loading fails, the error goes to ExceptionHandler and the default icon stays.
        ResourceHelper.setComponentIcon(checkBox, "square-o.png", 20, 20);
        ResourceHelper.setComponentIconSelected(checkBox, "check-square-o.png", 20, 20);

        return checkBox;
    }

    /**
     * Returns a JTooltipCheckBox with preset border, font and icons.
     *
     * @param   text    The text value for this checkbox.
     *
     * @return  A preset JTooltipCheckBox.
     */
    public static JTooltipCheckBox getTooltipCheckBox(final String text) {
        // Same setup as getCheckBox except for the class, so keep the two in step when changing
        // either.
        JTooltipCheckBox checkBox = new JTooltipCheckBox();

        checkBox.setDoubleBuffered(false);
        checkBox.setFont(new Font("Roboto", DEFAULT_CHECK_BOX_FONT_WEIGHT, DEFAULT_CHECK_BOX_TEXT_SIZE));
        checkBox.setForeground(DEFAULT_CHECK_BOX_FOREGROUND);
        checkBox.setText(text);
        checkBox.setOpaque(false);
        checkBox.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR));
        checkBox.setCursor(new Cursor(Cursor.HAND_CURSOR));
        checkBox.setFocusPainted(false);
        checkBox.setIconTextGap(2);

        ResourceHelper.setComponentIcon(checkBox, "square-o.png", 20, 20);
        ResourceHelper.setComponentIconSelected(checkBox, "check-square-o.png", 20, 20);

        return checkBox;
    }
}
