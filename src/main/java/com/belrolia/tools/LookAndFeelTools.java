/*
 * Switches the Swing look and feel between the system one and the cross-platform one. When the
 * system look and feel is installed, the default fonts for radio buttons, check boxes, labels and
 * combo boxes are passed through FontTools.modifyStyle with Font.PLAIN and registered again, each
 * wrapped in FontUIResource. setNative can also refresh an existing component tree so that windows
 * already built pick up the change.
 */
package com.belrolia.tools;

import java.awt.Component;
import java.awt.Font;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;

public class LookAndFeelTools {
	/**
	 * Installs the system look and feel unconditionally and refreshes no component tree, so only
	 * components created afterwards get the new defaults.
	 */
	public static void changeUISettings() throws IllegalAccessException, UnsupportedLookAndFeelException, InstantiationException, ClassNotFoundException {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		UIManager.put("RadioButton.font", new FontUIResource(FontTools.modifyStyle(UIManager.getFont("RadioButton.font"), Font.PLAIN)));
		UIManager.put("CheckBox.font", new FontUIResource(FontTools.modifyStyle(UIManager.getFont("CheckBox.font"), Font.PLAIN)));
		UIManager.put("Label.font", new FontUIResource(FontTools.modifyStyle(UIManager.getFont("Label.font"), Font.PLAIN)));
		UIManager.put("ComboBox.font", new FontUIResource(FontTools.modifyStyle(UIManager.getFont("ComboBox.font"), Font.PLAIN)));
	}

	public static void setNative(boolean useNative, Component rootComponent) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
		String activeClass = UIManager.getLookAndFeel().getClass().getName();
		String crossLFclass = UIManager.getCrossPlatformLookAndFeelClassName();
		String nativeLFclass = UIManager.getSystemLookAndFeelClassName();
		if(useNative) {
			// Nothing happens when the requested look and feel is already active, which avoids
			// reinstalling it and refreshing the tree for nothing.
			if(!activeClass.equals(nativeLFclass)) {
				UIManager.setLookAndFeel(nativeLFclass);
				UIManager.put("RadioButton.font", new FontUIResource(FontTools.modifyStyle(UIManager.getFont("RadioButton.font"), Font.PLAIN)));
				UIManager.put("CheckBox.font", new FontUIResource(FontTools.modifyStyle(UIManager.getFont("CheckBox.font"), Font.PLAIN)));
				UIManager.put("Label.font", new FontUIResource(FontTools.modifyStyle(UIManager.getFont("Label.font"), Font.PLAIN)));
				UIManager.put("ComboBox.font", new FontUIResource(FontTools.modifyStyle(UIManager.getFont("ComboBox.font"), Font.PLAIN)));
				// With a null root only components created later see the change; otherwise
				// updateComponentTreeUI reapplies UI defaults, and the FontUIResource wrapping
				// marks these fonts as defaults it may replace.
				if(rootComponent != null) {
					SwingUtilities.updateComponentTreeUI(rootComponent);
				}
			}
		} else {
			// The cross-platform branch leaves its default fonts as that look and feel sets them.
			if(!activeClass.equals(crossLFclass)) {
				UIManager.setLookAndFeel(crossLFclass);
				if(rootComponent != null) {
					SwingUtilities.updateComponentTreeUI(rootComponent);
				}
			}
		}
	}
}
