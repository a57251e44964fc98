package com.WelreTix.RecLib;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 *         TabPagerAdapter
 * Provides a way to display a {@link TabHost} with a {@link ViewPager}
 * Each tab gets its content from a {@link TabFactory}
 * ViewPager allows swiping between tabs
 */
final class TabPagerAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, OnPageChangeListener  {
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	/**
	 * Holds TabInfo in the order the tabs were added to tabHost, so a tab index is also a pager
	 * position.
	 */
	private final ArrayList tabs = new ArrayList();

	/**
	 * Initialize the object and set up the TabHost. Pass tabHost and viewPager to be stuck together.
	 * @param activity
	 * @param tabHost
	 * @param viewPager
	 */
	public TabPagerAdapter(final FragmentActivity activity, final TabHost tabHost, final ViewPager viewPager) {
		// Registers itself as the pager's adapter and as the listener of both widgets, so each one
		// keeps the other in step.
		super(activity.getSupportFragmentManager());
		context = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		this.tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	/*
	 * @param tabSpec TabSpec of the new tab
	 * @param clazz Activity/fragment used to initialize the contents
	 */
	public final void addTab(final TabHost.TabSpec tabSpec, final Class clazz) {
		// The tab content comes from TabFactory; the visible page comes from the pager fragment.
		tabSpec.setContent(new TabFactory(context));
		String tabTag = tabSpec.getTag();

		TabInfo tabInfo = new TabInfo(tabTag, clazz);
		tabs.add(tabInfo);
		tabHost.addTab(tabSpec);
		// Lets the pager pick up the new count.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}

	@Override
	public final Fragment getItem(final int position) {
		TabInfo info = (TabInfo)tabs.get(position);
		// A new fragment is built from the class name each time the pager asks; args is always
		// null.
		return Fragment.instantiate(context, info.clazz.getName(), info.args);
	}
	
	/*
	 *	Cycle through different tab menus
	 */
	@Override
	public final void onTabChanged(final String tabId) {
		// The tab index is used directly as the pager position.
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
	}
	@Override
	public final void onPageScrolled(final int arg0, final float arg1, final int arg2) {
		// No implementation
	}
	@Override
	public final void onPageSelected(final int position) {
		// In case the page is changed by swiping or sliding, setting it for the
		// tabHost is also needed.
		// Trick: The tab widget must not be selected when changing its current
		// selected tab with the code below! Otherwise when clicking on the tab
		// widget, it gets disabled for clicks (because it was clicked and changed
		TabWidget widget = tabHost.getTabWidget();
		// Saved so it can be restored right after the switch.
		int oldFocusability = widget.getDescendantFocusability();
		// the current tab) and the user has to click it again to do something.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}
	@Override
	public final void onPageScrollStateChanged(final int arg0) {
		// No implementation
	}	
}
