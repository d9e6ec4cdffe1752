package com.belrolia.tools;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/** Advanced text field: with clipboard hotkeys and a text popup menu */
public class AdvancedJTextField extends JTextField implements
        PopKeyStrokesHolder {

    /** KeyBindings for all clipboard hotkeys */
    public final static KeyBinding[] clippBindings = {
            new KeyBinding(ctrl_a, "select-all"),
            new KeyBinding(shift_ins, "paste-from-clipboard"),
            new KeyBinding(ctrl_ins, "copy-to-clipboard"),
            new KeyBinding(ctrl_c, "copy-to-clipboard"),
            new KeyBinding(ctrl_v, "paste-from-clipboard"),
            new KeyBinding(ctrl_x, "cut-to-clipboard"),
            new KeyBinding(shift_del, "cut-to-clipboard") };

    /**
     * Advanced JTextField (text popup menu) with the given number of columns
     */
    public AdvancedJTextField(int columns) {
        // An empty text with the given width in columns.
        this("", columns);
    }

    /**
     * Advanced JTextField (text popup menu) with the given text
     */
    public AdvancedJTextField(String text) {
        // Zero columns lets the preferred width follow the text.
        this(text, 0);
    }

    /**
     * Advanced JTextField (text popup menu); the maximum height is limited to
     * the preferred height
     */
    public AdvancedJTextField(String text, int columns) {
        super(text, columns);
        // Attaches the text popup menu to this field.
        new TextPopupMenu(this);
        // Caps the height at the preferred height, so layouts such as BoxLayout can stretch it in
        // width but not in height. The width limit is kept.
        setMaximumSize(new Dimension(getMaximumSize().width,
                getPreferredSize().height));
    }

    /** Just init clipboard hotkeys for all AdvancedJTextField */
    public static void initClipboardHotkeys() {
        // A new field's keymap is the default keymap shared by text components that were not given
        // their own. Loading the bindings into it applies them to all of those components. The
        // keystroke constants come from PopKeyStrokesHolder.
        JTextComponent tc = new JTextField();
        JTextComponent.loadKeymap(tc.getKeymap(), clippBindings, tc
                .getActions());
    }

    /** Just init clipboard hotkeys for given JTextComponent */
    public static void initClipboardHotkeys(JTextComponent tc) {
        // Loads the same bindings into the given component's keymap. The component must provide
        // the named actions, such as "select-all".
        JTextComponent.loadKeymap(tc.getKeymap(), clippBindings, tc.getActions());
    }

}
