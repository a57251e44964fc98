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

import java.util.Iterator;
import java.util.List;

/**
 * Shows RecordingEntry items. An entry with an empty contactId is drawn as a header row showing
 * only its dateTime and cannot be clicked.
 */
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
		RecordingEntry recordingentry = (RecordingEntry) getItem(position);
		boolean result = false;
		if (recordingentry.contactId != null) {
			result = !recordingentry.contactId.equals("");

		} else {
			RecorderUtils.reset();
			result = false;
		}
		return result;
	}

	/**
	 * Replaces all items; null leaves the adapter empty.
	 */
	public final void setRecordings(List entries) {
		clear();
		if (entries != null) {
			List<RecordingEntry> list = entries;
			Iterator iterator = list.iterator();
			RecordingEntry recordingentry;
			for (; iterator.hasNext(); add(recordingentry))
				recordingentry = (RecordingEntry) iterator.next();

		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so both branches below set the visibility of every view rather than
		// relying on the inflated defaults.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_r, parent, false);
		TextView nameText = (TextView) ViewFinder.findCachedView(convertView, R.id.textName);
		TextView newText = (TextView) ViewFinder.findCachedView(convertView, R.id.textNew);
		TextView dateText = (TextView) ViewFinder.findCachedView(convertView, R.id.textDateTime);
		TextView lengthText = (TextView) ViewFinder.findCachedView(convertView, R.id.textLength);
		TextView durationText = (TextView) ViewFinder.findCachedView(convertView, R.id.textDuration);
		TextView commentText = (TextView) ViewFinder.findCachedView(convertView, R.id.comment);
		QuickContactBadge imageView = (QuickContactBadge) ViewFinder.findCachedView(convertView, R.id.badge);
		ImageView image2 = (ImageView) ViewFinder.findCachedView(convertView, R.id.imageType);
		ImageView lockIcon = (ImageView) ViewFinder.findCachedView(convertView, R.id.lock);
		RecordingEntry recordingentry = (RecordingEntry) getItem(position);
		if (recordingentry.contactId != null) {
			if (recordingentry.contactId.equals("")) {
				imageView.setVisibility(View.GONE);
				dateText.setText(recordingentry.dateTime);
				// Header rows push the date down 40 pixels. Normal rows reset padding to 0 because
				// the view may have been a header before.
				dateText.setPadding(0, 40, 0, 0);
				lengthText.setText("");
				durationText.setText("");
				nameText.setVisibility(View.GONE);
				image2.setVisibility(View.GONE);
				commentText.setVisibility(View.GONE);
				commentText.setText("");
				nameText.setText("");
				newText.setVisibility(View.GONE);
				lockIcon.setVisibility(View.GONE);
			} else {
				dateText.setText(recordingentry.dateTime);
				dateText.setPadding(0, 0, 0, 0);
				lengthText.setText(recordingentry.lengthText);
				durationText.setText(recordingentry.durationText);
				image2.setVisibility(View.VISIBLE);
				if (recordingentry.direction.equals("IN")) {
					image2.setBackgroundResource(android.R.drawable.sym_call_incoming);

				}
				if (recordingentry.direction.equals("OUT")) {
					image2.setBackgroundResource(android.R.drawable.sym_call_outgoing);

				}
				if (recordingentry.comment != null) {
					if (!recordingentry.comment.equals("")) {
						commentText.setVisibility(View.VISIBLE);
						commentText.setText(recordingentry.comment);
					} else {
						// INVISIBLE instead of GONE keeps the comment's space in the layout.
						commentText.setVisibility(View.INVISIBLE);
						commentText.setText("");
					}
				} else {
					commentText.setVisibility(View.INVISIBLE);
					commentText.setText("");
				}
				if (recordingentry.isNew) {
					newText.setVisibility(View.VISIBLE);
					newText.setText(context.getString(R.string.nnew) + " ");

				} else {
					newText.setVisibility(View.GONE);
				}
				if (recordingentry.isLocked) {
					lockIcon.setVisibility(View.VISIBLE);

				} else {
					lockIcon.setVisibility(View.GONE);
				}
				nameText.setText(recordingentry.contactName);
				nameText.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				imageView.assignContactUri(recordingentry.contactUri);
				// Needs RecordingListActivity.imageLoader to be non-null. imageUrl holds the
				// contactPhone value from the lookup.
				RecordingListActivity.imageLoader.loadImage(recordingentry.imageUrl, imageView);
			}
		} else {
			RecorderUtils.reset();
		}
		return convertView;
	}
}
