package com.WelreTix.RecLib;

import android.os.Bundle;

/**
 *         TabInfo
 * Simple container class, used to keep track of a tab tag.
 */
final class TabInfo {
	/**
	 * Holds a tab's tag and the fragment class built for it; args is always null.
	 */
	private final String tag;
	final Class clazz;
	final Bundle args;
	TabInfo(final String tag, final Class clazz) {
		this.tag = tag;
		this.clazz = clazz;
		args = null;
	}	
}
