/*
 * Uploads the selected screenshot as PNG. The action starts a background worker, which checks the
 * write token, encodes the image into a shared byte buffer, uploads the bytes and opens the
 * resulting photo page in the browser. The parent's status text is updated as each step begins.
 * Upload failures are printed and shown in a dialog.
 */
package com.belrolia.screenshotr.actions;

import com.sun.java.tutorial.SwingWorker;
import com.belrolia.screenshotr.Screenshotr;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class UploadAction extends AbstractAction {
    public static final String NAME = "upload";

    private final Screenshotr parent;

    /**
     * The first registered PNG writer, reused for every upload and locked while writing.
     */
    private final ImageWriter imgWriter;

    /**
     * Shared encoding buffer, locked while in use so that concurrent uploads do not mix their
     * bytes.
     */
    private final ByteArrayOutputStream bos;

    public UploadAction(Screenshotr parent) {
        super(NAME);
        this.parent = parent;
        imgWriter = ImageIO.getImageWritersByFormatName("png").next();
        bos = new ByteArrayOutputStream();
    }

    public void actionPerformed(ActionEvent e) {
        // Runs the upload off the event thread so that encoding and the network call do not freeze
        // the interface.
        new SwingWorker() {
            public Object construct() {
                return doUpload();
            }
        }.start(1);
    }

    private Object doUpload() {
        /**
         * Upload the current screenshot
         */
        System.err.println("Entered doUpload()");
        // An exception during the token check ends the upload with that exception, not with the
        // message about a missing write token.
        boolean tokenOKGo = false;
        try {
            tokenOKGo = parent.getFlickrTools().hasValidWriteToken();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // Without a valid token, only a message is shown and null is returned, so nothing is
        // encoded or uploaded.
        if (!tokenOKGo) {
            JOptionPane.showMessageDialog(null, parent.getResources()
                    .getString("needValidWriteToken"));
            return null;
        }
        byte[] pngBytes = null;
        String strPhotoid = null;
        try {
            BufferedImage selectedBImg = parent.getSelectedImage();
            parent.setStatusLater("Encoding the image to PNG...");
            synchronized (bos) {
                // Clears any bytes left from an earlier upload before encoding.
                bos.reset();
                ImageOutputStream ios = ImageIO.createImageOutputStream(bos);
                synchronized (imgWriter) {
                    imgWriter.setOutput(ios);
                    imgWriter.write(selectedBImg);
                }
                // Closing the image stream flushes the written PNG into the buffer before its
                // bytes are copied.
                ios.close();
                pngBytes = bos.toByteArray();
                // Clears the buffer again so that it no longer holds the encoded image.
                bos.reset();
            }
            parent.setStatusLater("Uploading the image...");
            strPhotoid = parent.getFlickrTools().upload(null, pngBytes);
            System.err.println("photoid: " + strPhotoid);
            System.err.println("http://www.flickr.com/photos/example_user/"
                    + strPhotoid + "/");
            parent.getBrowserLauncher().openURLinBrowser(
                    "http://www.flickr.com/photos/example_user/" + strPhotoid
                            + "/");
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, ex);
        }
        // This is also reached after a caught failure, and then the reported ID is null.
        parent.setStatusLater("Image ID on Flickr: " + strPhotoid);
        return strPhotoid;
    }
}
