/*
 * Runs a Swing window that takes images from the system clipboard or by capturing the screen with
 * a Robot, and shows each one in its own tab as a ScreenshotView with crop and pixelate tools.
 * Both capture paths end in addScreenShot: the prtscr action captures on a worker thread while the
 * window is iconified, and the load action and a released Print Screen key read the clipboard
 * through getImageFromClipboard. A change listener on the tabbed pane keeps the upload and close
 * actions enabled only when they apply. Stored settings choose whether a welcome tab or an
 * authorization tab opens first, and FlickrTools' auth data is copied back into the settings when
 * the window closes.
 */
package com.belrolia.screenshotr;

import com.sun.java.tutorial.SwingWorker;
import com.belrolia.screenshotr.actions.CloseActiveTabAction;
import com.belrolia.screenshotr.actions.CreateAuthorizationTabAction;
import com.belrolia.screenshotr.actions.UploadAction;
import com.belrolia.tools.ActionList;
import com.belrolia.tools.ComponentTools;
import com.belrolia.tools.LookAndFeelTools;
import com.belrolia.tools.SimpleApplication;
import com.belrolia.tools.TextPopupMenu;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Screenshotr extends SimpleApplication implements WindowFocusListener, KeyListener {
    private final JTabbedPane tabbedPane;
    private final JLabel statusLabel;
    private final Clipboard sysClip;
    private final Robot robot;
    /**
     * A single MediaTracker is shared by every clipboard read, always under ID 0, so
     * getImageFromClipboard is synchronized to stop two reads from waiting on each other's images.
     */
    private final MediaTracker mt;
    private final FlickrTools flickrTools;
    private final BrowserLauncher browserLauncher;
    private final Toolkit tk = Toolkit.getDefaultToolkit();

    public Screenshotr() throws AWTException, NoSuchAlgorithmException, BrowserLaunchingInitializingException, UnsupportedOperatingSystemException {
        super("Screenshotr", "com.belrolia.screenshotr.Screenshotr");
        this.sysClip = this.tk.getSystemClipboard();
        this.mt = new MediaTracker(this);
        this.robot = new Robot();
        this.browserLauncher = new BrowserLauncher();
        this.flickrTools = new FlickrTools(getSettings());
        Container mainPane = getContentPane();
        mainPane.setLayout(new BorderLayout());
        // This is the inherited toolbar field, not the vertical tool bar declared as a local
        // further down, which shadows it.
        this.toolbar.setPreferredSize(this.toolbar.getMinimumSize());
        mainPane.add(this.toolbar, BorderLayout.NORTH);
        this.tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        this.tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The enabled states are recomputed in a later event so they reflect the selection
                // the pane has just switched to.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Screenshotr.this.getActions().getByName(UploadAction.NAME).setEnabled(Screenshotr.this.isSelectedImage());
                        Screenshotr.this.getActions().getByName(CloseActiveTabAction.NAME).setEnabled(Screenshotr.this.tabbedPane.getTabCount() > 0);
                    }
                });
            }
        });
        mainPane.add(this.tabbedPane, BorderLayout.CENTER);

        // A welcome tab needs both a stored token and a non-blank full name; otherwise the
        // authorization tab is opened by running its action directly with a null event.
        if ((getSettings().getProperty("flick.token") != null) && (getSettings().getProperty("flick.fullname").trim().length() != 0)) {
            try {
                // The name fills placeholder {0} and the token check fills {1} of the helloMessage
                // resource; any exception here, including one from the token check, falls back to
                // the authorization tab.
                Object[] s = {getSettings().getProperty("flick.fullname"), getFlickrTools().hasValidWriteToken()};
                String message = MessageFormat.format(this.resources.getString("helloMessage"), s);

                JEditorPane html = new JEditorPane("text/html", message);
                html.setEditable(false);
                TextPopupMenu.attachNewPopupMenu(html);
                this.tabbedPane.addTab("Welcome!", new JScrollPane(html));
            } catch (Exception e) {
                e.printStackTrace();
                this.actions.getByName(CreateAuthorizationTabAction.NAME).actionPerformed(null);
            }
        } else {
            this.actions.getByName(CreateAuthorizationTabAction.NAME).actionPerformed(null);
        }

        // A single space rather than an empty string keeps the label at one text line's height, so
        // the window layout does not shift when the first status arrives.
        this.statusLabel = new JLabel(" ");
        mainPane.add(this.statusLabel, BorderLayout.SOUTH);

        // Each tool button installs a fresh tool on the selected view and does nothing when the
        // selected tab is not a screenshot, such as the welcome page.
        JToolBar toolbar = new JToolBar(SwingConstants.VERTICAL);
        toolbar.add(new AbstractAction("Crop") {
            public void actionPerformed(ActionEvent e) {
                if (Screenshotr.this.isSelectedImage()) {
                    Screenshotr.this.getSelectedView().setActiveTool(new CropTool(Screenshotr.this.getSelectedView()));
                }
            }
        });
        toolbar.add(new AbstractAction("Pixelate") {
            public void actionPerformed(ActionEvent e) {
                if (Screenshotr.this.isSelectedImage()) {
                    Screenshotr.this.getSelectedView().setActiveTool(new PixelateTool(Screenshotr.this.getSelectedView()));
                }
            }
        });
        mainPane.add(toolbar, BorderLayout.WEST);

        addWindowFocusListener(this);
        // Key events reach the focused component, not the frame, so the focused window's key
        // events are handed to this listener once they are dispatched.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(e -> {
            // Only key releases are forwarded, and only while this frame is focused; returning
            // false leaves the event's normal handling unchanged.
            if (e.getID() == KeyEvent.KEY_RELEASED && isFocused()) keyReleased(e);
            return false;
        });
    }

    /**
     * May be called from any thread, because the label text is always set on the event dispatch
     * thread.
     */
    public void setStatusLater(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Screenshotr.this.statusLabel.setText(text);
            }
        });
    }

    /**
     * keyTyped and keyPressed only satisfy KeyListener; the key post-processor in the constructor
     * forwards releases alone.
     */
    public void keyTyped(KeyEvent keyevent) {
    }

    public void keyPressed(KeyEvent keyevent) {
    }

    public void keyReleased(KeyEvent keyevent) {
        log(keyevent);
        // Print Screen is handled on release, by which time the system has usually placed its
        // capture on the clipboard; the tab title is the current millisecond time with an "s"
        // suffix, marking a clipboard image.
        switch (keyevent.getKeyCode()) {
            case KeyEvent.VK_PRINTSCREEN:
                try {
                    addScreenShot(getImageFromClipboard(), System.currentTimeMillis() + "s");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public FlickrTools getFlickrTools() {
        return this.flickrTools;
    }

    public BrowserLauncher getBrowserLauncher() {
        return this.browserLauncher;
    }

    public JTabbedPane getTabbedPane() {
        return this.tabbedPane;
    }

    /**
     * Focus events are registered but need no handling; keyReleased checks isFocused itself.
     */
    public void windowGainedFocus(WindowEvent windowevent) {
    }

    public void windowLostFocus(WindowEvent windowevent) {
    }

    /**
     * Returns null when the clipboard cannot be read, and throws UnsupportedFlavorException when
     * it holds no image.
     */
    protected synchronized BufferedImage getImageFromClipboard() throws UnsupportedFlavorException, IOException, InterruptedException {
        log("getImageFromClipboard()");
        SwingWorker clipboardWatchdog = new SwingWorker() {
            public Object construct() {
                log("isEventDispatchThread: " + SwingUtilities.isEventDispatchThread());
                // Retry with growing delays while the clipboard is unavailable
                for (int i = 0; i < 500; i += 10) {
                    // An IllegalStateException, thrown while another application holds the
                    // clipboard, sets isExc and lets the loop try again; an interrupt leaves isExc
                    // false, so the loop breaks and null is returned. The sleeps run 0, 10, 20 …
                    // 490 ms, 50 tries and at most 12,250 ms in all.
                    boolean isExc = false;
                    try {
                        log(i);
                        Thread.sleep(i);
                        return Screenshotr.this.sysClip.getContents(null);
                    } catch (IllegalStateException e) {
                        log(e);
                        isExc = true;
                    } catch (InterruptedException e) {
                        System.err.println(e);
                    }
                    if (!isExc) {
                        break;
                    }
                }
                return null;
            }
        };
        clipboardWatchdog.start();
        // get() waits for construct to finish, so the caller, often the event dispatch thread,
        // stays blocked through every retry.
        Transferable t = (Transferable) clipboardWatchdog.get();
        if (t == null) {
            return null;
        }
        if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            Image img = (Image) t.getTransferData(DataFlavor.imageFlavor);
            this.mt.addImage(img, 0);
            BufferedImage bufferedImage = null;
            try {
                // Waiting on the tracker makes sure the image is fully loaded, so getWidth and
                // getHeight return real sizes rather than -1.
                this.mt.waitForID(0);
                // Any alpha channel in the clipboard image is dropped.
                bufferedImage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
                Graphics g = bufferedImage.getGraphics();
                g.drawImage(img, 0, 0, null);
                g.dispose();
            } finally {
                // Removing the image in finally keeps ID 0 clear for the next call, even when the
                // wait is interrupted.
                this.mt.removeImage(img, 0);
            }
            return bufferedImage;
        }
        DataFlavor[] flavors = t.getTransferDataFlavors();
        // The exception reports the first flavor the clipboard offers, or imageFlavor when it
        // offers none.
        throw new UnsupportedFlavorException(flavors.length > 0 ? flavors[0] : DataFlavor.imageFlavor);
    }

    protected BufferedImage makeScreenShot() {
        log("makeScreenShot()");
        // Captures a rectangle the size of the default screen, starting at (0, 0).
        Dimension scSize = this.tk.getScreenSize();
        Rectangle scSizeRect = new Rectangle(scSize);
        return this.robot.createScreenCapture(scSizeRect);
    }

    protected ActionList createActionList() {
        ActionList actions = new ActionList();
        AbstractAction exit = new AbstractAction("exit") {
            public void actionPerformed(ActionEvent e) {
                Screenshotr.this.dispose();
                System.exit(0);
            }
        };
        AbstractAction about = new AbstractAction("about") {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(null, Screenshotr.this.resources.getString("title") + " " + Screenshotr.this.resources.getString("strings.version") + " Copyright " + Screenshotr.this.resources.getString("strings.cy") + " Example Author");

            }
        };

        AbstractAction prtscr = new AbstractAction("prtscr") {
            public void actionPerformed(ActionEvent e) {
                // The sleep and the capture run on a worker thread so the event dispatch thread
                // stays free to iconify the window in the meantime.
                new SwingWorker() {
                    public Object construct() {
                        Screenshotr.log("isEventDispatchThread: " + SwingUtilities.isEventDispatchThread());
                        SwingUtilities.invokeLater(new Runnable() {
                            // Iconifies the window first, and the 100 ms sleep gives it time to
                            // disappear so that it is not captured. Frame.NORMAL restores
                            // it afterwards.
                            public void run() {
                                Screenshotr.this.setState(Frame.ICONIFIED);
                            }
                        });
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            System.err.println(e);
                        }
                        final BufferedImage shot = Screenshotr.this.makeScreenShot();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // The tab is added on the event dispatch thread; its title ends in
                                // "j", which sets robot captures apart from clipboard ones.
                                Screenshotr.this.addScreenShot(shot, System.currentTimeMillis() + "j");
                                Screenshotr.this.setState(Frame.NORMAL);
                            }
                        });
                        return null;
                    }
                }.start();
            }
        };
        AbstractAction load = new AbstractAction("load") {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Unlike the Print Screen key path, a failed clipboard read here is shown to
                    // the user in a dialog.
                    Screenshotr.this.addScreenShot(Screenshotr.this.getImageFromClipboard(), System.currentTimeMillis() + "s");
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, ex);
                }
            }
        };
        actions.put(exit);
        actions.put(about);
        actions.put(prtscr);
        actions.put(load);
        // These three actions are later found by their NAME constants, from the tab change
        // listener and from the constructor.
        actions.put(new UploadAction(this));
        actions.put(new CloseActiveTabAction(this));
        actions.put(new CreateAuthorizationTabAction(this));
        return actions;
    }

    public void addScreenShot(BufferedImage screenshot, String title) {
        this.tabbedPane.addTab(title, new JScrollPane(new ScreenshotView(screenshot)));
        // Selecting the new tab fires the pane's change listener, which enables the upload and
        // close actions for it.
        this.tabbedPane.setSelectedIndex(this.tabbedPane.getTabCount() - 1);
    }

    public boolean isSelectedImage() {
        // The welcome and authorization tabs are scroll panes too, so the viewport's view must
        // also be checked; this returns true only for a ScreenshotView.
        return (this.tabbedPane.getSelectedComponent() != null) && (this.tabbedPane.getSelectedComponent() instanceof JScrollPane) && (((JScrollPane) this.tabbedPane.getSelectedComponent()).getViewport().getView() instanceof ScreenshotView);
    }

    public BufferedImage getSelectedImage() {
        if ((this.tabbedPane.getSelectedComponent() != null) && (this.tabbedPane.getSelectedComponent() instanceof JScrollPane)) {
            return ((ScreenshotView) ((JScrollPane) this.tabbedPane.getSelectedComponent()).getViewport().getView()).getScreenshot();
        }
        return null;
    }

    /**
     * The cast assumes a screenshot tab, which is why the Crop and Pixelate actions call
     * isSelectedImage before this.
     */
    public ScreenshotView getSelectedView() {
        if ((this.tabbedPane.getSelectedComponent() != null) && (this.tabbedPane.getSelectedComponent() instanceof JScrollPane)) {
            return (ScreenshotView) ((JScrollPane) this.tabbedPane.getSelectedComponent()).getViewport().getView();
        }
        return null;
    }

    public static void main(String[] args) throws AWTException, NoSuchAlgorithmException, BrowserLaunchingInitializingException, UnsupportedOperatingSystemException {
        final Screenshotr r = new Screenshotr();
        // The three runnables run in the order they were queued on the event dispatch thread: the
        // native look and feel, if requested, is applied first, then the window is sized, then
        // shown, so it appears already sized under its final look and feel.
        if (r.getSettings().getBoolean("nativelf")) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        LookAndFeelTools.setNative(true, r);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    r.pack();
                    Dimension goldsize = ComponentTools.getGoldSize(70);
                    // Each side grows to at least the size getGoldSize returns for 70; for
                    // example, a packed size of 600x700 against 800x500 gives 800x700.
                    Dimension newsize = new Dimension(Math.max(goldsize.width, r.getPreferredSize().width), Math.max(goldsize.height, r.getPreferredSize().height));
                    r.setPreferredSize(newsize);
                    r.pack();
                    ComponentTools.moveToCenter(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                r.setVisible(true);
            }
        });
    }

    public static void log(Object o) {
        // Each line starts with the current millisecond time, so the order of capture steps across
        // threads can be read from the output.
        System.err.println(System.currentTimeMillis() + " " + o);
    }

    public void windowClosing(WindowEvent windowevent) {
        // The auth data is merged into the settings before the superclass handles the close.
        if (getFlickrTools().getAuth() != null) {
            getSettings().putAll(getFlickrTools().getAuth());
        }
        super.windowClosing(windowevent);
    }
}
