package com.belrolia.tools;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Advanced ResourcesBundle class with getString(key, defaultValue) that return
 * defaultValue if there is no such key in a file */
public class AdvancedResourcesBundle {
	private ResourceBundle bundle;

    public AdvancedResourcesBundle(String bundleName, Locale locale) {
		super();
		// ResourceBundle.getBundle throws MissingResourceException right here if no bundle for
		// this name is found.
		bundle = ResourceBundle.getBundle(bundleName, locale);
	}
    public AdvancedResourcesBundle(String bundleName) {
        super();
        bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault());
    }
	public String getString(String key, String defaultValue){
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return defaultValue;
		}
	}
	
	/**
	 * Returns null for a missing key rather than throwing.
	 */
	public String getString(String key){
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** return nested resources bundle*/
	public ResourceBundle getBundle() {
		return bundle;
	}
	
	/** Short for MessageFormat.format with 1 argument to insert */	
	public String sf1(String baseStr, String insStr1) {
		// baseStr is used as the pattern as given. insStr1 is a key that is looked up first. A
		// missing key passes null, which MessageFormat prints as "null". For example, pattern
		// "Open {0}" with a key mapped to "file" gives "Open file".
		return MessageFormat.format(baseStr, getString(insStr1));
	}	
	
	/** Short for MessageFormat.format with 2 arguments to insert */	
	public String sf2(String baseStr, String insStr1, String insStr2) {
		// Same as sf1. Each key fills the placeholder at its position, {0} and {1}.
		return MessageFormat.format(baseStr, getString(insStr1), getString(insStr2));
	}

	
	/** Short for MessageFormat.format with 3 arguments to insert */	
	public String sf3(String baseStr, String insStr1,String insStr2, String insStr3) {
		return MessageFormat.format(baseStr, getString(insStr1), getString(insStr2), getString(insStr3));
	}

	/** Short for MessageFormat.format with 4 arguments to insert */
	public String sf4(String baseStr, String insStr1, String insStr2, String insStr3, String insStr4) {
		return MessageFormat.format(baseStr, getString(insStr1),
									getString(insStr2),
									getString(insStr3),
									getString(insStr4));
	}
	
	
	
	
	
	
}
