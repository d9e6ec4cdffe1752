package com.belrolia.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class Debugger implements FileConstantsHolder {

    static {
        // register the advanced AWT exception handler
        System.setProperty("sun.awt.exception.handler",
                "com.belrolia.tools.AWTExceptionsHandler");
    }

    public static boolean isDebugModeOn() {
        return DEBUG;
    }

    public static void setDebugModeOn() {
        setDebugMode(true);
    }

    public static void setDebugMode(boolean debug) {
    	DEBUG = debug;
    }

    public static void setDebugOut(PrintStream out) {
        debugOut = out;
    }

    /**
     * Performs advanced plotting depending of an object class
     */
    public static void p(Object o) {
        if (isDebugModeOn()) {
            // Exceptions go to debugOut as a stack trace. Anything else, null included, is printed
            // with println.
            if (o instanceof Exception)
                ((Exception) o).printStackTrace(debugOut);
            else
                debugOut.println(o);
        }
    }

    /** Printout an int */
    public static void p(int i) {
        if (isDebugModeOn())
            debugOut.println(String.valueOf(i));
    }

    /** Printout a byte */
    public static void p(byte b) {
        if (isDebugModeOn())
            debugOut.println(String.valueOf(b));
    }

    /** Printout a boolean */
    public static void p(boolean b) {
        if (isDebugModeOn())
            debugOut.println(String.valueOf(b));
    }

    /** Show an information about finalized object */
    public static void finalized(Object o) {
        // Depends only on showFinalization, not on DEBUG.
        if (showFinalization)
            debugOut.println(o.getClass().getName() + " finalized");
    }

    /**
     * flag for all the program, debug or release mode
     */
    public static boolean DEBUG = true;

    /**
     * Show objects finalization
     */
    public static boolean showFinalization = false;

    /** A debug Print Stream (also used in advanced exception handler) */
    public static PrintStream debugOut = System.err;

    /**
     * takes an array of Strings as a parameter and switches the debug mode on
     * according to the first "-d" or "-d1" found
     * 
     * -d leaves the debug output as it is; -d1 also redirects the debug
     * output to the err_log. file in the given folder under the user home
     * 
     * if there is neither "-d" nor "-d1", nothing is changed
     */
    public static void initDebuggerByCmdArgs(String[] args, String folder) {
        // The flag match ignores case, and the break makes only the first -d or -d1 count. Later
        // arguments are ignored.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-d")) {
                setDebugModeOn();
                System.out.println("Debugger on, log to system.out");
                break;
            } else if (args[i].equalsIgnoreCase("-d1")) {
                // Debug mode is switched on before the header lines. Otherwise the p() calls below
                // would print nothing.
                setDebugModeOn();
                File aFile = new File(USER_HOME, folder);
                if (!aFile.exists()) {
                    aFile.mkdirs();
                }
                System.out.println("Debugger on, log to " + USER_HOME + "\\"
                        + folder + "\\err_log.");
                try {
                    // FileOutputStream truncates an existing err_log. file. If it cannot be
                    // opened, debug mode stays on with the previous stream and no header is
                    // written.
                    setDebugOut(new PrintStream(new FileOutputStream(USER_HOME
                            + FILE_SEPARATOR + folder + FILE_SEPARATOR
                            + "err_log.")));
                    p(new Date());
                    p(System.getProperties().getProperty("java.version"));
                    p(System.getProperties().getProperty("java.vm.name"));
                    p(System.getProperties().getProperty("java.vendor"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
