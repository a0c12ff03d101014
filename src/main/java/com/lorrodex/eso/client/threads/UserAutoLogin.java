/*
 * Checks the user's stored token with the server through the LoginToken API call and updates the
 * user and the GUI from the reply. An OK reply must contain id, token, secure_id and username.
 * When it does, the user's name, secure ID and token are replaced, and a daemon thread runs
 * SetAddOnVersions. A non-OK reply counts as an invalid session, and a null reply or a missing
 * field counts as a request error; both log the user out, with different messages.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.User;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.web.ApiResult;
import com.lorrodex.eso.client.web.WebClass;

import java.util.HashMap;

import org.json.JSONObject;

class UserAutoLogin implements Runnable {
    protected final ClientGUI mainGUI;
    protected final WebClass web;
    protected final LanguageHandler lang;
    protected final User user;

    // constructor
    public UserAutoLogin() {
        this.mainGUI = ClientGUI.getInstance();
        this.web = this.mainGUI.getWebClass();
        this.lang = this.mainGUI.getLanguageHandler();
        this.user = this.mainGUI.getUser();
    }

    // thread run
    public void run() {
        try {
            if (!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            // The two flags encode three outcomes: error (true, false), invalid session (false,
            // false) and success (false, true).
            boolean isError = true;
            boolean validToken = false;
            String statusText;

            HashMap<String, String> params = new HashMap<>();
            params.put("token", this.user.getUserToken());

            // API request
            ApiResult resp = this.web.apiCall(WebClass.Call.LoginToken, params);

            if (resp != null) {
                // set status text
                statusText = resp.getStatusText();
                if (resp.getStatus() == ApiResult.ApiStatus.OK) {
                    JSONObject respData = resp.getData();

                    // id must be present but is not stored.
                    if (!respData.has("id")) {
                        statusText = this.lang.getTex("api_request_failed");
                    } else if (!respData.has("token")) {
                        statusText = this.lang.getTex("api_request_failed");
                    } else if (!respData.has("secure_id")) {
                        statusText = this.lang.getTex("api_request_failed");
                    } else if (!respData.has("username")) {
                        statusText = this.lang.getTex("api_request_failed");
                    } else {
                        isError = false;
                        validToken = true;
                        // token, username and secure id from server
                        this.user.setUserName(respData.getString("username"));
                        this.user.setUserSecureID(respData.getString("secure_id"));
                        // The token is replaced by the one the server returns, which may differ
                        // from the one sent.
                        this.user.setUserToken(respData.getString("token"));
                        // set addon version strings in a background thread
                        Thread addonVersionThread = new Thread(new SetAddOnVersions());
                        addonVersionThread.setName("set_addon_versions_thread");
                        // As a daemon thread, it does not keep the application running on exit.
                        addonVersionThread.setDaemon(true);
                        addonVersionThread.start();
                    }
                } else {
                    // A non-OK status is not treated as an error: it leads to the session-invalid
                    // message, and the server's status text is not shown.
                    isError = false;
                }
            } else {
                statusText = this.lang.getTex("api_request_failed");
            }

            // check login result
            if (!isError && !validToken) {
                // logout
                this.user.logout();
                // refresh view
                this.mainGUI.setWorkingPanel(true, this.lang.getTex("login_error_title"), this.lang.getTex("login_session_invalid"), "times.png", true, null);
                // show notification
                this.mainGUI.showNotification(this.lang.getTex("login_error_title"), this.lang.getTex("login_session_invalid"));
            } else if (isError) {
                // logout
                this.user.logout();
                // refresh view
                this.mainGUI.setWorkingPanel(true, this.lang.getTex("login_error_title"), statusText, "times.png", true, null);
            } else {
                // set username
                this.mainGUI.setAccountName();
                // refresh view
                this.mainGUI.setWorkingPanel(false, "", "", "", false, null);
                // On success the working panel and login notice are hidden and the account panel
                // shows the logged-in state.
                this.mainGUI.setLoginNoticePanel(false);
                this.mainGUI.showAccountPanel(User.UserLoginState.LOGGED_IN);
            }

            // Skipped if an exception escapes above, since the catch only reports it.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

}
