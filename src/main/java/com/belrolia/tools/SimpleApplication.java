/*
 * Base for a Swing frame whose settings, title, menus and toolbar come from a settings file and a
 * resource bundle. The constructor loads the settings and picks the bundle locale from the
 * "langen" flag. It then asks the subclass for its actions before it builds the toolbar and menu
 * bar, because every button and menu item looks up its action by the name in its ".action" key.
 * Closing the window saves the settings and exits the JVM.
 */
package com.belrolia.tools;

import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Класс предоставляет методы-обвязки для запуска простого приложения - конструктор восстанавливает настройки или создаёт
 * стандартные, создаёт меню, снабжает его слушателями и формирует конечный фрейм этого приложения. Простое,
 * минимальное требование - задать две const-строки: имя приложения и префикс пути ресурсов. Остальное формируется
 * автоматически.
 */
public abstract class SimpleApplication extends AdvancedJFrame implements ResourcesSuffixHolder
{	
	protected AdvancedResourcesBundle resources;
	protected Settings settings;

	protected JMenuBar menu = null;
	protected JToolBar toolbar = null;
	protected ActionList actions = null;
	protected String appName;
	public ComponentsMaximator buttonMaximator;
	{
		buttonMaximator = new ComponentsMaximator(true, true);
	}

	static
	{
		AdvancedJTextField.initClipboardHotkeys();
	}
	
	/**
	 * Called from the superclass constructor, so it runs before the subclass's own field
	 * initializers; it should provide an action for every name the ".action" keys refer to.
	 */
	protected abstract ActionList createActionList();

	/**
	 * @param appName application name
	 * @param baseName resource base name (the path to base resource file)
	 */
	public SimpleApplication(String appName, String baseName)
	{
		this.appName = appName;
		try
		{
			settings = restoreSettings(appName);
		}
		catch (IOException e)
		{
			// A settings file that can't be created or read stops construction with an unchecked
			// exception.
			throw new RuntimeException(e);
		}
		
		// The "langen" flag defaults to true, so without it the bundle uses Locale.US; false
		// selects the system default locale.
		if(getSettings().getBoolean("langen", true))
		{
			resources = new AdvancedResourcesBundle(baseName, Locale.US);
		}
		else
		{
			resources = new AdvancedResourcesBundle(baseName, Locale.getDefault());
		}
		String revision = getRevisionIfAvailable();
		// For title "Editor", version "1.2" and revision "345" the title reads "Editor 1.2.345";
		// without a revision it is "Editor 1.2".
		setTitle(resources.getString("title")+" "+resources.getString("strings.version")+(revision != null ? "."+revision : ""));
		addWindowListener(this);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		actions = createActionList();
		toolbar = createToolbar();
		setJMenuBar(createMenuFromResource());
	}

	protected JToolBar createToolbar()
	{
		// The field is assigned first because createToolbarButtonsFromResource adds its buttons to
		// this.toolbar.
		toolbar = new JToolBar();
		createToolbarButtonsFromResource();
		return toolbar;
	}

	public JMenuBar getMenu()
	{
		return menu;
	}

	public JToolBar getToolbar()
	{
		return toolbar;
	}

	public ComponentsMaximator getButtonMaximator()
	{
		return buttonMaximator;
	}
	
	/**
	 * Restores settings if exists, creates or returns default if not
	 */
	public static Settings restoreSettings(String appName) throws IOException
	{
		// For appName "demo" the path is USER_HOME/.demo/demo.properties; validate creates that
		// folder and file on first run so restore does not fail.
		final String settingsPath = getSettingsPath(appName);
		final Settings settings = new Settings(settingsPath);
		settings.validate();
		settings.restore();
		return settings;
	}

	/**
	 * UNIX-like generation of config file path.
	 * @param appName project (application) name
	 * @return full path to config file
	 */
	public static String getSettingsPath(String appName)
	{
		String fileName = appName + ".properties";
		File f = new File(FileConstantsHolder.USER_HOME, "." + appName);
		
		return new File(f, fileName).getAbsolutePath();
	}

	public void setResources(AdvancedResourcesBundle resources)
	{
		this.resources = resources;
	}

	public AdvancedResourcesBundle getResources()
	{
		return resources;
	}
	
	public Settings getSettings()
	{
		return settings;
	}

	protected JMenuBar createMenuFromResource()
	{
		menu = new JMenuBar();

		// The "menubar" value lists menu keys, such as "file,help", and each menu key's own value
		// lists that menu's items.
		StringTokenizer menubar = new StringTokenizer(resources.getString("menubar"), ",");
		while(menubar.hasMoreTokens())
		{
			String othermenu = menubar.nextToken();
			JMenu someMenu = createMenu(othermenu);
			menu.add(someMenu);
		}

		return menu;
	}

