/*
 * Holds the left menu, the left index menu and a right index menu fixed at construction. The two
 * left menus start as separate menus built on the model, and mergeLeftMenus or setGlobalLeftMenu
 * makes them share one menu.
 */
package org.garmevio.model.globals;

import org.garmevio.model.XMLMenu;

public class ArticlesMenus {

	private XMLMenu leftIndexMenu;
	private XMLMenu leftMenu;
	private final XMLMenu rightIndexMenu;

	public ArticlesMenus(final ArticlesModel model) {

		this.rightIndexMenu = new XMLMenu();
		this.leftIndexMenu = new XMLMenu(model);
		this.leftMenu = new XMLMenu(model);
	}

	public XMLMenu getLeftIndexMenu() {
		return leftIndexMenu;
	}

	public void setLeftIndexMenu(final XMLMenu menu) {
		this.leftIndexMenu = menu;
	}

	public void setLeftMenu(final XMLMenu menu) {
		this.leftMenu = menu;
	}

	public XMLMenu mergeLeftMenus() {
		// Afterwards both left slots refer to the same menu, so changes made through either show
		// in both.
		this.leftIndexMenu = this.leftMenu;
		return leftMenu;
	}

	public void setGlobalLeftMenu(final XMLMenu menu) {
		this.leftMenu = menu;
		this.leftIndexMenu = menu;
	}

	public XMLMenu getLeftMenu() {
		return leftMenu;
	}

	public XMLMenu getRightIndexMenu() {
		return rightIndexMenu;
	}

	public boolean hasRightIndexMenu() {
		// True only when the right index menu has entries.
		return rightIndexMenu != null && rightIndexMenu.isEmpty() == false;
	}
}
