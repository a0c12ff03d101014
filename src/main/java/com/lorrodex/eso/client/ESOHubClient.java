package com.lorrodex.eso.client;

import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.updater.Updater;

import java.awt.EventQueue;

/**
 * This is the main program class.
 *
 */
public class ESOHubClient
{
 
 protected static boolean minimized = false;
 protected static boolean updater   = false;
 protected static String osxAppPath = "";
 
 
 /*
  *  This is the main method which makes 
  *  the program runnable.
  *  
  * @param args (String): Input parameters.
  */
 public static void main(String[] args)
 {
  // Parsing and the start-minimized flag are applied on the event thread before any window is
  // built, so the flag is in place when the GUI is created.
  EventQueue.invokeLater(() -> {
   parseArgs(args);
   ClientGUI.setStartMinimized(minimized);
   if(updater)
    new Updater(osxAppPath);
   else
    ClientGUI.getInstance();
  });
 }
 
 
 /*
  *  This method parses all the input arguments of the main method.
  *  
  * @param args (String): Input parameter.
  */
 protected static void parseArgs(final String... args) {
  for(String arg : args) {
   if(arg == null)
    continue;
   if(arg.equals("-minimized"))
    minimized =  true;
   if(arg.equals("-updater"))
    updater = true;
   if(arg.contains("--app-path")) {
    // Everything after the first 11 characters is taken as the path; "--app-path=/x" gives "/x".
    String osxAppPath = arg.substring(11);
    // A path that does not exist is ignored, leaving osxAppPath as "".
    if(Function.fileExists(osxAppPath))
     ESOHubClient.osxAppPath = osxAppPath;
   }
  }
 }
 
}
