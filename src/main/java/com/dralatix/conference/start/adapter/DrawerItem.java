/*
 * One drawer row as read by MainActivity and MainDrawerMenuAdapter: either a component, or a title
 * with an icon resource.
 */
package com.dralatix.conference.start.adapter;

import com.dralatix.quickstart.configuration.QMComponent;

/**
 * A row of the drawer menu: a configured component, or a plain item with its own title and icon.
 */
public class DrawerItem {

    private QMComponent mComponent;
    private String mTitle;
    private int mIconResId;

    /**
     * For a component row, the title stays null and the icon stays 0.
     */
    public DrawerItem(QMComponent component) {
        mComponent = component;
    }

    public DrawerItem(String title, int iconResId) {
        mTitle = title;
        mIconResId = iconResId;
    }

    /** null for a plain item. */
    public QMComponent getQMComponent() {
        return mComponent;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIconResId() {
        return mIconResId;
    }

    /**
     * Always null, so no row gets notification text from here.
     */
    public String getNotificationText() {
        return null;
    }
}
