package com.belrolia.screenshotr;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * Cuts the selected part of the screenshot into square blocks, each filled with the average colour
 * of its pixels; the rest stays as it was.
 */
public class PixelateTool extends ScreenshotTool {
    private static final int BLOCK_SIZE = 10;

    public PixelateTool(ScreenshotView view) {
        super(view);
    }

    protected void apply(Rectangle area) {
        BufferedImage image = this.view.getScreenshot();
        for (int y = area.y; y < area.y + area.height; y += BLOCK_SIZE) {
            for (int x = area.x; x < area.x + area.width; x += BLOCK_SIZE) {
                // Blocks at the right and bottom edges of the area may be smaller.
                int w = Math.min(BLOCK_SIZE, area.x + area.width - x);
                int h = Math.min(BLOCK_SIZE, area.y + area.height - y);
                int[] pixels = image.getRGB(x, y, w, h, null, 0, w);
                long[] sums = new long[4];
                for (int pixel : pixels) {
                    for (int shift = 0; shift < 4; shift++) {
                        sums[shift] += (pixel >>> (shift * 8)) & 0xff;
                    }
                }
                int average = 0;
                for (int shift = 0; shift < 4; shift++) {
                    average |= (int) (sums[shift] / pixels.length) << (shift * 8);
                }
                Arrays.fill(pixels, average);
                image.setRGB(x, y, w, h, pixels, 0, w);
            }
        }
        this.view.repaint();
    }
}
