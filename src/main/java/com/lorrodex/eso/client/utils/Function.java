/*
 * Static helpers shared across the client. They resolve OS-specific locations (working directory,
 * temp, jar, JRE binary, macOS .app bundle, log and update folders, the game's data folder), cache
 * a short OS name from JNA's Platform checks, and open links or paths through Desktop. They also
 * format byte sizes, numbers and dates, run a single-selection file chooser, test for or delete
 * files, and compute file checksums. Most methods catch exceptions, log them through
 * ExceptionHandler and return a fallback ("", null, false or "0 B") instead of throwing.
 * getShortOSName drives the OS branches here, in Autostart and in ExceptionHandler.
 */
package com.lorrodex.eso.client.utils;

import com.lorrodex.eso.client.ESOHubClient;
import com.lorrodex.eso.client.vars.Const;
import com.sun.jna.Platform;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFileChooser;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class Function {

    /**
     * WORKING DIR
     */
    public static String getWorkingDirectory() {
        Path currentRelativePath = Paths.get("");
        // An empty path resolves against the JVM's current working directory, not against the
        // jar's location.
        return currentRelativePath.toAbsolutePath().toString();
    }



    /**
     * Temp Path
     */
    public static String getTempPath() {
        String path = "";

        try {
            //Get path
            path = FileUtils.getTempDirectory().getAbsolutePath();

            //If last char is not the File Separator -> add
            if(!path.substring(path.length() - 1).equals(File.separator)) {
                // A trailing separator is guaranteed so callers can append file names directly,
                // e.g. /tmp becomes /tmp/.
                path += File.separator;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return path;
    }



    /**
     * JAR Path
     */
    public static String getJarPath() {
        try {
            // This is the code source of ESOHubClient: the jar file when packaged, or the classes
            // folder when run from a build. Going through toURI() decodes escapes such as %20. On
            // failure it returns "".
            return (new File(ESOHubClient.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath())).getAbsolutePath();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return "";
        }
    }



    /**
     * Java Binary Path
     */
    public static String getJreJavaBin() {
        //Get java pacakge path
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }



    /**
     * OSX Package Path
     */
    public static String getMacOSAppPath() {
        // The result stays null unless java.home lies inside an .app bundle. For example,
        // /Applications/X.app/Contents/runtime/Contents/Home is cut after the first ".app" (index
        // plus 4) to give /Applications/X.app.
        String path = null;

        try {
            //Get java pacakge path
            String libPath = System.getProperty("java.home");

            //Check if libPath includes .app
            if(libPath.contains(".app")) {

                //Get position of .app -> + 4!
                int endPos = libPath.indexOf(".app") + 4;

                //Cut
                path = libPath.substring(0, endPos);

            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return path;
    }



    /**
     * Log folder for system
     */
    public static String getLogFolderForOS() {
        // Windows logs go under APPDATA. The mac and other branches first create only the
        // .eso_hub_client parent folder; the logs folder itself is created by ExceptionHandler's
        // mkdirs.
        String os = Function.getShortOSName();

        //Windows
        if(os.equals("windows")) {
            return System.getenv("APPDATA") + File.separator + "ESO-Hub-Client" + File.separator + "logs";
        }
        //OSX
        else if(os.equals("mac")) {

            //Working Dir and create if not exists
            final String osxAppPath = System.getenv("HOME") + File.separator + ".eso_hub_client";
            File dir = new File(osxAppPath);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            return osxAppPath + File.separator + "logs";
        }
        //Unix
        else {
            //Working Dir and create if not exists
            final String appPath = System.getProperty("user.home") + File.separator + ".eso_hub_client";
            // This branch covers linux and also unknown, using user.home instead of the HOME
            // environment variable used for mac.
            File dir = new File(appPath);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            return appPath + File.separator + "logs";
        }
    }



    /**
     * Updater folder for system
     */
    public static String getUpdateFolderForOS() {
        try {
            String os = Function.getShortOSName();

            //Windows
            if(os.equals("windows")) {
                // The layout mirrors getLogFolderForOS with an update leaf folder; unlike that
                // method, failures are caught and fall back to the relative path "update",
                // resolved against the working directory.
                return System.getenv("APPDATA") + File.separator + "ESO-Hub-Client" + File.separator + "update";
            }
            //OSX
            else if(os.equals("mac")) {

                //Working Dir and create if not exists
                final String osxAppPath = System.getenv("HOME") + File.separator + ".eso_hub_client";
                File dir = new File(osxAppPath);
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                return osxAppPath + File.separator + "update";
            }
            //Unix
            else {
                //Working Dir and create if not exists
                final String appPath = System.getProperty("user.home") + File.separator + ".eso_hub_client";
                File dir = new File(appPath);
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                return appPath + File.separator + "update";
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return "update";
        }
    }



    /**
     * Osx wrapper for java notifications
     */
    public static String getOsxNotificationWrapperPath(){
        String osxAppPath =  Function.getMacOSAppPath();

        //Dev Location?
        if(System.getenv("DEV") != null) {
            // The DEV override matches the one in Autostart, so development runs point at the
            // installed bundle.
            osxAppPath = "/Applications/ESO-Hub Client.app";
        }

        // This builds the path to the usernotification executable inside the bundle's
        // Contents/MacOS folder.
        return osxAppPath + File.separator + "Contents" + File.separator + "MacOS" + File.separator + "usernotification";
    }



    /**
     * OSX App launcher path
     */
    public static String getOsxJavaAppLauncherPath() {

        String osxAppPath =  Function.getMacOSAppPath();

        //Dev Location?
        if(System.getenv("DEV") != null) {
            osxAppPath = "/Applications/ESO-Hub Client.app";
        }

        // This is the same bundle resolution as the notification wrapper, targeting the
        // JavaAppLauncher executable.
        return osxAppPath + File.separator + "Contents" + File.separator + "MacOS" + File.separator + "JavaAppLauncher";
    }



    /**
     * Eso data dir
     */
    public static String getESODataDir() {
        // The result stays "" when neither candidate folder exists.
        String esoDataDir = "";

        String osName = Function.getShortOSName();
        String currentUsersHomeDir = System.getProperty("user.home");
        String esoDataDirDE;
        String esoDataDirEN;
        // Windows and mac each have a single candidate under Documents. Every other OS tries the
        // German "Dokumente" first and then "Documents", and the first folder that exists wins.
        switch (osName) {
            case "windows" -> {
                esoDataDirDE = currentUsersHomeDir
                        + File.separator
                        + "Documents"
                        + File.separator
                        + "Elder Scrolls Online";
                esoDataDirEN = esoDataDirDE;
            }
            case "mac" -> {
                esoDataDirDE = System.getProperty("user.home") + File.separator + "Documents" + File.separator + "Elder Scrolls Online";
                esoDataDirEN = esoDataDirDE;
            }
            default -> {
                esoDataDirDE = currentUsersHomeDir
                        + File.separator
                        + "Dokumente"
                        + File.separator
                        + "Elder Scrolls Online";
                esoDataDirEN = currentUsersHomeDir
                        + File.separator
                        + "Documents"
                        + File.separator
                        + "Elder Scrolls Online";
            }
        }

        // Existence is tested on the candidate with Const.ESO_SV_LIVE_DIR appended, but the
        // returned value has that suffix stripped again, giving the game's top-level data folder.
        File dataDirDE = new File(esoDataDirDE + Const.ESO_SV_LIVE_DIR);
        File dataDirEN = new File(esoDataDirEN + Const.ESO_SV_LIVE_DIR);

        if(dataDirDE.exists()) {
            esoDataDir = StringUtils.replace(dataDirDE.getAbsolutePath(), Const.ESO_SV_LIVE_DIR, "");
        } else if(dataDirEN.exists()) {
            esoDataDir = StringUtils.replace(dataDirEN.getAbsolutePath(), Const.ESO_SV_LIVE_DIR, "");
        }

        return esoDataDir;
    }



    /**
     * Get short version of the operating system name
     */

    //OS Names
    public static final String OS_WINDOWS = "windows";
    public static final String OS_MAC = "mac";
    public static final String OS_LINUX = "linux";
    /**
     * These constants are the only values getShortOSName caches; the switches in Autostart compare
     * against the literal strings "windows" and "mac".
     */
    public static final String OS_UNKNOWN = "unknown";

    //Cached short name
    public static String osShortName;
    public static String getShortOSName() {
        try {
            //Already set?
            if(Function.osShortName == null) {
                // The checks run in order Windows, Mac, Linux; anything else becomes unknown,
                // which the path helpers treat like Linux.
                String shortName;
                //Try with jna
                if (Platform.isWindows()) {
                    shortName = Function.OS_WINDOWS;
                }
                else if (Platform.isMac()) {
                    shortName = Function.OS_MAC;
                }
                else if (Platform.isLinux()) {
                    shortName = Function.OS_LINUX;
                }
                else {
                    shortName = Function.OS_UNKNOWN;
                }

                Function.osShortName = shortName;
            }

            return Function.osShortName;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            // On an exception, "" is returned and nothing is cached, so the next call tries again.
            return "";
        }
    }



    /**
     * Open link in default browser
     */
    public static void openLink(final String link) {
        try {
            //Link
            if (Desktop.isDesktopSupported()) {
                // A malformed link makes the URI constructor throw, and that is logged; when
                // Desktop is unsupported, the call does nothing.
                Desktop.getDesktop().browse(new URI(link));
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }



    /**
     * Open path
     */
    public static void openPath(final String path) {
        try {
            //Link
            if (Desktop.isDesktopSupported()) {
                // The file or folder opens in the desktop's associated application, with the same
                // silent no-op when Desktop is unsupported.
                Desktop.getDesktop().open(new File(path));
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }



    /**
     * Bytes to human readable string
     */
    public static String bytesToHuman(long bytes) {
        try {
            // Zero and negative sizes short-circuit to "0 B", which also keeps log10 away from
            // non-positive input.
            if (bytes <= 0) {
                return "0 B";
            }

            final String[] units = new String[] { "B", "KB", "MB", "GB", "TB", "PB" };

            DecimalFormat df = new DecimalFormat("#,##0.##");
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);

            // The unit index is floor(log base 1024 of bytes). For example, 1536 gives 1.058 and
            // so 1, and 1536/1024 formats as "1.50 KB"; 1023 gives 0 and formats as "1,023.00 B",
            // with separators from the default locale.
            int digitGroups = (int)(Math.log10(bytes) / Math.log10(1024));
            return df.format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return "0 B";
        }
    }



    /**
     * Format number
     */
    public static String numberFormat(long number, int comma) {
        try {
            Locale currentLocale = Locale.getDefault();
            NumberFormat formatter = NumberFormat.getNumberInstance(currentLocale);
            formatter.setMaximumFractionDigits(comma);
            // Setting both limits to comma fixes the number of fraction digits, e.g. 1234567 with
            // 2 becomes "1,234,567.00" in an English locale.
            formatter.setMinimumFractionDigits(comma);

            return formatter.format(number);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return "";
        }
    }



    /**
     * Format date
     */
    public static String getFormatedDate(long date) {
        try {
            // The long is treated as epoch milliseconds and formatted with a FULL date and MEDIUM
            // time in the default locale.
            final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM, Locale.getDefault());
            return dateFormat.format(date);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return "";
        }
    }



    /**
     * File chooser dialog
     */
    public static String openFileChooser(Component parent, int type, String approveText, String currentDirPath) {
        try {
            // The return values mean three things: null when the user cancels, "" when an
            // exception occurred (including a null currentDirPath), and otherwise the chosen
            // absolute path.
            String path = null;
            final JFileChooser chooser = new JFileChooser();

            //Set current dir?
            if(!currentDirPath.isEmpty()) {
                chooser.setCurrentDirectory(new File(currentDirPath));
            }


            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // The type must be a JFileChooser selection mode such as FILES_ONLY or
            // DIRECTORIES_ONLY.
            chooser.setFileSelectionMode(type);
            chooser.setApproveButtonText(approveText);
            chooser.setMultiSelectionEnabled(false);
            // Hidden files and folders are shown in the dialog.
            chooser.setFileHidingEnabled(false);

            // Show dialog
            if(chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
                // Get absolut path
                path = chooser.getSelectedFile().getAbsolutePath();
            }

            return path;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return "";
        }
    }



    /**
     * Check if file exists
     */
    public static boolean fileExists(String filePath) {
        try {
            // Only existence is tested, so a directory also passes fileExists, and dirExists below
            // likewise accepts a plain file.
            File f = new File(filePath);

            //Exists?
            if (!f.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
    }



    /**
     * Check if folder exists
     */
    public static boolean dirExists(String dataPath) {
        try {
            File f = new File(dataPath);

            //Exists?
            if (!f.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
    }



    /**
     * Delete file
     */
    public static void rmFile(String path) {
        try {
            File file = new File(path);

            //Exists?
            if(new File(path).exists()) {
                // The result of delete is ignored, so a file that cannot be removed is not
                // reported.
                file.delete();
            }

        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }



    /**
     * Get Checksum of file
     */
    public static String getFileChecksum(String file, String algo) {
        // The checksum stays "" on any failure, such as an unknown algorithm name or an unreadable
        // file.
        String checksum = "";

        try {
            //Bytes to read
            byte[] byteArray = new byte[1024];

            //Get checksum algo
            MessageDigest digest = MessageDigest.getInstance(algo);

            //Open input stream, closed again even when a read fails
            try (FileInputStream fis = new FileInputStream(file)) {
                //Read bytes
                int bytesCount = 0;
                // The file is read in 1024-byte chunks, and only the bytesCount bytes actually
                // read go into the digest.
                while ((bytesCount = fis.read(byteArray)) != -1) {
                    //Digest file
                    digest.update(byteArray, 0, bytesCount);
                };
            }



            //Build checksum
            byte[] bytes = digest.digest();

            //Convert it to hexadecimal format
            StringBuilder sb = new StringBuilder();
            for(byte aByte : bytes) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so
                // each byte yields exactly two lowercase digits; for example, 0x0a becomes 266,
                // then "10a", then "0a".
                sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }

            //Apply
            checksum = sb.toString();

        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return checksum;
    }



    /**
     * Get path to tray icon depending on system
     */
    public static String getTrayIconPath() {
        String iconPath;

        // Mac
        if (Function.OS_MAC.equals(Function.getShortOSName())) {
            // These are classpath resource paths; macOS gets its own tray image and every other OS
            // uses the default one.
            iconPath = "/trayicon/mac.png";
        } else {
            iconPath = "/trayicon/default.png";
        }

        return iconPath;
    }
}
