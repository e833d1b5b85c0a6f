package org.garmevio.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.garmevio.model.globals.AbstractMenuItem;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.DefaultMenuItem;

/**
 * A menu of the site: menu items, then optional lines of custom HTML content. A menu built
 * without a model (the right index menu) stays empty.
 */
public class XMLMenu {

    private final ArticlesModel model;
    private final List<AbstractMenuItem> items = new ArrayList<>();
    /**
     * Null means no custom content; hasCustomMenu treats null and an empty list alike.
     */
    private List<String> customMenu = null;
    /**
     * True while the items are the default content, whose glossary item the writer handles itself.
     */
    private boolean isDefaultContent = false;

    public XMLMenu() {
        // With no model, getMenuItems always leaves out the links-from item.
        this(null);
    }

    public XMLMenu(ArticlesModel model) {
        this.model = model;
    }

    /**
     * Replaces the items by the default ones: home, dictionary, categories, glossary and links
     * from. The writer leaves out those whose page is not generated.
     */
    public void initDefaultContent() {
        // Clearing first drops any earlier items, so repeated calls still leave exactly five
        // items.
        items.clear();
        items.add(new DefaultMenuItem(DefaultMenuItem.HOME));
        items.add(new DefaultMenuItem(DefaultMenuItem.DICTIONARY));
        items.add(new DefaultMenuItem(DefaultMenuItem.CATEGORIES));
        items.add(new DefaultMenuItem(DefaultMenuItem.GLOSSARY));
        items.add(new DefaultMenuItem(DefaultMenuItem.LINKS_FROM));
        // Nothing in this class sets it back to false, so hasGlossaryItem keeps returning false
        // after this call.
        isDefaultContent = true;
    }

    /**
     * Tells if a custom menu content holds a glossary item; the glossary item of the default
     * content does not count.
     */
    public boolean hasGlossaryItem() {
        if (isDefaultContent) {
            return false;
        }
        Iterator<AbstractMenuItem> it = items.iterator();
        while (it.hasNext()) {
            AbstractMenuItem item = it.next();
            if (item instanceof DefaultMenuItem
                    && ((DefaultMenuItem) item).getType() == DefaultMenuItem.GLOSSARY) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return !hasMenuItems() && !hasCustomMenu();
    }

    public boolean hasMenuItems() {
        // This checks the filtered view, so a menu whose only item is links-from has no items when
        // the model has no links-from pages.
        return !getMenuItems().isEmpty();
    }

    /**
     * Returns the items; the "links from" item is left out while the model has no links-from
     * pages.
     */
    public List<AbstractMenuItem> getMenuItems() {
        // This branch returns the live list, while the other returns a copy, so changes to the
        // result reach the menu only here.
        if (model != null && model.hasLinksFrom()) {
            return items;
        }
        List<AbstractMenuItem> list = new ArrayList<>();
        Iterator<AbstractMenuItem> it = items.iterator();
        while (it.hasNext()) {
            AbstractMenuItem item = it.next();
            if (!(item instanceof DefaultMenuItem)
                    || ((DefaultMenuItem) item).getType() != DefaultMenuItem.LINKS_FROM) {
                list.add(item);
            }
        }
        return list;
    }

    public boolean hasCustomMenu() {
        return customMenu != null && !customMenu.isEmpty();
    }

    /**
     * Null when no custom content was set.
     */
    public List<String> getCustomMenu() {
        return customMenu;
    }
}
