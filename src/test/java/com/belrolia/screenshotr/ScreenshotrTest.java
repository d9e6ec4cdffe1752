/*
 * Drives the Screenshotr window through its actions, toolbar buttons, keyboard, clipboard and
 * mouse, then checks the resulting tabs, images, enabled states and settings. Test images come
 * from pattern, a fixed colour gradient, and are compared pixel by pixel with alpha ignored. Tool
 * edits are simulated by sending press, drag and release events straight to the selected view on
 * the event thread, where they reach the active ScreenshotTool through the view's mouse listeners.
 */
package com.belrolia.screenshotr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ScreenshotrTest extends Gui {
    private Screenshotr r;

    /** An image whose every pixel differs from its neighbours */
    static BufferedImage pattern(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red is 7x, green 5y and blue 3(x+y), each cut to 8 bits; for example, pixel
                // (2,3) gets red 14, green 15 and blue 15, which is 0x0E0F0F.
                image.setRGB(x, y, (x * 7 & 0xff) << 16 | (y * 5 & 0xff) << 8 | ((x + y) * 3 & 0xff));
            }
        }
        return image;
    }

    static void putOnClipboard(Transferable contents) {
        // A null owner means no callback when another program replaces the contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
    }

    /**
     * Offers only imageFlavor, and returns the same image for any flavor that is asked for.
     */
    static Transferable imageSelection(final Image image) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.imageFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return image;
            }
        };
    }

    static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++) {
            for (int x = 0; x < expected.getWidth(); x++) {
                // Alpha is masked off, so an RGB image and one read back from a PNG with alpha
                // compare equal.
                assertEquals("pixel " + x + "," + y, expected.getRGB(x, y) & 0xffffff, actual.getRGB(x, y) & 0xffffff);
            }
        }
    }

    private void drag(String tool, int x1, int y1, int x2, int y2) throws Exception {
        // The second JToolBar in tree order is taken as the one holding the tool buttons.
        JToolBar tools = find(this.r.getContentPane(), JToolBar.class).get(1);
        // The tool click and all three events run in one task, in order, on the event thread.
        // Pressing and releasing at the same point gives a zero-size selection, which the tool
        // skips.
        SwingUtilities.invokeAndWait(() -> {
            for (JButton button : find(tools, JButton.class)) {
                if (button.getText().equals(tool)) {
                    button.doClick();
                }
            }
            ScreenshotView view = this.r.getSelectedView();
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
        });
    }

    private String selectedTitle() {
        JTabbedPane tabs = this.r.getTabbedPane();
        return tabs.getTitleAt(tabs.getSelectedIndex());
    }

    @Test
    public void startOpensTheWindowWithTheAuthorizationTab() throws Exception {
        Screenshotr.main(new String[0]);
        await("the window", () -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof Screenshotr && f.isShowing()) {
                    this.r = (Screenshotr) f;
                }
            }
            return this.r != null;
        });
        assertEquals("Screenshotr 0.1.1", this.r.getTitle());
        // The test expects three menus and four toolbar buttons, each with a 16-pixel icon.
        assertEquals(3, this.r.getJMenuBar().getMenuCount());
        List<JButton> buttons = find(this.r.getToolbar(), JButton.class);
        assertEquals(4, buttons.size());
        for (JButton button : buttons) {
            assertEquals(16, button.getIcon().getIconWidth());
        }
        assertEquals("Authorization", selectedTitle());
        assertTrue(SETTINGS.isFile());
    }

    @Test
    public void closeActiveTabClosesTheSelectedTab() throws Exception {
        this.r = new Screenshotr();
        this.r.addScreenShot(pattern(5, 5), "first");
        this.r.addScreenShot(pattern(5, 5), "second");
        this.r.getTabbedPane().setSelectedIndex(1);
        // The tabs are Authorization, first and second; closing index 1 removes first, leaving two
        // tabs with second at index 1.
        this.r.getActions().getByName("CloseActiveTab").actionPerformed(null);
        assertEquals(2, this.r.getTabbedPane().getTabCount());
        assertEquals("second", this.r.getTabbedPane().getTitleAt(1));
    }

    @Test
    public void actionsAreEnabledOnlyWhereTheyApply() throws Exception {
        this.r = new Screenshotr();
        Action upload = this.r.getActions().getByName("upload");
        Action close = this.r.getActions().getByName("CloseActiveTab");
        // Enabled states change through work queued on the event thread, so each check waits for a
        // flush.
        flush();
        assertFalse(upload.isEnabled());
        this.r.addScreenShot(pattern(5, 5), "shot");
        flush();
        assertTrue(upload.isEnabled());
        // The two closes remove the shot tab and then the Authorization tab, leaving no tab, so
        // Close itself becomes disabled.
        close.actionPerformed(null);
        close.actionPerformed(null);
        flush();
        assertFalse(upload.isEnabled());
        assertFalse(close.isEnabled());
        // Menu items and toolbar buttons follow their actions.
        List<AbstractButton> controls = new ArrayList<>(find(this.r.getToolbar(), JButton.class));
        for (int i = 0; i < this.r.getJMenuBar().getMenuCount(); i++) {
            controls.addAll(find(this.r.getJMenuBar().getMenu(i).getPopupMenu(), JMenuItem.class));
        }
        int followers = 0;
        for (AbstractButton control : controls) {
            if (control.getText().matches("Upload|Close tab")) {
                assertFalse(control.getText(), control.isEnabled());
                followers++;
            }
        }
        // Upload and Close tab each appear as one toolbar button and one menu item, making four
        // controls.
        assertEquals(4, followers);
    }

    @Test
    public void closingTheWindowStoresTheSettings() throws Exception {
        this.r = new Screenshotr();
        // Any property set before closing must appear in the file written on close.
        this.r.getSettings().setProperty("langen", "false");
        assertTrue(closeWindow(this.r));
        assertTrue(Files.readString(SETTINGS.toPath()).contains("langen=false"));
    }

    @Test
    public void captureAddsTheScreenInANewTab() throws Exception {
        this.r = new Screenshotr();
        this.r.getActions().getByName("prtscr").actionPerformed(null);
        // The capture completes later, in a new tab whose title is digits followed by j and whose
        // width is the screen width.
        await("the capture", () -> this.r.getTabbedPane().getTabCount() == 2);
        assertTrue(selectedTitle().matches("\\d+j"));
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width, this.r.getSelectedImage().getWidth());
    }

    @Test
    public void loadAddsTheClipboardImageAndReportsOtherContents() throws Exception {
        this.r = new Screenshotr();
        BufferedImage image = pattern(30, 20);
        putOnClipboard(imageSelection(image));
        SwingUtilities.invokeAndWait(() -> this.r.getActions().getByName("load").actionPerformed(null));
        assertTrue(selectedTitle().matches("\\d+s"));
        assertSamePixels(image, this.r.getSelectedImage());

        putOnClipboard(new StringSelection("no image"));
        // invokeLater leaves the test thread free to find and close the dialog the action opens;
        // the failed load adds no tab, so the count stays at two.
        SwingUtilities.invokeLater(() -> this.r.getActions().getByName("load").actionPerformed(null));
        assertTrue(closeDialog().contains("UnsupportedFlavorException"));
        assertEquals(2, this.r.getTabbedPane().getTabCount());
    }

    @Test
    public void printScreenReleasedInTheWindowLoadsTheClipboard() throws Exception {
        this.r = new Screenshotr();
        putOnClipboard(imageSelection(pattern(10, 10)));
        SwingUtilities.invokeAndWait(() -> {
            this.r.pack();
            this.r.setVisible(true);
        });
        // Robot sends real key events, which reach the window only once it has focus.
        await("the window focus", () -> this.r.isFocused());
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_PRINTSCREEN);
        robot.keyRelease(KeyEvent.VK_PRINTSCREEN);
        await("the clipboard tab", () -> this.r.getTabbedPane().getTabCount() == 2);
        assertTrue(selectedTitle().matches("\\d+s"));
    }

    @Test
    public void cropKeepsOnlyTheDraggedRectangle() throws Exception {
        this.r = new Screenshotr();
        BufferedImage image = pattern(50, 40);
        this.r.addScreenShot(image, "shot");
        // A zero-size drag leaves the image untouched, still 50 pixels wide.
        drag("Crop", 10, 10, 10, 10);
        assertEquals(50, this.r.getSelectedImage().getWidth());
        // Dragged from the bottom right beyond the image to the top left: clipped to the image.
        drag("Crop", 80, 90, 20, 5);
        assertSamePixels(image.getSubimage(20, 5, 30, 35), this.r.getSelectedImage());
    }

    @Test
    public void pixelateFillsBlocksWithTheirAverageColour() throws Exception {
        this.r = new Screenshotr();
        BufferedImage original = pattern(40, 40);
        this.r.addScreenShot(pattern(40, 40), "shot");
        // The area is (5,5) with a size of 20 by 15, which gives blocks starting at x 5 and 15 and
        // y 5 and 15. The block at (15,15) is min(10, 25-15) = 10 wide and min(10, 20-15) = 5
        // high.
        drag("Pixelate", 5, 5, 25, 20);
        BufferedImage image = this.r.getSelectedImage();
        // The block from (5,5) to (14,14): red is 7x, x = 5..14, so its average is 7 * 9.5.
        assertEquals((int) (7 * 9.5), image.getRGB(14, 14) >> 16 & 0xff);
        assertEquals(image.getRGB(5, 5), image.getRGB(14, 14));
        // (15,14) lies in the next block to the right, which has its own average.
        assertFalse(image.getRGB(14, 14) == image.getRGB(15, 14));
        // The edge block is 10 by 5 pixels.
        assertEquals(image.getRGB(15, 15), image.getRGB(24, 19));
        // Pixels just outside the area on both sides keep their original colour.
        assertEquals(original.getRGB(25, 20), image.getRGB(25, 20));
        assertEquals(original.getRGB(4, 4), image.getRGB(4, 4));
    }
}
