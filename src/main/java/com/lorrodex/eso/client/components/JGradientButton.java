/*
 * A button paints a vertical two-colour gradient behind its text and swaps to a second pair of
 * colours while the mouse is over it. The mouse listener only changes the current colour pair and
 * asks for a repaint, and paintComponent draws that pair, or fixed grey colours when the button is
 * disabled.
 */
package com.lorrodex.eso.client.components;

import com.lorrodex.eso.client.utils.ExceptionHandler;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class JGradientButton extends JButton {

    protected Color colorStart;
    protected Color colorEnd;
    protected Color colorHoverStart;
    protected Color colorHoverEnd;
    /**
     * These hold whichever pair, normal or hover, is currently drawn; paintComponent reads only
     * these.
     */
    protected Color colorCurStart;
    protected Color colorCurEnd;

    protected static final Color DISABLED_START_COLOR = Color.GRAY;
    protected static final Color DISABLED_END_COLOR = Color.DARK_GRAY;

    public JGradientButton(Color colorStart, Color colorEnd, Color colorHoverStart, Color colorHoverEnd) {
        // The placeholder label is expected to be replaced through setText by whoever creates the
        // button.
        super("Gradient Button");
        try {
            this.colorStart = colorStart;
            this.colorEnd = colorEnd;
            this.colorCurStart = colorStart;
            this.colorCurEnd = colorEnd;
            this.colorHoverStart = colorHoverStart;
            this.colorHoverEnd = colorHoverEnd;

            // Without this the normal button background would be drawn over the gradient during
            // super.paintComponent.
            setContentAreaFilled(false);
            setFocusPainted(false);

            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    colorCurStart = JGradientButton.this.colorHoverStart;
                    colorCurEnd = JGradientButton.this.colorHoverEnd;
                    repaint();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    colorCurStart = JGradientButton.this.colorStart;
                    colorCurEnd = JGradientButton.this.colorEnd;
                    repaint();
                }
            });
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            // Drawing on a copy keeps the gradient paint from leaking into the Graphics that
            // super.paintComponent uses for the text and icon.
            Graphics2D g2 = (Graphics2D) g.create();

            if (isEnabled()) {
                g2.setPaint(new GradientPaint(new Point(0, 0), colorCurStart, new Point(0, getHeight()), colorCurEnd));
            } else {
                g2.setPaint(new GradientPaint(new Point(0, 0), DISABLED_START_COLOR, new Point(0, getHeight()), DISABLED_END_COLOR));
            }

            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.dispose();

            // The parent is called after the fill, so the text and icon are drawn on top of the
            // gradient.
            super.paintComponent(g);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
