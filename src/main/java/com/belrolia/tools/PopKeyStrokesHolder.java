/*
 * Ctrl+A, C, V and X, plus the Insert and Delete combinations, are built once as shared KeyStroke
 * constants when the interface is initialized.
 */
package com.belrolia.tools;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/** The key strokes of the clipboard hotkeys */
public interface PopKeyStrokesHolder {
    KeyStroke ctrl_a = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);

    KeyStroke ctrl_c = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);

    KeyStroke ctrl_v = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);

    KeyStroke ctrl_x = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);

    /**
     * Ctrl+Insert, Shift+Insert and Shift+Delete are the traditional alternative bindings for
     * copy, paste and cut.
     */
    KeyStroke ctrl_ins = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK);

    KeyStroke shift_ins = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_DOWN_MASK);

    KeyStroke shift_del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK);
}
