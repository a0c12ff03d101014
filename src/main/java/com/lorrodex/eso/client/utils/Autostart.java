/*
 * Turns launch-at-login on or off and reports whether it is on, choosing the mechanism from the
 * short OS name supplied by Function. On Windows it sets, deletes or reads a value under the
 * current user's Run registry key. On macOS it writes, deletes or checks a LaunchAgents plist
 * built from a bundled template. Any other OS name does nothing, and the status stays false. The
 * minimized flag is stored statically by enableAutostart and is read only while building the
 * plist; the Windows entry always carries -minimized. Failures are logged through ExceptionHandler
 * and never rethrown.
 */
package com.lorrodex.eso.client.utils;

import com.lorrodex.eso.client.ClientGUI;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class Autostart {

    // Get short OS name
    protected static final String osShort = Function.getShortOSName();

    // OSX Autorun (Launchd) Path
    protected static final String osxLaunchdLibraryPath = System.getProperty("user.home") + "/Library/LaunchAgents/com.lorrodex.eso.client.plist";

    // Start minimized?
    protected static boolean minimized;

    public static void enableAutostart(final boolean minimized) {
        try {
            // Apply
            Autostart.minimized = minimized;

            // Check system
            switch (osShort) {
                case "windows" -> Autostart.enableWindowsAutostart();
                // Names such as linux or unknown match no case, so enabling is a silent no-op
                // there.
                case "mac" -> Autostart.enableMacAutostart();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    public static boolean getAutostartStatus() {
        boolean status = false;

        try {
            // Check system
            switch (osShort) {
                case "windows" -> status = Autostart.getWindowsAutostartStatus();
                // Status remains false for OS names with no case.
                case "mac" -> status = Autostart.getMacAutostartStatus();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return status;
    }

    public static void disableAutostart() {
        try {
            // Check system
            switch (osShort) {
                case "windows" -> Autostart.disableWindowsAutostart();
                case "mac" -> Autostart.disableMacAutostart();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected static void enableWindowsAutostart() {
        try {
            // Get the native package path
            String jarFilePath = Function.getJarPath();
            // This takes the folder containing the jar, e.g. C:\App\app\client.jar becomes
            // C:\App\app. If getJarPath returned "" or contains no separator, substring throws and
            // the exception is logged.
            String nativePackagePath = jarFilePath.substring(0, jarFilePath.lastIndexOf(File.separator));

            // Do we have an native package path?
            if(!nativePackagePath.isEmpty()) {
                // Build direct executable path
                String value = "\"" + nativePackagePath + "\\eso_hub_client.exe\" -minimized";

                // Add value
                Advapi32Util.registrySetStringValue(
                    WinReg.HKEY_CURRENT_USER,
                    "Software\\Microsoft\\Windows\\CurrentVersion\\Run",
                    "ESOHubClientJava",
                    value
                );
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected static void enableMacAutostart() {
        try {
            // Try to get app path
            String appPath = Function.getMacOSAppPath();
            // With the DEV environment variable set, a fixed /Applications bundle path replaces
            // the detected one; the osShort test always passes when reached through
            // enableAutostart.
            if(osShort.equals("mac") && System.getenv("DEV") != null) {
                appPath = "/Applications/ESO-Hub Client.app";
            }

            // Only if path was found
            if(appPath != null) {
                // Read sample Launchd config file and replace applicationpath
                final StringBuilder strBuilder = new StringBuilder();
                // The template comes from the classpath; if the resource is absent, getResource
                // returns null, openStream throws, and the exception is logged.
                final URL plistURL = ClientGUI.class.getResource("/osx/launchd.plist");

                // Read resource line by line
                final BufferedReader in = new BufferedReader(new InputStreamReader(plistURL.openStream()));
                {
                    String inputLine;
                    // Each line is checked for only one placeholder, and {APP_PATH} wins if both
                    // appear on the same line.
                    while((inputLine = in.readLine()) != null) {
                        // Replace string?
                        if(inputLine.contains("{APP_PATH}")) {
                            inputLine = StringUtils.replace(inputLine, "{APP_PATH}", appPath);
                        } else if(inputLine.contains("{MINIMIZED_PLACEHOLDER}")) {
                            if(Autostart.minimized) {
                                // The minimized variant injects two plist string elements that
                                // pass -minimized to the app at launch.
                                inputLine = StringUtils.replace(
                                    inputLine,
                                    "{MINIMIZED_PLACEHOLDER}",
                                    "<string>--args</string>\n<string>-minimized</string>"
                                );
                            } else {
                                inputLine = StringUtils.replace(
                                    inputLine,
                                    "{MINIMIZED_PLACEHOLDER}",
                                    ""
                                );
                            }
                        }

                        // Write to string builder (Add line breaks to config)
                        strBuilder.append(inputLine);
                        // Every template line is re-emitted with the platform separator, so the
                        // written file ends with a newline.
                        strBuilder.append(System.lineSeparator());
                    }
                }
                in.close();

                // Write new Launchd config file
                final BufferedWriter writer = new BufferedWriter(new FileWriter(Autostart.osxLaunchdLibraryPath));
                // FileWriter replaces any existing plist; if the LaunchAgents folder does not
                // exist it throws, and nothing is written.
                writer.write(strBuilder.toString());
                writer.close();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected static void disableWindowsAutostart() {
        try {
            // Deleting a value that does not exist raises an exception, which is logged here
            // rather than treated as success.
            Advapi32Util.registryDeleteValue(
                WinReg.HKEY_CURRENT_USER,
                "Software\\Microsoft\\Windows\\CurrentVersion\\Run",
                "ESOHubClientJava"
            );
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected static void disableMacAutostart() {
        try {
            // The boolean from delete is ignored, so disabling when no plist exists does nothing
            // and reports nothing.
            new File(Autostart.osxLaunchdLibraryPath).delete();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    protected static boolean getWindowsAutostartStatus() {
        boolean status = false;

        try {
            String value = Advapi32Util.registryGetStringValue(
                WinReg.HKEY_CURRENT_USER,
                "Software\\Microsoft\\Windows\\CurrentVersion\\Run",
                "ESOHubClientJava"
            );
            if(value != null) {
                // Any string value counts as enabled, even one pointing at another executable
                // path.
                status = true;
            }
        } catch (Win32Exception e) {
            //Cant find key
            status = false;
        } catch (Exception e) {
            // A missing Run value lands in the Win32Exception branch above and yields false
            // without logging; only other exceptions are logged here.
            ExceptionHandler.handle(e);
        }

        return status;
    }

    protected static boolean getMacAutostartStatus() {
        boolean status = false;

        try {
            // Only the plist's existence is checked, not its contents or the minimized setting.
            status = Function.fileExists(Autostart.osxLaunchdLibraryPath);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return status;
    }
}
