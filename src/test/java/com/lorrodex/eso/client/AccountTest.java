/*
 * Drives the account page of a running client against the stub server, in a fixed order where each
 * test starts from the state the previous one left. The client starts with a stub-issued token
 * already stored, so it logs in on its own. Later tests log out, replay the now-dead token, try
 * failing logins and then log in again. serverKnows asks the server directly whether a token still
 * works, so tests can check the server side of a logout or login and not only the window.
 */
package com.lorrodex.eso.client;

import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.vars.Colors;
import com.lorrodex.eso.client.web.ApiResult;
import com.lorrodex.eso.client.web.WebClass;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Auto-login, logout, an invalid session, login errors and success, links. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountTest {

    /**
     * Shared by every test in the class; the client is started once and its state carries from one
     * ordered test to the next.
     */
    static ClientGUI gui;
    /**
     * Token issued by the stub before the client starts; it stays in this field after logout so
     * the third test can replay it.
     */
    static String token;

    @BeforeAll
    static void start() throws Exception {
        TestEnv.startStub();
        token = TestEnv.stubToken();
        // Storing the token before start is what makes the first test's automatic login happen.
        TestEnv.settings(Map.of("Lang", "en", "UserAuthToken", token));
        gui = TestEnv.startClient();
        TestEnv.click(gui.navAccountLabel);
    }

    /**
     * Bypasses the window and makes a LoginToken call with the token as its only parameter; true
     * only for an OK status, so any error or other status counts as unknown.
     */
    static boolean serverKnows(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        return gui.getWebClass().apiCall(WebClass.Call.LoginToken, params).getStatus() == ApiResult.ApiStatus.OK;
    }

    /**
     * Only for logins expected to fail: it waits for expectedText in the working panel, requires
     * the login error title, then presses OK so the next attempt starts from the login form.
     */
    static void login(String name, String password, String expectedText) throws Exception {
        // The fields are filled on the event dispatch thread, and invokeAndWait makes sure both
        // are set before the button is clicked.
        SwingUtilities.invokeAndWait(() -> {
            gui.getUserNameField().setText(name);
            gui.getUserPasswordField().setText(password);
        });
        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("my_account_login")));
        TestEnv.waitFor(() -> gui.workingTextLabel.getText().contains(expectedText));
        assertEquals(TestEnv.tex("login_error_title"), gui.workingTitleLabel.getText());
        TestEnv.click(gui.workingOkButton);
    }

    @Test
    @Order(1)
    void storedTokenLogsInAtStart() throws Exception {
        TestEnv.waitFor(() -> gui.loggedInPanel.isVisible());
        assertFalse(gui.loginPanel.isVisible());
        assertEquals("Welcome, player@example.com!", gui.accountWelcomeLabel.getText());
        assertFalse(gui.loginNoticeLabel.isVisible());
    }

    @Test
    @Order(2)
    void logoutTellsTheServerAndShowsTheLoginForm() throws Exception {
        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("my_account_logout")));
        assertTrue(gui.loginPanel.isVisible());
        assertTrue(gui.loginNoticeLabel.isVisible());
        // Logout empties the stored token at once, while the server only forgets it later, hence
        // the wait in the last step.
        assertEquals("", gui.getSettings().getValue("UserAuthToken"));
        TestEnv.waitFor(() -> !serverKnows(token));
    }

    @Test
    @Order(3)
    void tokenTheServerNoLongerKnowsEndsTheSession() throws Exception {
        // Puts the token the server dropped in the previous test back on the user and restarts the
        // app flow, which must find it invalid and clear the setting again.
        gui.getUser().setUserToken(token);
        gui.initApp(false);
        TestEnv.waitFor(() -> gui.workingTextLabel.getText().contains(TestEnv.tex("login_session_invalid")));
        assertEquals("", gui.getSettings().getValue("UserAuthToken"));
        assertTrue(gui.loginPanel.isVisible());
        TestEnv.click(gui.workingOkButton);
    }

    @Test
    @Order(4)
    void loginErrorsShowTheirPanel() throws Exception {
        login("", "secret", TestEnv.tex("login_error_no_username"));
        login("player@example.com", "", TestEnv.tex("login_error_no_password"));
        // Unlike the two cases above, this message is matched as literal English text rather than
        // through TestEnv.tex.
        login("player@example.com", "wrong", "Wrong e-mail address or password.");
        assertTrue(gui.loginPanel.isVisible());
    }

    @Test
    @Order(5)
    void loginShowsTheLoggedInViewWithTheUserName() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            gui.getUserNameField().setText("player@example.com");
            gui.getUserPasswordField().setText("secret");
        });
        TestEnv.click(TestEnv.find(gui, JGradientButton.class, TestEnv.tex("my_account_login")));
        // Waiting for the working panel to close as well ensures the login flow has finished, not
        // just that the panel switched.
        TestEnv.waitFor(() -> gui.loggedInPanel.isVisible() && !gui.workingPanel.isVisible());
        assertEquals("Welcome, player@example.com!", gui.accountWelcomeLabel.getText());
        assertFalse(gui.loginNoticeLabel.isVisible());
        // The token read back from the settings is the new one from this login, and the server
        // must accept it.
        assertTrue(serverKnows(gui.getSettings().getValue("UserAuthToken")));
    }

    @Test
    @Order(6)
    void accountLinksLightUpUnderTheMouse() throws Exception {
        JLabel link = TestEnv.find(gui, JLabel.class, TestEnv.tex("my_account_edit_profile"));
        assertEquals(Colors.LINK_COLOR, link.getForeground());
        // A synthetic MOUSE_ENTERED event at (1, 1) with no modifiers, sent on the event thread so
        // the hover listener has run before the colour is read.
        SwingUtilities.invokeAndWait(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        assertEquals(Colors.LINK_ACTIVE_COLOR, link.getForeground());
    }
}
