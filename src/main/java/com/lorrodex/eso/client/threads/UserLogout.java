/*
 * Sends a logout request for a given token on its own thread. It registers with Threads under the
 * thread name first and stops if that is refused. The API result is ignored. The thread removes
 * itself from the stack after the call, and also after an exception, which is logged through
 * ExceptionHandler.
 */
package com.lorrodex.eso.client.threads;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.web.WebClass;

import java.util.HashMap;

public class UserLogout implements Runnable {

    //Main instance
    protected final WebClass web;
    /**
     * The token is fixed at construction, so the request uses this value even if the User's token
     * changes before the thread runs.
     */
    protected final String userToken;

    //Constructor
    public UserLogout(final String userToken) {
        this.web = ClientGUI.getInstance().getWebClass();
        this.userToken = userToken;
    }

    public void run() {
        try {
            /**
             * Add the thread to the stack
             */
            if(!Threads.getInstance().addThreadToStack(Thread.currentThread().getName(), Thread.currentThread())) {
                return;
            }

            //Hashmap for post params
            HashMap<String, String> params = new HashMap<>();
            params.put("token", this.userToken);

            //Call web request
            this.web.apiCall(WebClass.Call.Logout, params);

            /**
             * Remove thread from stack
             */
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());

        } catch (Exception e) {
            ExceptionHandler.handle(e);
            // Removal also happens here, so a failed request still frees this thread name in
            // Threads.
            Threads.getInstance().removeThreadFromStack(Thread.currentThread().getName());
        }
    }
}