	private JMenuItem createMenuItem(String itemName)
	{
		String label = resources.getString(itemName+".label");
		
//		checkboxes
		final JMenuItem itemToRet;
		// A ".checkbox" value of "true" makes a check box item whose initial state is the setting
		// stored under the item name, or true when it is absent.
		String checkbox = resources.getString(itemName+".checkbox", "false");
		if("true".equals(checkbox))
		{
			itemToRet = new JCheckBoxMenuItem(label, settings.getBoolean(itemName));
		}
		else
		{
			itemToRet = new JMenuItem(label);
		}
		
		String tooltip = resources.getString(itemName+".tooltip");
		itemToRet.setToolTipText(tooltip);
		Action action = actions.getByName(resources.getString(itemName+".action"));
		itemToRet.addActionListener(action);
		action.addPropertyChangeListener(new ActionPropertyChangeListener(itemToRet));
		if(resources.getString(itemName+".mnemonic") != null)
			itemToRet.setMnemonic(resources.getString(itemName+".mnemonic").charAt(0));
		
		return itemToRet;
	}
	
	private JMenu createMenu(String menuName)
	{
		String label = resources.getString(menuName+".label");
		final JMenu itemToRet = new JMenu(label);
		
		StringTokenizer menuitems = new StringTokenizer(resources.getString(menuName), ",");
		while(menuitems.hasMoreTokens())
		{
			String itemName = menuitems.nextToken();
			// A "-" entry inserts a separator instead of an item.
			if(itemName.equals("-"))
			{
				itemToRet.addSeparator();
			}
			else
			{
				JMenuItem mi = createMenuItem(itemName);
				if(resources.getString(itemName+".mnemonic") != null)
					mi.setMnemonic(KeyStroke.getKeyStroke(resources.getString(itemName+".mnemonic")).getKeyCode());
				if(resources.getString(itemName+".accelerator") != null)
					mi.setAccelerator(KeyStroke.getKeyStroke(resources.getString(itemName+".accelerator")));
				itemToRet.add(mi);
			}
		}
		if(resources.getString(menuName+".mnemonic") != null)
			itemToRet.setMnemonic(KeyStroke.getKeyStroke(resources.getString(menuName+".mnemonic")).getKeyCode());
		return itemToRet;
	}

	public void createToolbarButtonsFromResource()
	{
		String toolbarstring = resources.getString("toolbar");
		if(toolbarstring != null)
		{
			StringTokenizer toolbar = new StringTokenizer(toolbarstring, ",");
			while(toolbar.hasMoreTokens())
			{
				String name = toolbar.nextToken();
				JButton button = createButton(name);
				buttonMaximator.add(button);
				this.toolbar.add(button);
				// Glue after every button, plus one more at the end, spreads the buttons across
				// the toolbar width.
				this.toolbar.add(Box.createHorizontalGlue());
			}
			this.toolbar.add(Box.createHorizontalGlue());
		}
		else
		{
			// The "toolbar" key is required: if the bundle lookup yields null, construction stops
			// here.
			throw new RuntimeException("toolbar key not found in resources");
		}
	}

	protected JButton createButton(String buttonName)
	{
		String label = resources.getString(buttonName+".label");
		final String iconURL = resources.getString(buttonName+".icon");
		// getResource resolves the icon path against the runtime subclass, so a relative path is
		// read from that subclass's package.
		final JButton button = new JButton(label, new ImageIcon(this.getClass().getResource(iconURL)));
		button.setFocusable(false);
		
		button.setToolTipText(resources.getString(buttonName+".tooltip"));
		
		button.addActionListener(actions.getByName(resources.getString(buttonName+".action")));
		actions.getByName(resources.getString(buttonName+".action")).addPropertyChangeListener(
				new PropertyChangeListener()
				{
					@Override
					public void propertyChange(PropertyChangeEvent evt)
					{
						// Only the action's "enabled" changes are mirrored on the button.
						if(evt.getPropertyName().equals("enabled"))
						{
							button.setEnabled((Boolean)evt.getNewValue());
						}
					}
				});
		if(resources.getString(buttonName+".mnemonic") != null)
			button.setMnemonic(resources.getString(buttonName+".mnemonic").charAt(0));
		
		// An optional ".enabled" value sets the initial state, which lasts until the action next
		// fires an "enabled" change.
		if(resources.getString(buttonName+".enabled") != null)
			button.setEnabled(Boolean.parseBoolean(resources.getString(buttonName+".enabled")));

		return button;
	}



	@Override
	public void windowClosing(WindowEvent e)
	{
		try
		{
			// The app name becomes the header comment of the saved file, and the JVM exits even if
			// saving fails.
			settings.store(appName);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		System.exit(0);
	}

	public ActionList getActions()
	{
		return actions;
	}
	
	public String getRevisionIfAvailable()
	{
		String svnrevresource = getResources().getString("svnrev.resource");
		if(svnrevresource != null)
		{
			// The bundle named by "svnrev.resource" is read only for its keys. The first key
			// returned is taken as the revision, and an empty bundle makes nextElement throw
			// NoSuchElementException.
			AdvancedResourcesBundle svnrevres = new AdvancedResourcesBundle(svnrevresource);
			Enumeration<String> svnrevstrings = svnrevres.getBundle().getKeys();
			String revision = svnrevstrings.nextElement();
			return revision;
		}
		else
		{
			return null;
		}
	}
}
