package com.belrolia.screenshotr;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * A tool that selects a rectangle of the screenshot by a mouse drag and, on release, applies its
 * edit to that part, clipped to the image. A click without a drag changes nothing.
 */
public abstract class ScreenshotTool extends MouseInputAdapter {
    protected final ScreenshotView view;

    private Point start;

    public ScreenshotTool(ScreenshotView view) {
        this.view = view;
    }

    public void mousePressed(MouseEvent e) {
        this.start = e.getPoint();
    }

    public void mouseDragged(MouseEvent e) {
        this.view.setSelection(getSelection(e));
    }

    public void mouseReleased(MouseEvent e) {
        Rectangle area = getSelection(e).intersection(new Rectangle(this.view.getScreenshot().getWidth(), this.view.getScreenshot().getHeight()));
        this.view.setSelection(null);
        if (!area.isEmpty()) {
            apply(area);
        }
    }

    private Rectangle getSelection(MouseEvent e) {
        Rectangle selection = new Rectangle(this.start);
        selection.add(e.getPoint());
        return selection;
    }

    /** Edits the given part of the view's screenshot; the part lies inside the image */
    protected abstract void apply(Rectangle area);
}
