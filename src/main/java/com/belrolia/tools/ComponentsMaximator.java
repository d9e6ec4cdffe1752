package com.belrolia.tools;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Keeps the components added to it at the largest preferred width and/or height among them, so
 * that, for example, toolbar buttons are all of one size.
 */
public class ComponentsMaximator {
    private final boolean maxWidth;
    private final boolean maxHeight;
    private final List<JComponent> components = new ArrayList<JComponent>();
    private final Dimension max = new Dimension();

    public ComponentsMaximator(boolean maxWidth, boolean maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void add(JComponent comp) {
        components.add(comp);
        Dimension size = comp.getPreferredSize();
        max.width = Math.max(max.width, size.width);
        max.height = Math.max(max.height, size.height);
        for (JComponent c : components) {
            size = c.getPreferredSize();
            c.setPreferredSize(new Dimension(maxWidth ? max.width : size.width, maxHeight ? max.height : size.height));
        }
    }
}
