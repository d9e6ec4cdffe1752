package com.belrolia.tools;

import java.awt.Font;

public class FontTools {
    /** Returns the font in the given style (Font.PLAIN, Font.BOLD, ...) */
    public static Font modifyStyle(Font font, int style) {
        return font.deriveFont(style);
    }
}
