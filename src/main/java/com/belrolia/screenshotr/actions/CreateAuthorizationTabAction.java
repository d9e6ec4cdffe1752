/*
 * Swing action that wraps a new authorization pane in a scroll pane, appends it as a tab of the
 * main window's tabbed pane and selects it.
 */
package com.belrolia.screenshotr.actions;

import com.belrolia.screenshotr.FlickrAuthPane;
import com.belrolia.screenshotr.Screenshotr;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class CreateAuthorizationTabAction extends AbstractAction {
    public static final String NAME = "CreateAuthorizationTab";

    private final Screenshotr parent;

    public CreateAuthorizationTabAction(Screenshotr parent) {
        super(NAME);
        this.parent = parent;
    }

    /** Opens the Authorization Tab */
    public void actionPerformed(ActionEvent e) {
        // Each call builds a fresh pane, so triggering the action again adds another authorization
        // tab.
        JScrollPane pane = new JScrollPane(new FlickrAuthPane(parent));
        JTabbedPane tabbedPane = parent.getTabbedPane();
        tabbedPane.addTab("Authorization", pane);
        // addTab appends at the end, so the new tab sits at count minus one; with three tabs
        // before, it gets index 3.
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
    }

}
