package com.belrolia.screenshotr;

import java.awt.Rectangle;

/** Keeps only the selected part of the screenshot */
public class CropTool extends ScreenshotTool {

    public CropTool(ScreenshotView view) {
        super(view);
    }

    protected void apply(Rectangle area) {
        this.view.setScreenshot(this.view.getScreenshot().getSubimage(area.x, area.y, area.width, area.height));
    }
}
