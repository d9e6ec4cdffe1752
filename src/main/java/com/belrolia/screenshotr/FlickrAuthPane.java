/*
 * Builds a one-column panel that walks the user through Flickr authorization in two steps, with
 * all Flickr work done by the parent's FlickrTools. The first button asks for a fresh
 * authorization URL, shows it in a read-only field and opens it in the browser. The second button
 * exchanges the frob that the first step stored in FlickrTools for a token and shows the user's
 * full name. Both buttons report their outcome, or any exception, in the status label at the
 * bottom, so the second step depends on the first having run.
 */
package com.belrolia.screenshotr;

import com.belrolia.tools.AdvancedJTextField;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Authorization tab: the user opens Flickr's page, allows Screenshotr to write there, and then
 * completes the authorization here.
 */
public class FlickrAuthPane extends JPanel {
    private final Screenshotr parent;

    /** The authorization page, to copy when the browser does not open */
    private final AdvancedJTextField urlField = new AdvancedJTextField(40);

    private final JLabel statusLabel = new JLabel(" ");

    public FlickrAuthPane(Screenshotr parent) {
        // Zero rows lets the grid take any number of rows in one column, with 5-pixel gaps, so
        // each add below becomes the next row in call order.
        super(new GridLayout(0, 1, 5, 5));
        this.parent = parent;
        // Read-only, so the link can be selected and copied but not altered.
        this.urlField.setEditable(false);
        add(new JLabel("1. Open the Flickr page in your browser and allow Screenshotr to upload to your account."));
        add(new JButton(new AbstractAction("Open the Flickr authorization page") {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Stores a new frob inside FlickrTools, replacing any earlier one; the
                    // Complete button exchanges whichever frob was stored last.
                    String url = FlickrAuthPane.this.parent.getFlickrTools().createAuthorizationURL().toString();
                    FlickrAuthPane.this.urlField.setText(url);
                    FlickrAuthPane.this.statusLabel.setText("Waiting for you to allow Screenshotr in the browser.");
                    // The field and status are set before the launch, so the link stays available
                    // for copying even when opening the browser throws.
                    FlickrAuthPane.this.parent.getBrowserLauncher().openURLinBrowser(url);
                } catch (Exception ex) {
                    showError(ex);
                }
            }
        }));
        add(this.urlField);
        add(new JLabel("2. When Flickr says that Screenshotr is authorized, complete the authorization here."));
        add(new JButton(new AbstractAction("Complete the authorization") {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Fails with the Flickr error while the user has not yet allowed the frob; the
                    // catch shows that error in the status label.
                    String fullName = FlickrAuthPane.this.parent.getFlickrTools().completeAuthorization();
                    FlickrAuthPane.this.statusLabel.setText("Authorized as " + fullName);
                } catch (Exception ex) {
                    showError(ex);
                }
            }
        }));
        add(this.statusLabel);
    }

    /**
     * Shows the exception's toString, which is its class name and message, replacing any earlier
     * status.
     */
    private void showError(Exception e) {
        e.printStackTrace();
        this.statusLabel.setText("Error: " + e);
    }
}
