/*
 * Swing action that removes the currently selected tab from the main window's tabbed pane.
 */
package com.belrolia.screenshotr.actions;

import com.belrolia.screenshotr.Screenshotr;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class CloseActiveTabAction extends AbstractAction {
    public static final String NAME = "CloseActiveTab";

    private final Screenshotr parent;

    public CloseActiveTabAction(Screenshotr parent) {
        super(NAME);
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        JTabbedPane tabs = parent.getTabbedPane();
        // The count check skips removal when there are no tabs; otherwise the selected index
        // points at an existing tab.
        if (tabs.getTabCount() > 0)
            tabs.remove(tabs.getSelectedIndex());        
    }

}
