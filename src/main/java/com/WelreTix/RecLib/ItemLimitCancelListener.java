/*
 * Cancel handler for the item-limit dialog. It does nothing, so the stored itemLimit stays
 * unchanged.
 */
package com.WelreTix.RecLib;

import android.content.DialogInterface;

final class ItemLimitCancelListener implements DialogInterface.OnClickListener {
	final ItemLimitPrefClickListener parent;

	ItemLimitCancelListener(ItemLimitPrefClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
