/*
 * Pauses work on the shared RecordingListActivity.imageLoader while the list flings and unpauses
 * it in every other scroll state, such as idle or touch scrolling; onScroll does nothing.
 */
package com.WelreTix.RecLib;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ListScrollListener implements AbsListView.OnScrollListener {
	final RecordingListFragment fragment;

	ListScrollListener(final RecordingListFragment self) {
		fragment = self;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view,
			final int scrollState) {

		if (scrollState == OnScrollListener.SCROLL_STATE_FLING)
			RecordingListActivity.imageLoader.setPauseWork(true);
		else
			RecordingListActivity.imageLoader.setPauseWork(false);
	}

	@Override
	public final void onScroll(final AbsListView view,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {

	}
}
