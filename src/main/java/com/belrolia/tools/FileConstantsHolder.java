/*
 * Read once from system properties when the interface is initialized.
 */
package com.belrolia.tools;

/** System file constants */
public interface FileConstantsHolder {
    String USER_HOME = System.getProperty("user.home");

    String FILE_SEPARATOR = System.getProperty("file.separator");
}
