package com.lorrodex.eso.client.vars;

import java.awt.Color;

/**
 * This class holds all general used colors
 */
public class Colors {

    /**
     * Navigation Background
     */
    public final static Color NAVIGATION_COLOR = new Color(44,44,44);

    /**
     * Panel Background
     */
    public final static Color PANEL_COLOR = new Color(82,82,82);

    /*
     * Scrollbar
     */
    public final static Color SCROLLBAR_BUTTON_BORDER_COLOR = new Color(66,66,66);
    /**
     * All scrollbar colors are grays with equal RGB parts. The track at 56 is darker than the
     * thumb at 105.
     */
    public final static Color SCROLLBAR_TRACK_COLOR = new Color(56,56,56);
    /**
     * Same gray as PANEL_COLOR (82,82,82), so this track matches the panel background. Change both
     * together to keep them matching.
     */
    public final static Color SCROLLBAR_CHANGELOG_TRACK_COLOR = new Color(82,82,82);
    /**
     * Same gray as INPUT_BACKGROUND_COLOR (105,105,105). These are separate constants, so changing
     * one leaves the other as it is.
     */
    public final static Color SCROLLBAR_THUMB_COLOR = new Color(105,105,105);
    /**
     * At 94 this lies between track 56 and thumb 105. It equals SEPERATOR_COLOR and
     * PROGRESSBAR_BACKGROUND.
     */
    public final static Color SCROLLBAR_THUMB_DARK_SHADOW_COLOR = new Color(94,94,94);

    /**
     * White Colored Text
     */
    public final static Color ACTIVE_TEXT_COLOR = new Color(255,255,255);

    /**
     * Light Gray Text
     */
    public final static Color TEXT_COLOR_REGULAR = new Color(234,234,234);

    /**
     * Inactive Text Color
     */
    public final static Color INACTIVE_TEXT_COLOR = new Color(166,166,166);

    /**
     * Black Text Color
     */
    public final static Color BLACK_TEXT_COLOR = new Color(0,0,0);

    /**
     * Line Black Border Color
     */
    public final static Color BORDER_COLOR = new Color(0,0,0);

    /**
     * Light Border Color
     */
    public final static Color BORDER_BRIGHT_COLOR = new Color(113,113,113);

    /**
     * Input Border Color
     */
    public final static Color BORDER_INPUT_COLOR = new Color(52,52,52);

    /**
     * Green Status Color
     */
    public final static Color GREEN_STATUS_COLOR = new Color(173,255,47);

    /**
     * Notification Panel Color
     */
    public final static Color NOTIFICATION_PANEL_COLOR = new Color(254,197,28);

    /*
     * ERROR
     **/
    public final static Color ERROR = new Color(255, 90, 90);

    /**
     * Update Banner Panel Color
     */
    public final static Color UPDATE_BANNER_PANEL_COLOR = new Color(15,119,208);

    /**
     * Button Green Color Gradient Start
     */
    public final static Color BUTTON_GREEN_COLOR_START = new Color(124,181,83);

    /**
     * Button Green Color Gradient End
     */
    public final static Color BUTTON_GREEN_COLOR_END = new Color(0,117,0);

    /**
     * Button Green Color Gradient Start (Hover)
     */
    public final static Color BUTTON_GREEN_COLOR_HOVER_START = new Color(142,191,107);

    /**
     * Button Green Color Gradient End (Hover)
     */
    public final static Color BUTTON_GREEN_COLOR_HOVER_END = new Color(0,172,0);

    /**
     * Input Background Color
     */
    public final static Color INPUT_BACKGROUND_COLOR = new Color(105,105,105);

    /**
     * Link Color
     */
    public final static Color LINK_COLOR = new Color(255,220,88);

    /**
     * Link Active Color
     */
    public final static Color LINK_ACTIVE_COLOR = new Color(251,135,0);

    /**
     * Seperator Color
     */
    public final static Color SEPERATOR_COLOR = new Color(94,94,94);

    /**
     * AddOn Notice Color
     */
    public final static Color ADDON_NOTICE_COLOR = new Color(255,255,0);


    /*
     * Addon Panel Facet Colors
     */

    /**
     * Background Color of AddOn Panels
     */
    public final static Color ADDON_PANEL_COLOR = new Color(54,54,54);

    /**
     * Border Color of AddOn Panels
     */
    public final static Color ADDON_PANEL_BORDER_COLOR = new Color(37,37,37);

    /**
     * Color of the progressbar background
     */
    public final static Color PROGRESSBAR_BACKGROUND = new Color(94,94,94);

    /**
     * Color of the progressbar indicator
     */
    public final static Color PROGRESSBAR_COLOR = new Color(36,201,10);
}
