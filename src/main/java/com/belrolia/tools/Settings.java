/*
 * Stores key/value settings as a properties file at a path fixed at construction, with typed
 * getters that fall back to a default when a key is absent. putString saves the whole file right
 * away. validate creates the file and its folders when they are missing, and restore then loads
 * the file into memory.
 */
package com.belrolia.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The simple settings class for storage in to 'properties' file.
 */
public class Settings extends Properties implements FileConstantsHolder
{
    protected String fileName;

    /**
     * @param fileName Filename where store settings
     */
    public Settings(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * For appName "demo" this gives USER_HOME/.demo.settings as an absolute path.
     */
    public static String getDefaultFileName(String appName)
    {
        return new File(USER_HOME, "." + appName + ".settings").getAbsolutePath();
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getString(String key, String defaultProperty)
    {
        String result;
        if ((result = getProperty(key)) == null)
            return defaultProperty;
        else
            return result;
    }
    
    /**
     * A value that is present but not numeric makes parseInt throw NumberFormatException instead
     * of returning the default; getLong behaves the same way.
     */
    public int getInt(String key, int defaultProperty)
    {
        String result;
        if ((result = getProperty(key)) == null)
            return defaultProperty;
        else
            return Integer.parseInt(result);
    }
    
	public long getLong(String key, long defaultProperty)
	{
		String result;
        if ((result = getProperty(key)) == null)
            return defaultProperty;
        else
            return Long.parseLong(result);
	}

    /**
     * A missing key counts as true.
     */
    public boolean getBoolean(String key)
    {
        return getBoolean(key, true);
    }

    /**
     * Any stored text other than "true", in any letter case, yields false.
     */
    public boolean getBoolean(String key, boolean defaultBoolean)
    {
        String result;
        if ((result = getProperty(key)) == null)
            return defaultBoolean;
        else
            return Boolean.valueOf(result.toLowerCase());
    }

    /**
     * Saves the whole file on every call. A failed write is only reported to Debugger.p and the
     * new value stays in memory. Returns the previous value, or null for a new key.
     */
    public Object putString(String key, String value)
    {
        Object o = setProperty(key, value);
        try
        {
            store();
        }
        catch (IOException e)
        {
            Debugger.p(e);
        }
        return o;
    }

    public Object putInt(String key, int value)
    {
        return putString(key, String.valueOf(value));
    }

    public void save() throws IOException
    {
        store();
    }

    public void store() throws IOException
    {
        store("");
    }

    public void store(String comment) throws IOException
    {
        // FileOutputStream replaces the file's contents and fails if the parent folder is missing,
        // which validate prevents.
        File f = new File(getFileName());
        try (FileOutputStream fo = new FileOutputStream(f))
        {
            store(fo, comment);
        }
    }

    public Settings restore() throws IOException
    {
        // load adds to the entries already in memory and overwrites those with the same key; a
        // missing file throws FileNotFoundException.
        try (FileInputStream fi = new FileInputStream(getFileName()))
        {
            load(fi);
        }
        return this; 
    }
    
    /**
     * Returns true if a settings file with this name exists.
     */
    public boolean isExist()
    {
    	File f = new File(getFileName());
    	return f.exists();
    }
    
    /**
     * Validates an existing settings file, if it doesn't create it.
     * @throws IOException 
     */
    public void validate() throws IOException
    {
    	File f = new File(getFileName());
    	// On first use this creates the folders and writes the entries currently in memory,
    	// usually none, so restore can then open the file.
    	if(!isExist())
    	{
    		f.getAbsoluteFile().getParentFile().mkdirs();  // make new directory structure if needed
    		store();
    	}
    }
}
