/*
 * Follows one client started with -minimized before any server answers, in a fixed order. It first
 * waits for the no-connection panel, then starts the stub and expects that panel to close and the
 * login notice to appear. Later tests drive the tray menu and window closing, walk through the
 * navigation labels and pages, and check the working panel's button and callback.
 */
package com.lorrodex.eso.client;

import com.lorrodex.eso.client.vars.Colors;

import java.awt.GraphicsEnvironment;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Start minimized, wait for the server, tray, navigation, working panel. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientStartTest {

    static ClientGUI gui;

    @BeforeAll
    static void start() throws Exception {
        // The stub is not started yet, so the client's first requests go unanswered.
        TestEnv.useApiPort();
        TestEnv.settings(Map.of("Lang", "en", "ESODataDir", TestEnv.newDataDir().toString()));
        gui = TestEnv.startClient("-minimized");
    }

    /**
     * Menu items are AWT rather than Swing, so the action event is built and dispatched by hand on
     * the event thread.
     */
    static void fire(MenuItem item) throws Exception {
        SwingUtilities.invokeAndWait(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
    }

    @Test
    @Order(1)
    void internetPanelShowsUntilTheServerAnswers() throws Exception {
        TestEnv.waitFor(() -> gui.internetLoadingPanel.isVisible());
        assertEquals(TestEnv.tex("inet_no_connection_title"), gui.internetTitleLabel.getText());

        TestEnv.startStub();
        TestEnv.waitFor(() -> !gui.internetLoadingPanel.isVisible());
        // Without a stored token the start ends with the login notice.
        TestEnv.waitFor(() -> gui.loginNoticeLabel.isVisible());
    }

    @Test
    @Order(2)
    void startsMinimizedInTheTrayWhoseMenuShowsAndHidesTheWindow() throws Exception {
        assertNotNull(gui.trayIcon);
        assertFalse(gui.isVisible());
        // The item toggles: from hidden it shows the window and relabels itself menu_hide, and
        // from shown it hides the window and relabels itself menu_show. The third call leaves the
        // window visible for the tests that follow.
        fire(gui.trayShowItem);
        assertTrue(gui.isVisible());
        assertEquals(TestEnv.tex("menu_hide"), gui.trayShowItem.getLabel());
        fire(gui.trayShowItem);
        assertFalse(gui.isVisible());
        assertEquals(TestEnv.tex("menu_show"), gui.trayShowItem.getLabel());
        fire(gui.trayShowItem);
    }

    @Test
    @Order(3)
    void closingTheWindowHidesItToTheTray() throws Exception {
        // With the settings used here, closing only hides the window; the tray item brings it
        // back.
        SwingUtilities.invokeAndWait(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
        assertFalse(gui.isVisible());
        fire(gui.trayShowItem);
    }

    @Test
    @Order(4)
    void navigationShowsOnePageAtATimeInTheRegisteredFont() throws Exception {
        // The client's Roboto family must be registered with the local graphics environment.
        assertTrue(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains("Roboto"));
        List<JLabel> labels = List.of(gui.navDashboardLabel, gui.navAddonsLabel, gui.navAccountLabel, gui.navSettingsLabel, gui.navInformationLabel);
        List<JPanel> pages = List.of(gui.dashboardPanel, gui.addonsPanel, gui.accountPanel, gui.settingsPanel, gui.informationPanel);
        for (int i = 0; i < labels.size(); i++) {
            // Each label's component name doubles as its text key.
            assertEquals(TestEnv.tex(labels.get(i).getName()), labels.get(i).getText());
            TestEnv.click(labels.get(i));
            for (int j = 0; j < pages.size(); j++) {
                // Clicking label i shows page i alone and colours only label i as active; labels
                // and pages share the same index order.
                assertEquals(i == j, pages.get(j).isVisible());
                assertEquals(i == j ? Colors.ACTIVE_TEXT_COLOR : Colors.INACTIVE_TEXT_COLOR, labels.get(j).getForeground());
            }
        }
        TestEnv.click(gui.loginNoticeLabel);
        assertTrue(gui.accountPanel.isVisible());
    }

    @Test
    @Order(5)
    void workingPanelButtonHidesItAndCallsTheCallback() throws Exception {
        AtomicBoolean called = new AtomicBoolean();
        // The newlines in the text must become <br> inside an html label, and the callback must
        // run only when the button is pressed.
        gui.setWorkingPanel(true, "Title", "line one\nline two", "check.png", true, () -> called.getAndSet(true));
        assertTrue(gui.workingPanel.isVisible());
        assertEquals("<html>line one<br>line two</html>", gui.workingTextLabel.getText());
        TestEnv.click(gui.workingOkButton);
        assertFalse(gui.workingPanel.isVisible());
        assertTrue(called.get());
    }
}
