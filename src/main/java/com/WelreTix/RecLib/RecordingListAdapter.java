/*
 * Adapter that shows RecordingEntry objects in rows inflated from listview_item_r. setRecordings
 * replaces the whole contents. getView fills each row from its entry and shows only the date text
 * when contactId is empty, and isEnabled makes those same rows ignore taps. Contact photos are
 * loaded into each row's badge through the static RecordingListActivity.imageLoader.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.util.List;

public final class RecordingListAdapter extends ArrayAdapter {
	private final LayoutInflater	inflater;
	private Context					context;

	public RecordingListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_2);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public final boolean isEnabled(int position) {
		// A null or empty contactId returns false, so the row ignores taps; the same empty check
		// selects the date-only layout in getView.
		RecordingEntry entry = (RecordingEntry) getItem(position);
		boolean result = false;
		if (entry.contactId != null) {
			result = !entry.contactId.equals("");

		} else {
			RecorderUtils.reset();
			result = false;
		}
		return result;
	}

	public final void setRecordings(List entries) {
		// Unless notifyOnChange has been turned off, clear and every add each notify observers; a
		// null list simply leaves the adapter empty.
		clear();
		if (entries != null) {
			for (Object entry : entries) {
				add(entry);
			}
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep the state of the entry they showed before, which is why both branches
		// below set visibility and text explicitly.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_r, parent, false);
		TextView nameText = (TextView) ViewFinder.findCachedView(convertView, R.id.textName);
		TextView newText = (TextView) ViewFinder.findCachedView(convertView, R.id.textNew);
		TextView dateText = (TextView) ViewFinder.findCachedView(convertView, R.id.textDateTime);
		TextView lengthText = (TextView) ViewFinder.findCachedView(convertView, R.id.textLength);
		TextView durationText = (TextView) ViewFinder.findCachedView(convertView, R.id.textDuration);
		TextView commentText = (TextView) ViewFinder.findCachedView(convertView, R.id.comment);
		QuickContactBadge badge = (QuickContactBadge) ViewFinder.findCachedView(convertView, R.id.badge);
		ImageView directionIcon = (ImageView) ViewFinder.findCachedView(convertView, R.id.imageType);
		ImageView lockIcon = (ImageView) ViewFinder.findCachedView(convertView, R.id.lock);
		RecordingEntry entry = (RecordingEntry) getItem(position);
		if (entry.contactId != null) {
			if (entry.contactId.equals("")) {
				badge.setVisibility(View.GONE);
				dateText.setText(entry.dateTime);
				// A top padding of 40 pixels moves the date down while the other views are gone;
				// the other branch sets it back to 0 for recycled rows.
				dateText.setPadding(0, 40, 0, 0);
				lengthText.setText("");
				durationText.setText("");
				nameText.setVisibility(View.GONE);
				directionIcon.setVisibility(View.GONE);
				commentText.setVisibility(View.GONE);
				commentText.setText("");
				nameText.setText("");
				newText.setVisibility(View.GONE);
				lockIcon.setVisibility(View.GONE);
			} else {
				dateText.setText(entry.dateTime);
				dateText.setPadding(0, 0, 0, 0);
				lengthText.setText(entry.lengthText);
				durationText.setText(entry.durationText);
				directionIcon.setVisibility(View.VISIBLE);
				// Only IN and OUT choose a call icon.
				if (entry.direction.equals("IN")) {
					directionIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);

				}
				if (entry.direction.equals("OUT")) {
					directionIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);

				}
				if (entry.comment != null) {
					if (!entry.comment.equals("")) {
						commentText.setVisibility(View.VISIBLE);
						commentText.setText(entry.comment);
					} else {
						// INVISIBLE rather than GONE keeps the comment's space in the layout.
						commentText.setVisibility(View.INVISIBLE);
						commentText.setText("");
					}
				} else {
					commentText.setVisibility(View.INVISIBLE);
					commentText.setText("");
				}
				if (entry.isNew) {
					newText.setVisibility(View.VISIBLE);
					newText.setText(context.getString(R.string.nnew) + " ");

				} else {
					newText.setVisibility(View.GONE);
				}
				if (entry.isLocked) {
					lockIcon.setVisibility(View.VISIBLE);

				} else {
					lockIcon.setVisibility(View.GONE);
				}
				nameText.setText(entry.contactName);
				nameText.setVisibility(View.VISIBLE);
				badge.setVisibility(View.VISIBLE);
				badge.assignContactUri(entry.contactUri);
				// Needs RecordingListActivity.imageLoader to be non-null. imageUrl holds the
				// contactPhotoUri value from the lookup.
				RecordingListActivity.imageLoader.loadImage(entry.imageUrl, badge);
			}
		} else {
			// With a null contactId, the row is returned as it was inflated or recycled, and none
			// of its fields are filled.
			RecorderUtils.reset();
		}
		return convertView;
	}
}
