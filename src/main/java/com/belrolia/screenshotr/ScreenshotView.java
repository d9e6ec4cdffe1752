package com.belrolia.screenshotr;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows a screenshot at its natural size inside a screenshot tab's scroll pane, and hands its
 * mouse presses, drags and releases to the active tool.
 */
public class ScreenshotView extends JComponent {
    private BufferedImage screenshot;

    private ScreenshotTool activeTool;

    /** The rectangle being dragged, drawn over the image; null when none */
    private Rectangle selection;

    public ScreenshotView(BufferedImage screenshot) {
        setScreenshot(screenshot);
    }

    /** The current image, edits included */
    public BufferedImage getScreenshot() {
        return screenshot;
    }

    /** The preferred size follows the image, so that the scroll pane scrolls */
    public void setScreenshot(BufferedImage screenshot) {
        this.screenshot = screenshot;
        setPreferredSize(new Dimension(screenshot.getWidth(), screenshot.getHeight()));
        revalidate();
        repaint();
    }

    public void setSelection(Rectangle selection) {
        this.selection = selection;
        repaint();
    }

    /** The tool receives the mouse events in place of the previous tool */
    public void setActiveTool(ScreenshotTool tool) {
        removeMouseListener(this.activeTool);
        removeMouseMotionListener(this.activeTool);
        this.activeTool = tool;
        addMouseListener(tool);
        addMouseMotionListener(tool);
    }

    protected void paintComponent(Graphics g) {
        g.drawImage(this.screenshot, 0, 0, null);
        if (this.selection != null) {
            g.drawRect(this.selection.x, this.selection.y, this.selection.width, this.selection.height);
        }
    }
}
