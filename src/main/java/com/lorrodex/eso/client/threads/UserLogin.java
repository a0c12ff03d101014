/*
 * Runs one login attempt on its own thread. It registers the thread with Threads under the
 * thread's name, or stops at once if that is refused, then posts the stored username and password
 * through the Login API call. A response counts as a login only if its status is OK and its data
 * holds id, token, secure_id and username. On success it copies the name, secure id and token into
 * the shared User, starts a daemon thread that runs SetAddOnVersions, and switches the GUI to the
 * logged-in account view. Any other outcome logs the user out and shows an error working panel.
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

public class UserLogin implements Runnable {

    //Main instance
    protected final ClientGUI mainGUI;
    /**
     * These collaborators are read from the ClientGUI singleton at construction, so the GUI must
     * already exist when this runnable is created, not just when it runs.
     */
    protected final WebClass web;
    protected final LanguageHandler lang;
    protected final User user;

    //Constructor
    public UserLogin() {
        mainGUI = ClientGUI.getInstance();
        web = mainGUI.getWebClass();
        lang = mainGUI.getLanguageHandler();
        user = mainGUI.getUser();
    }

    public void run() {
        try {
            /**
             * Add the thread to the stack
             */
            if(!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                // When Threads will not register this thread's name, the run ends before any
                // request is sent.
                return;
            }

            //Is an error
            boolean isError = true;

            //Hashmap for post params
            HashMap<String, String> params = new HashMap<>();
            // Credentials are read from User when the thread runs, so whatever was set on User
            // before start() is what gets sent.
            params.put("username", this.user.getUserNameValue());
            params.put("password", this.user.getPasswordValue());

            //Call web request
            ApiResult resp = this.web.apiCall(WebClass.Call.Login, params);

            //Default message
            String statusText;

            //Process return
            if(resp != null) {
                // The server's status text stays as the error message unless a later check
                // replaces it; for example, a non-OK status shows exactly what the server sent.
                statusText = resp.getStatusText();

                // Only an OK status looks at the data; every other status leaves isError true and
                // takes the error path.
                if(resp.getStatus() == ApiResult.ApiStatus.OK) {

                    //Get data as obj
                    JSONObject respData = resp.getData();

                    //Check data vars for errors
                    if(!respData.has("id"))
                        statusText = this.lang.getTex("api_request_failed");
                    else if(!respData.has("token"))
                        statusText = this.lang.getTex("api_request_failed");
                    else if(!respData.has("secure_id"))
                        statusText = this.lang.getTex("api_request_failed");
                    else if(!respData.has("username"))
                        statusText = this.lang.getTex("api_request_failed");
                    else {
                        // The error flag is cleared only after all four keys are present; any
                        // single missing key swaps the message for the localized
                        // api_request_failed text.
                        isError = false;

                        //Set user vars
                        this.user.setUserName(respData.getString("username"));
                        this.user.setUserSecureID(respData.getString("secure_id"));
                        this.user.setUserToken(respData.getString("token"));

                        //Set the addon version
                        Thread addonVersionThread = new Thread(new SetAddOnVersions());
                        // As a daemon, the add-on version thread does not keep the JVM alive on
                        // exit, and its fixed name is what Threads registers it under.
                        addonVersionThread.setName("set_addon_versions_thread");
                        addonVersionThread.setDaemon(true);
                        addonVersionThread.start();
                    }
                }
            } else {
                // A null result means the API call produced no response at all, so the generic
                // localized failure text is shown.
                statusText = this.lang.getTex("api_request_failed");
            }

            if(isError) {
                // Logout runs on every failure path, including an OK response that is missing one
                // of the required fields.
                this.user.logout();

                //Show error panel
                this.mainGUI.setWorkingPanel(
                    true,
                    this.lang.getTex("login_error_title"),
                    statusText,
                    "times.png",
                    true,
                    null
                );
            } else {

                //Set the user name on sidebar
                this.mainGUI.setAccountName();
                this.mainGUI.setLoginNoticePanel(false);
                // The order is: show the account name, hide the login notice, show the account
                // panel as LOGGED_IN, then hide the working panel by passing false with empty
                // texts.
                this.mainGUI.showAccountPanel(User.UserLoginState.LOGGED_IN);

                this.mainGUI.setWorkingPanel(false, "", "", "", false, null);
            }

            /**
             * Remove thread from stack
             */
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());

        } catch (Exception e) {
            // Exceptions from the request, JSON access or GUI calls are appended to the daily log
            // file by ExceptionHandler rather than rethrown.
            ExceptionHandler.handle(e);
        }
    }
}
