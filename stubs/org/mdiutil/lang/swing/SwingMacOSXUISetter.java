/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.mdiutil.lang.swing;

import javax.swing.UIManager;

/**
 * Sets the native Swing look and feel, with the Mac OS X settings when running on a Mac.
 */
public class SwingMacOSXUISetter {

	private SwingMacOSXUISetter() {
	}

	/**
	 * Sets the system look and feel. On Mac OS X, also sets the application name and whether the
	 * menu bar is the screen menu bar. Must be called before any Swing component is created.
	 */
	public static void setNativePlatformUI(String appName, boolean useScreenMenuBar) {
		if (System.getProperty("os.name", "").toLowerCase().startsWith("mac")) {
			System.setProperty("apple.laf.useScreenMenuBar", Boolean.toString(useScreenMenuBar));
			System.setProperty("apple.awt.application.name", appName);
		}
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// keeps the default look and feel
		}
	}
}
