package com.WelreTix.RecLib;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives every tab an empty view; the visible page comes from the ViewPager.
 */
final class TabFactory implements TabHost.TabContentFactory {
    private final Context context;

    TabFactory(Context context) {
        this.context = context;
    }

    @Override
    public final View createTabContent(String tag) {
        return new View(context);
    }
}
