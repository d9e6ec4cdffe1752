/*
 * Provides shared helpers for the GUI tests: each test starts with the settings file deleted and
 * ends with every frame disposed. The helpers search the component tree by type, poll for a
 * condition and then let the event thread catch up, close a message dialog and return its text,
 * and run the window close with the exit trapped.
 */
package com.belrolia.screenshotr;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import com.belrolia.tools.SimpleApplication;

/** What the tests need to drive the program's windows: each test starts with new settings */
abstract class Gui {
    /**
     * This is the settings file that the program reads at start and writes on close.
     */
    static final File SETTINGS = new File(SimpleApplication.getSettingsPath("Screenshotr"));

    /** Lets the event thread run what was queued before, twice, for the updates that queue more */
    static void flush() throws Exception {
        for (int i = 0; i < 2; i++) {
            // An empty task run with invokeAndWait returns only after everything queued before it
            // has run; the second pass catches work that the first pass queued.
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    static void await(String what, BooleanSupplier condition) throws Exception {
        // Polls every 50 ms for up to 20 seconds; fail throws, which ends the loop.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
        }
        // The flush lets the event-thread updates that caused the condition finish before the
        // caller checks the result.
        flush();
    }

    /** Waits for a message dialog, closes it and returns its message */
    static String closeDialog() throws Exception {
        List<JDialog> dialogs = new ArrayList<>();
        // The list grows only on a poll that finds a showing dialog, so the wait ends at the first
        // one found.
        await("a dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialogs.add((JDialog) w);
                }
            }
            return !dialogs.isEmpty();
        });
        // The option pane is found before the dialog is disposed, and its message is read
        // afterwards.
        JOptionPane pane = find(dialogs.get(0), JOptionPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> dialogs.get(0).dispose());
        return String.valueOf(pane.getMessage());
    }

    /**
     * Searches depth first, putting each component before its children in the order they were
     * added; the tests' get(0) and get(1) rely on this order.
     */
    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** Runs the window closing with System.exit trapped; returns whether it tried to exit */
    @SuppressWarnings("removal")
    static boolean closeWindow(Screenshotr r) {
        // Grants every permission except exit, which throws out of windowClosing so the JVM keeps
        // running; the finally clause removes the manager again.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.windowClosing(null);
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Before
    public void newSettings() {
        // The settings file is deleted before each test; when the file is absent, delete just
        // returns false.
        SETTINGS.delete();
    }

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }
}
