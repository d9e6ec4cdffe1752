/*
 * Runs the Flickr jobs end to end against a local HTTP server that runs as a separate Java
 * process. The server is reached through the JVM's proxy settings, so the flickrapi requests go to
 * it. Each test builds a new Screenshotr and drives the Authorization tab through its buttons. It
 * then checks the token, the stored settings, the welcome tab, or the photo file written under
 * target/flickr-photos.
 */
package com.belrolia.screenshotr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Flickr jobs, against the stand-in in stubs/FlickrServer.java reached as the HTTP proxy */
public class FlickrTest extends Gui {
    private static final File PHOTOS = new File("target/flickr-photos");

    private static Process flickr;

    private Screenshotr r;

    @BeforeClass
    public static void startFlickr() throws Exception {
        // Binding to port 0 lets the OS pick a free port; the socket is closed again so that the
        // server process can bind the same port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the server's source file directly with this JVM's own java launcher, passing it the
        // port, the photo directory and the user's full name; stderr is merged so that only one
        // stream needs reading.
        flickr = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FlickrServer.java", String.valueOf(port), PHOTOS.getPath(), "Jane Example")
                .redirectErrorStream(true).start();
        // Blocks until the server writes its first line of output, so the tests start only after
        // the server has started writing.
        new BufferedReader(new InputStreamReader(flickr.getInputStream())).readLine();
        // From here on, every HttpURLConnection in this JVM, including those the library opens,
        // goes through the local server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopFlickr() {
        flickr.destroy();
    }

    /** Drives the Authorization tab, with the user allowing these perms (none: null) in between */
    private String authorize(String perms) throws Exception {
        // Buttons 0 and 1 are Open and Complete, in the order the pane adds them.
        FlickrAuthPane pane = find(this.r.getTabbedPane(), FlickrAuthPane.class).get(0);
        List<JButton> buttons = find(pane, JButton.class);
        List<JLabel> labels = find(pane, JLabel.class);
        SwingUtilities.invokeAndWait(() -> buttons.get(0).doClick());
        if (perms != null) {
            // What the browser does on the authorization page when the user allows the access
            URL page = new URL(find(pane, JTextField.class).get(0).getText().replace("perms=write", "perms=" + perms));
            assertEquals(200, ((HttpURLConnection) page.openConnection()).getResponseCode());
        }
        SwingUtilities.invokeAndWait(() -> buttons.get(1).doClick());
        // The status label is the last JLabel found, because the pane adds it last.
        return labels.get(labels.size() - 1).getText();
    }

    @Test
    public void authorizationNeedsTheUsersAllowanceAndIsStoredOnClose() throws Exception {
        this.r = new Screenshotr();
        // Without the user's allowance, the completion fails and the status shows an error text
        // containing 108.
        assertTrue(authorize(null).contains("108"));
        assertEquals("Authorized as Jane Example", authorize("write"));
        assertTrue(this.r.getFlickrTools().hasValidWriteToken());
        // True means that closing reached System.exit, by which point the settings file must hold
        // the new token and the full name.
        assertTrue(closeWindow(this.r));
        String settings = Files.readString(SETTINGS.toPath());
        assertTrue(settings.contains("flick.token=" + this.r.getFlickrTools().getAuth().get("flick.token")));
        assertTrue(settings.contains("flick.fullname=Jane Example"));
    }

    @Test
    public void aStoredAuthorizationIsWelcomedAtStart() throws Exception {
        this.r = new Screenshotr();
        authorize("write");
        closeWindow(this.r);
        // The second instance reads the settings that the first one saved on close.
        this.r = new Screenshotr();
        assertEquals("Welcome!", this.r.getTabbedPane().getTitleAt(0));
        String welcome = find(this.r.getTabbedPane(), JEditorPane.class).get(0).getText();
        assertTrue(welcome.contains("Jane Example"));
        assertTrue(welcome.contains("true"));
    }

    @Test
    public void uploadSendsTheSelectedScreenshotAsPng() throws Exception {
        this.r = new Screenshotr();
        authorize("write");
        BufferedImage image = ScreenshotrTest.pattern(30, 20);
        this.r.addScreenShot(image, "shot");
        // The upload finishes off the calling thread, so the test polls the status label that sits
        // directly in the content pane.
        this.r.getActions().getByName("upload").actionPerformed(null);
        // The parent check skips the labels nested inside tabs and panels.
        JLabel status = find(this.r.getContentPane(), JLabel.class).stream().filter(l -> l.getParent() == this.r.getContentPane()).findFirst().get();
        await("the upload", () -> status.getText().startsWith("Image ID on Flickr: "));
        String id = status.getText().substring("Image ID on Flickr: ".length());
        // The server stores each upload as the returned id followed by .png.
        ScreenshotrTest.assertSamePixels(image, ImageIO.read(new File(PHOTOS, id + ".png")));
    }

    @Test
    public void onlyAWritePermissionAllowsUploads() throws Exception {
        this.r = new Screenshotr();
        // A read token fails the check, while delete passes, because hasValidWriteToken accepts
        // any permission type at or above write.
        authorize("read");
        assertFalse(this.r.getFlickrTools().hasValidWriteToken());
        authorize("delete");
        assertTrue(this.r.getFlickrTools().hasValidWriteToken());
    }

    @Test
    public void uploadWithoutAuthorizationAsksForIt() throws Exception {
        this.r = new Screenshotr();
        this.r.addScreenShot(ScreenshotrTest.pattern(10, 10), "shot");
        // Counting the files first proves that the refused upload added none.
        int photos = PHOTOS.list().length;
        this.r.getActions().getByName("upload").actionPerformed(null);
        assertEquals(this.r.getResources().getString("needValidWriteToken"), closeDialog());
        assertEquals(photos, PHOTOS.list().length);
        assertFalse(this.r.getFlickrTools().hasValidWriteToken());
    }
}
