package com.lorrodex.eso.client.gui;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.utils.ExceptionHandler;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Loads images and the font from the classpath. Every method reports failures to ExceptionHandler
 * and returns normally, so callers never see an exception, and a component whose image cannot be
 * loaded keeps its previous icon.
 */
public class ResourceHelper {
    /**
     * Looks for the given resource icon path and sets the given component pixel scaled icon.
     *
     * @param   comp    The component to set the icon on.
     * @param   path    The path to the icon image.
     * @param   width   The new icon width.
     * @param   height  The new icon height.
     */
    public static void setComponentIcon(final JLabel comp, final String path, final int width, final int height) {
        try {
            // The runtime class name, not the overload's parameter type, picks the branch in
            // setComponentImageIcon.
            setComponentImageIcon(comp, comp.getClass().getSimpleName(), path, width, height, false);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Looks for the given resource icon path and sets the given component pixel scaled icon.
     *
     * @param   comp    The component to set the icon on.
     * @param   path    The path to the icon image.
     * @param   width   The new icon width.
     * @param   height  The new icon height.
     */
    public static void setComponentIcon(final JGradientButton comp, final String path, final int width, final int height) {
        try {
            setComponentImageIcon(comp, comp.getClass().getSimpleName(), path, width, height, false);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Looks for the given resource icon path and sets the given component pixel scaled icon.
     *
     * @param   comp    The component to set the icon on.
     * @param   path    The path to the icon image.
     * @param   width   The new icon width.
     * @param   height  The new icon height.
     */
    public static void setComponentIcon(final JCheckBox comp, final String path, final int width, final int height) {
        try {
            // A JTooltipCheckBox passed here still matches its own case, because the runtime class
            // name is used.
            setComponentImageIcon(comp, comp.getClass().getSimpleName(), path, width, height, false);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Looks for the given resource icon path and sets the given component pixel scaled icon.
     *
     * @param   comp    The component to set the icon on.
     * @param   path    The path to the icon image.
     * @param   width   The new icon width.
     * @param   height  The new icon height.
     */
    public static void setComponentIconSelected(final JCheckBox comp, final String path, final int width, final int height) {
        try {
            setComponentImageIcon(comp, comp.getClass().getSimpleName(), path, width, height, true);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Registers the font in the current environment.
     */
    public static void registerFont() {
        try {
            // These anti-aliasing properties take effect only if set before Swing initialises, so
            // this must run before any component is created.
            System.setProperty("awt.useSystemAAFontSettings", "gasp");
            System.setProperty("swing.aatext", "true");

            // A missing font file gives a null URL. The resulting exception goes to
            // ExceptionHandler, and "Roboto" then falls back to a default font.
            URL fontUrl = ClientGUI.class.getResource("/fonts/Roboto-Regular.ttf");
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // createFont does not close the stream, so it is closed here.
            try (InputStream fontStream = fontUrl.openStream()) {
                Font customFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
                // Registration makes the font findable by name in later new Font(...) calls.
                ge.registerFont(customFont);
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Looks for the given resource icon path and sets the given component pixel scaled icon.
     *
     * @param   comp            The component to set the icon on.
     * @param   compClassName   The component classname.
     * @param   path            The path to the icon image.
     * @param   width           The new icon width.
     * @param   height          The new icon height.
     * @param   iconSelected    Whether to set the selected icon of a checkbox.
     */
    protected static void setComponentImageIcon(final Component comp, final String compClassName, final String path, final int width, final int height, boolean iconSelected) {
        try {
            // The leading slash makes the lookup absolute from the classpath root, so
            // "square-o.png" is read as "/square-o.png" rather than relative to ClientGUI's
            // package.
            Image img = getScaledImageFromResources("/" + path, width, height);

            if (img == null) {
                return;
            }

            // Dispatch is by simple class name. A subclass with any other name matches no case and
            // silently gets no icon, and renaming one of these classes requires updating this
            // list.
            switch (compClassName) {
                case "JLabel":
                case "JTooltipLabel":
                    ((JLabel) comp).setIcon(new ImageIcon(img));
                    break;
                case "JGradientButton":
                    ((JGradientButton) comp).setIcon(new ImageIcon(img));
                    break;
                case "JCheckBox":
                case "JTooltipCheckBox":
                    // The selected icon shows when the box is checked, and the plain icon when it
                    // is unchecked.
                    if (iconSelected) {
                        ((JCheckBox) comp).setSelectedIcon(new ImageIcon(img));
                    } else {
                        ((JCheckBox) comp).setIcon(new ImageIcon(img));
                    }
                    break;
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Looks for the given resource icon path and returns the pixel scaled icon.
     *
     * @param   path    The path to the icon image.
     * @param   width   The new icon width.
     * @param   height  The new icon height.
     *
     * @return  The resized image from resources.
     */
    protected static Image getScaledImageFromResources(String path, int width, int height) {
        try {
            // A missing resource gives a null URL, which ImageIO.read rejects with an exception
            // handled below. A null result means no reader understood the image format. Read from
            // the URL, ImageIO closes the stream it opens.
            BufferedImage img = ImageIO.read(ClientGUI.class.getResource(path));

            if (img == null) {
                return null;
            }

            // Only scale if the image size differs from the requested size.
            if (img.getWidth() != width || img.getHeight() != height) {
                // SCALE_SMOOTH favours quality over speed; for example, a 32x32 source requested
                // at 20x20 is resampled here.
                return img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            }

            return Toolkit.getDefaultToolkit().getImage(ClientGUI.class.getResource(path));
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }

        // Reached only after an exception. setComponentImageIcon treats null as leaving the icon
        // unchanged.
        return null;
    }
}
