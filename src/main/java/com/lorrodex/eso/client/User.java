package com.lorrodex.eso.client;

import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.threads.UserLogin;
import com.lorrodex.eso.client.threads.UserLogout;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Settings;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This class represents the logged in user and the
 * associated account information.
 *
 */
public class User
{

 /**
  * Passed to showAccountPanel to pick which account view is shown.
  */
 public enum UserLoginState {
  LOGGED_IN,
  LOGGED_OUT
 }
    
 protected final ClientGUI mainGUI;                                 // -> Reference to the main GUI
 protected final LanguageHandler lang;                              // -> Reference to the language handler
 protected final JTextField usernameTextField;                      // -> Reference to the username input field
 protected final JPasswordField passwordTextField;                  // -> Reference to the password input field
 
 protected String userName = "";                                    // -> Current user name.
 protected String userSecureID = "";                                // -> Current user secure ID.
 /**
  * Stays "" unless the constructor loads a non-empty stored token or setUserToken succeeds.
  */
 protected String userToken = "";                                   // -> The user authentication token for the user.

 
 /*
  *  This is the class constructor where dependent resources are set/initialized.
  *  Also the stored authentication token is loaded from the settings.
  *
  * @param mainGUI (ClientGUI): A reference to the main GUI.
  */
 public User(final ClientGUI mainGUI) {
  this.mainGUI = mainGUI;
  this.lang = this.mainGUI.getLanguageHandler();
  this.usernameTextField = this.mainGUI.getUserNameField();
  this.passwordTextField = this.mainGUI.getUserPasswordField();
  // If reading the setting fails, the exception is handled and the token stays "".
  try {
   String userToken = this.mainGUI.getSettings().getValue("UserAuthToken");
   if(!userToken.isEmpty())
    this.userToken = userToken;
  }
  catch(Exception e) {
   ExceptionHandler.handle(e);
  }
 }
 
 
 /*
  *  This method handles the user login and spawns the login thread.
  */
 public void login() {
  // The username is checked first, so when both fields are empty only the missing-username error
  // is shown.
  if(this.getUserNameValue().isEmpty())
   mainGUI.setWorkingPanel(
    true,
    lang.getTex("login_error_title"), 
    lang.getTex("login_error_no_username"),
    "times.png", 
    true,
    null);
  else if(this.getPasswordValue().isEmpty())
   mainGUI.setWorkingPanel(
    true,
    lang.getTex("login_error_title"),
    lang.getTex("login_error_no_password"),
    "times.png", 
    true,
    null);
  else {
   // The progress panel is shown before the login thread starts, so it is visible while the thread
   // runs.
   mainGUI.setWorkingPanel(
    true, 
    lang.getTex("notify_login"),
    lang.getTex("notify_login_text"),
    "loading.gif", 
    false,
    null);
   Thread loginThread = new Thread(new UserLogin());
   loginThread.setName("user_login");
   // Daemon threads do not keep the JVM alive, so closing the client does not wait for a pending
   // login or logout.
   loginThread.setDaemon(true);
   loginThread.start();   
  }
 }
 
 
 /*
  *  This method handles the user logout while spawning the logout thread.
  */
 public void logout() {
  try {
   // The token is read here, before it is cleared below, so the logout thread still gets the old
   // token; moving the clearing above this line would send "".
   Thread logoutThread = new Thread(new UserLogout(this.getUserToken()));
   logoutThread.setName("logout_thread");
   logoutThread.setDaemon(true);
   logoutThread.start();
   this.setUserName("");
   this.setUserSecureID("");
   this.setUserToken("");
   this.mainGUI.getUserNameField().setText("");
   this.mainGUI.getUserPasswordField().setText("");
   this.mainGUI.showAccountPanel(UserLoginState.LOGGED_OUT);
   this.mainGUI.setLoginNoticePanel(true);  
  }
  catch(Exception e) {
   ExceptionHandler.handle(e);
  }
 }
 
 
 public String getUserNameValue() {
  return this.usernameTextField.getText();
 }
 
 
 public String getPasswordValue() {
  // The field returns a char array, which is copied into a new String.
  return String.copyValueOf(this.passwordTextField.getPassword());
 }
 
 
 /**
  * The accessors are synchronized because the login and logout threads share this state with the
  * event thread.
  */
 public synchronized void setUserName(final String name) {
  this.userName = name;
 }
 
 
 public synchronized String getUserName() {
  return this.userName;
 }
 
 
 public synchronized void setUserSecureID(final String id) {
  this.userSecureID = id;
 }
 
 
 public synchronized String getUserSecureID() {
  return this.userSecureID;
 }
 
 
 public synchronized void setUserToken(final String token) {
  try {
   Settings settings = mainGUI.getSettings();
   // The token is saved to the settings before the field changes; if saving throws, the field
   // keeps its old value.
   settings.setValue("UserAuthToken", token);
   this.userToken = token;
  }
  catch(Exception e) {
   ExceptionHandler.handle(e);
  }
 }
 
 
 public synchronized String getUserToken() {
  return this.userToken;
 }
     
}
