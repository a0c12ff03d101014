package com.lorrodex.eso.client.utils;

import com.lorrodex.eso.client.vars.Const;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Appends exception reports to one text file per day in the OS log folder. It never throws.
 */
public class ExceptionHandler {

    protected static String OS;

    /**
     * Function methods called below report their own failures here, so an exception escaping this
     * method could recurse.
     */
    public static void handle(Exception err)
    {
        /**
         * We do an very simple try/catch to avoid error loop
         */
        try {
            /**
             * On interrupted exception - We only want to ignore and return without logging
             */
            if(err instanceof InterruptedException) {
                // InterruptedException is dropped without writing anything.
                return;
            }

            /**
             * Set actual OS if empty
             */
            if(OS == null) {
                OS = Function.getShortOSName();
            }

            /**
             * String path to folder
             */
            String logFolderPath = Function.getLogFolderForOS();
            String lineSeperator = System.lineSeparator();


            /**
             * Create folder
             */
            File dir = new File(logFolderPath);
            // The mkdirs result is ignored. If the folder can't be made, the file steps below
            // throw and the exception is swallowed.
            dir.mkdirs();


            /**
             * Get current date & time objects
             */
            boolean addLogHeader = false;
            // File name pattern is yyyy-MM-dd.txt in the local time zone, so a new file starts
            // each calendar day.
            DateFormat logFileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat logMsgDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // One timestamp is used for both the file name and the entry, so each entry lands in
            // the file for its own date. The header is written only when createNewFile creates the
            // file on this call.
            Date today = Calendar.getInstance().getTime();


            /**
             * Create file object
             */
            File errFile = new File(logFolderPath, logFileDateFormat.format(today) + ".txt");


            /**
             * Create log file for today if not exists
             */
            if(errFile.createNewFile()) {
                //Add log header
                addLogHeader = true;
            }


            /**
             * Open writing stream, closed again even when a write fails
             */
            try (FileWriter errFileWriter = new FileWriter(errFile, true)) {


                /**
                 * Write log header?
                 */
                if(addLogHeader) {
                    //Build log header
                    errFileWriter.write("##" + lineSeperator + "# Client Version: " + Const.CLIENT_VERSION_STR + lineSeperator + "# Client Build: " + Const.CLIENT_BUILD_NUMBER + lineSeperator + "# OS Name: " + System.getProperty("os.name") + lineSeperator + "# OS Version: " + System.getProperty("os.version") + lineSeperator + "# OS Architecture: " + System.getProperty("sun.arch.data.model") + lineSeperator + "# OS Language: " + System.getProperty("user.language") + lineSeperator + "# Java Version: " + System.getProperty("java.version") + lineSeperator + "##" + lineSeperator + lineSeperator);
                }


                /**
                 * Write log message to file
                 */
                errFileWriter.write("-- Date: " + logMsgDateFormat.format(today) + lineSeperator + "-- Class: " + err.getClass().getCanonicalName() + lineSeperator + ExceptionHandler.stackTraceToString(err) + lineSeperator + lineSeperator);


                /**
                 * Flush
                 */
                errFileWriter.flush();
            }

        } catch (Exception ex) {
            //Catch all exceptions and do nothing, better then an error loop
        }
    }

    /**
     * Returns the full printStackTrace output, including any "Caused by" chain, or "" if writing
     * it fails.
     */
    protected static String stackTraceToString(Exception err)
    {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            err.printStackTrace(pw);

            return sw.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
