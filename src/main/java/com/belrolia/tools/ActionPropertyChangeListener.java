/*
 * Property-change listener that copies an action's enabled state onto a single component and
 * ignores other properties.
 */
package com.belrolia.tools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

public class ActionPropertyChangeListener implements PropertyChangeListener {
    private JComponent comp;

    ActionPropertyChangeListener(JComponent comp) {
        super();
        this.comp = comp;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        // Name changes are skipped first. After that, only the "enabled" property is applied, and
        // its Boolean new value is passed to setEnabled.
        if (!evt.getPropertyName().equals(Action.NAME)) {
            if (propertyName.equals("enabled")) {
                Boolean enabledState = (Boolean) evt.getNewValue();
                comp.setEnabled(enabledState);
            }
        }
    }
}
