/*
 * Describes one menu entry with a title, two icon ids and a URL, passing order, visibility and
 * enabled flags up to ItemFlags. The static helpers pull icons or titles out of a list in list
 * order.
 */
package com.renvatro.android.smartpanicsNG.domain;

import java.util.ArrayList;

public class MenuItem extends ItemFlags {

    /**
     * The array length equals the list size, and element i holds the icon of the i-th item, with
     * each int boxed to Integer.
     */
    public static Integer[] getIconArray(ArrayList<MenuItem> menuItems) {
        Integer[] icons = new Integer[menuItems.size()];
        int i = 0;
        for (MenuItem menuItem : menuItems) {
            icons[i++] = menuItem.icon;
        }
        return icons;
    }

    public static ArrayList<Integer> getIconArrayList(ArrayList<MenuItem> menuItems) {
        ArrayList<Integer> icons = new ArrayList<>();
        for (MenuItem menuItem : menuItems) {
            icons.add(menuItem.icon);
        }
        return icons;
    }

    public static String[] getTitlesArray(ArrayList<MenuItem> menuItems) {
        String[] titles = new String[menuItems.size()];
        int i = 0;
        for (MenuItem menuItem : menuItems) {
            titles[i++] = menuItem.title;
        }
        return titles;
    }
    private final String url;
    private final String title;
    private final int icon;
    private final int menuIcon;

    /**
     * Parameters arrive as enabled, visible, order but are passed to super as order, visible,
     * enabled, so keep that mapping when changing either signature.
     */
    public MenuItem(String title, int icon, int menuIcon, boolean enabled, boolean visible, int order, String url) {
        super(order, visible, enabled);
        this.title = title;
        this.icon = icon;
        this.menuIcon = menuIcon;
        this.url=url;
    }

    public int getIcon() {
        return icon;
    }
    public int getMenuIcon() {
        return menuIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
