package com.belrolia.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JComponent;

public final class ComponentTools {
    
    /** Move component to center of screen */
    public static Point moveToCenter(Component c) {
        Toolkit ntk = Toolkit.getDefaultToolkit();
        // Centers on the whole screen size, so c must already have its size (for example after
        // pack). A window larger than the screen gets negative coordinates. Example: a 1920x1080
        // screen and an 800x600 window give (560, 240).
        Dimension screenSize = ntk.getScreenSize();
        Dimension winSize = c.getSize();
        int x = (screenSize.width - winSize.width) / 2;
        int y = (screenSize.height - winSize.height) / 2;
        c.setLocation(x, y);
        return new Point(x, y);
    }
    
    /** golden section constant */
    public static double GOLD_SECTION = 0.6181229773462783;
    
    public static double getScreenHeight(){
        Toolkit ntk = Toolkit.getDefaultToolkit();
        Dimension screenSize = ntk.getScreenSize();
        return screenSize.getHeight();
    }
    
    public static double getScreenWidth(){
        Toolkit ntk = Toolkit.getDefaultToolkit();
        Dimension screenSize = ntk.getScreenSize();
        return screenSize.getWidth();
    }    
    
    
    /** Return a new Dimension with sides proportional to the Galden
     * section (*0.618 - top) */
    public static Dimension getGoldSize(int percentOfMaxSize) {
        // Uses the shorter screen side as the width. Example: a 1920x1080 screen at 50 gives 540 x
        // 333 (540 * 0.618 = 333.8, truncated).
        double percDbl = percentOfMaxSize * 0.01;
        if (getScreenWidth() > getScreenHeight())
            return new Dimension((int)(getScreenHeight()*percDbl),
                                 (int)(getScreenHeight()*percDbl*GOLD_SECTION));
        else
            return new Dimension((int)(getScreenWidth()*percDbl),
                                 (int)(getScreenWidth()*percDbl*GOLD_SECTION));
    }
    /** Return a new Dimension with sides proportional to the the inverted
     * Galden section (*0.382 - top) */
    public static Dimension getGoldSizeInverted(int percentOfMaxSize) {
        // Swaps the sides of getGoldSize. Example: 540x333 becomes 333x540.
        Dimension size = getGoldSize(percentOfMaxSize);
        return new Dimension((int)size.getHeight(), (int)size.getWidth());
    }    
    
    /** Return a new Dimension with sides proportional to the Galden
     * section, but heigth based on ScreenWidth (*0.618 - top) */
    public static Dimension getGoldSizeByWidth(int percentOfMaxSize) {
           // Uses the literal 0.618 and 0.382, not GOLD_SECTION. Example: a 1920 wide screen at 50
           // gives 960 * 0.618 = 593 by 960 * 0.382 = 366.
           return new Dimension((int)(getScreenWidth() * percentOfMaxSize * 0.01 * 0.618),
                                (int)(getScreenWidth() * percentOfMaxSize * 0.01 * 0.382));                                 
        }
    
    /** Return a new Dimension with sides proportional to the Galden
     * section, but width based on ScreenHeigth (x - shorter side, x*0.618)  */
    public static Dimension getGoldSizeByHeight(int percentOfMaxSize) {
           // Example: a 1080 high screen at 50 gives 333 x 206. Each side is truncated separately.
           return new Dimension((int)(getScreenHeight() * 0.618 * percentOfMaxSize * 0.01),
                                (int)(getScreenHeight() * 0.382 * percentOfMaxSize * 0.01));                                 
        }     
    
    
    /** Move component to center right side of a given closer component*/
    public static Point moveToRightSide(Component c, Window cl_c) {
        Toolkit ntk = Toolkit.getDefaultToolkit();
        Dimension screenSize = ntk.getScreenSize();
        Dimension winSize = c.getSize();
        
        // Places c just past the right edge of cl_c. Example: cl_c at x = 100 and 400 wide puts c
        // at x = 500. Vertically, c is centered on the screen.
        int x = (int)cl_c.getLocation().getX() + cl_c.getSize().width;
        int y = (screenSize.height - winSize.height) / 2;
        c.setLocation(x, y);
        return new Point(x, y);
    }    
    
    /** Transfer informations/sizes about one component to another*/
    public static void transferSize(JComponent src, JComponent dest) {
        // Copies all three size hints and the current size. The hints are the source's values at
        // this moment.
        dest.setPreferredSize(src.getPreferredSize());
        dest.setMinimumSize(src.getMinimumSize());
        dest.setMaximumSize(src.getMaximumSize());
        dest.setSize(src.getSize());
    }
    
    /** Set max and min sizes of the component to its preferred sizes*/
    public static void setAllToPref(JComponent comp) {
        comp.setMinimumSize(comp.getPreferredSize());
        comp.setMaximumSize(comp.getPreferredSize());
    }
    
    /** Set max and preferred sizes of the component to its minimum sizes*/
	public static void setAllToMin(JComponent comp) {
		comp.setPreferredSize(comp.getMinimumSize());
		comp.setMaximumSize(comp.getMinimumSize());
	}
	
	/** Get the frame that contains the given component */
	public static Frame getFrame(Container c) {
		// The search starts at the parent, so c itself is never returned even if it is a Frame.
		// Returns null when no ancestor is a Frame.
		Container parent = c.getParent();
		while (parent != null) {
			if (parent instanceof Frame)
				return (Frame)parent;
			parent = parent.getParent();
		} 
		return null;
	} 
    
	/** Show the component - packs frame, moves to center and make visible */
	public static void show(Window dialog) {
        // Packs first so the size is known before centering. Becomes visible last, so the window
        // appears already in place.
        dialog.pack();
        ComponentTools.moveToCenter(dialog);
        dialog.setVisible(true);
    }
	
}
