/*
 * Builds a popup edit menu for one text component, with cut, copy, paste and select-all actions
 * that each call the matching method on that component. The constructor fills the menu and
 * registers a listener on the component. Each call to show first enables or disables the actions
 * based on the current selection, whether the component is editable and the clipboard contents.
 */
package com.belrolia.tools;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class TextPopupMenu extends JPopupMenu {
	
	protected JTextComponent text = null;
	protected final DefaultPopupListener listener;

	public TextPopupMenu(final JTextComponent text) {
		this(null,text);
	}

	public TextPopupMenu(final String title, final JTextComponent text) {
		
		super(title);
		
		// Rejects null up front, because the actions and show call methods on text directly.
		if (text == null) {
			throw new IllegalArgumentException("JTextComponent text can't be null");
		}
		
		this.text = text;
		
		this.listener = new DefaultPopupListener(this);
		
		// The action fields are initialized after super(title) returns and before this body runs,
		// so they are already non-null here.
		this.add(this.cut); // cut
		this.add(this.copy); // copy
		this.add(this.paste); // paste
		this.addSeparator();
		this.add(this.selectAll); // select all
		
		this.text.addMouseListener(this.listener);
	}
	
	private Action cut = new AbstractAction("Cut") {
		public void actionPerformed(ActionEvent e) {
			text.cut();
		}
	};

	private Action copy = new AbstractAction("Copy") {
		public void actionPerformed(ActionEvent e) {
			text.copy();
		}
	};

	private Action paste = new AbstractAction("Paste") {
		public void actionPerformed(ActionEvent e) {
			text.paste();
		}
	};
	
	private Action selectAll = new AbstractAction("Select all") {
		public void actionPerformed(ActionEvent e) {
			text.selectAll();
		}
	};
	
	@Override
	public void show(final Component component, final int x, final int y) {

		// Equal start and end means nothing is selected: a caret at offset 5 gives 5 == 5, so copy
		// is disabled. Cut also requires an editable component.
		boolean noSelection = (text.getSelectionEnd() == text.getSelectionStart());

		this.cut.setEnabled(!noSelection && text.isEditable());
		this.copy.setEnabled(!noSelection);
		
		// Only a null result disables paste, so any clipboard contents enable it, even contents
		// that are not text.
		boolean clipboarEmpty = (this.getToolkit().getSystemClipboard().getContents(this) == null);

		this.paste.setEnabled(!clipboarEmpty && text.isEditable());

		super.show(component, x, y);
	}
	
	public static JTextComponent attachNewPopupMenu(final JTextComponent text_in) {
		// the menu registers itself as a mouse listener on the component
		new TextPopupMenu(text_in);
		// Returns the same component, so this call can wrap the expression that creates it.
		return text_in;
	}

}
