package com.belrolia.tools;

/**
 * Marks a class that builds its menus and toolbar from resource keys made of a name and a suffix
 * (".label", ".icon", ".tooltip", ".action", ".mnemonic", ...).
 */
public interface ResourcesSuffixHolder {
}
