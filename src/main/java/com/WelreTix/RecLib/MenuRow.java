package com.WelreTix.RecLib;

/**
 * One row of the filter spinner: an icon resource, its title and the row's id.
 */
public final class MenuRow {
    public final int icon;
    public final String title;
    public final int id;

    public MenuRow(int icon, String title, int id) {
        this.icon = icon;
        this.title = title;
        this.id = id;
    }
}
