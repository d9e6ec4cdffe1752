/*
 * Tests four helpers of the tools package with JUnit 4: Settings backed by a properties file, a
 * SimpleApplication built from a resource bundle, AdvancedResourcesBundle lookups and message
 * formatting, and Debugger switched by command-line arguments. The tests share no objects. They
 * touch files under the user's home directory and the Debugger's static mode and output stream,
 * which the last test sets back to System.err when it is done.
 */
package com.belrolia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ListResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void settingsReadTheirValuesOrTheDefaultsAndSurviveStoreAndRestore() throws Exception {
        // The file is deleted first, so validate() has to create it (and its folder on a first
        // run) for the isFile check to pass.
        File file = new File(FileConstantsHolder.USER_HOME, ".tools-test/settings.properties");
        file.delete();
        Settings settings = new Settings(file.getPath());
        settings.validate();
        assertTrue(file.isFile());
        // Without a default, getBoolean of a missing key is expected to give true.
        assertTrue(settings.getBoolean("missing"));
        assertFalse(settings.getBoolean("missing", false));
        assertEquals("default", settings.getString("missing", "default"));
        assertEquals(7, settings.getInt("missing", 7));
        // Only "TRUE" is expected to read back as true. "yes" reads as false even against a
        // default of true, and "big" exceeds the int maximum of 2147483647, so it is read back
        // with getLong.
        settings.setProperty("flag", "TRUE");
        settings.setProperty("other", "yes");
        settings.setProperty("big", "12345678901");
        // Every put stores the whole file.
        settings.putInt("count", 42);

        // restore() returns the instance itself, so it chains; the fresh instance sees the
        // setProperty values from the file as well as count.
        Settings restored = new Settings(file.getPath()).restore();
        assertTrue(restored.getBoolean("flag", false));
        assertFalse(restored.getBoolean("other", true));
        assertEquals(42, restored.getInt("count", 0));
        assertEquals(12345678901L, restored.getLong("big", 0));

        // A plain file name is created in the working directory.
        new Settings("tools-test.properties").validate();
        // delete() returns true only if the file existed, so this one line both checks creation
        // and cleans up.
        assertTrue(new File("tools-test.properties").delete());
    }

    /** Resources of an application whose only menu item and toolbar button have no mnemonic */
    public static class Resources extends ListResourceBundle {
        /**
         * go.label supplies the text both asserts expect, and no mnemonic key exists for go; the
         * icon path is a resource of the screenshotr package.
         */
        protected Object[][] getContents() {
            return new Object[][] { { "title", "Test" }, { "strings.version", "1" }, { "menubar", "file" },
                    { "file.label", "File" }, { "file", "go" }, { "toolbar", "go" }, { "go.label", "Go" },
                    { "go.action", "go" }, { "go.icon", "/com/belrolia/screenshotr/blank.png" } };
        }
    }

    @Test
    public void menuItemsAndToolbarButtonsNeedNoMnemonic() {
        SimpleApplication app = new SimpleApplication("tools-test", Resources.class.getName()) {
            // The action's name "go" matches the go.action value, which ties the menu item and the
            // toolbar button to this action.
            protected ActionList createActionList() {
                ActionList actions = new ActionList();
                actions.put(new AbstractAction("go") {
                    public void actionPerformed(ActionEvent e) {
                    }
                });
                return actions;
            }
        };
        // Menu and toolbar are read after dispose(), so their components must still be reachable
        // then.
        app.dispose();
        assertEquals("Go", app.getMenu().getMenu(0).getItem(0).getText());
        assertEquals("Go", ((JButton) app.getToolbar().getComponent(0)).getText());
    }

    @Test
    public void resourcesGiveDefaultsForMissingKeysAndFormatLookedUpValues() {
        AdvancedResourcesBundle bundle = new AdvancedResourcesBundle("com.belrolia.screenshotr.Screenshotr");
        // Without a default, a missing key gives null, and the formatting methods below print that
        // null as the text "null".
        assertNull(bundle.getString("missing"));
        assertEquals("fallback", bundle.getString("missing", "fallback"));
        assertEquals("Screenshotr", bundle.getString("title", "fallback"));
        assertEquals("About Screenshotr", bundle.sf1("About {0}", "title"));
        assertEquals("Screenshotr null", bundle.sf2("{0} {1}", "title", "missing"));
        // Arguments fill placeholders by index: {1} takes the strings.version value 0.1, so it
        // comes first in the result.
        assertEquals("0.1 Screenshotr 2008", bundle.sf3("{1} {0} {2}", "title", "strings.version", "strings.cy"));
        assertEquals("Screenshotr 0.1 2008 Exit", bundle.sf4("{0} {1} {2} {3}", "title", "strings.version", "strings.cy", "exit.label"));
    }

    @Test
    public void debuggerFollowsTheFirstDebugArgument() throws Exception {
        File log = new File(FileConstantsHolder.USER_HOME, "debugger-test/err_log.");
        log.delete();
        Debugger.setDebugMode(false);
        // No debug argument leaves the mode off.
        Debugger.initDebuggerByCmdArgs(new String[] { "x" }, "debugger-test");
        assertFalse(Debugger.isDebugModeOn());
        // With -D ahead of -d1 the mode turns on, yet no log file is written.
        Debugger.initDebuggerByCmdArgs(new String[] { "x", "-D", "-d1" }, "debugger-test");
        assertTrue(Debugger.isDebugModeOn());
        assertFalse(log.exists());

        // A leading -d1 is expected to write a header containing the Java version and then every
        // p() message to the log file.
        Debugger.initDebuggerByCmdArgs(new String[] { "-d1" }, "debugger-test");
        Debugger.p("logged");
        // The stream is closed so the text is flushed before it is read, and debugOut is set back
        // to System.err so later output does not go to a closed stream.
        Debugger.debugOut.close();
        Debugger.setDebugOut(System.err);
        String text = Files.readString(log.toPath());
        assertTrue(text.contains(System.getProperty("java.version")));
        assertTrue(text.endsWith("logged\n"));
    }
}
