package com.WelreTix.RecLib;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image loader whose work is done by the fragment's loadContactPhoto. Data must be a String; any
 * other type throws ClassCastException.
 */
final class ContactImageLoader extends ImageLoader {
	final RecordingListFragment fragment;

	/**
	 * Creates a new {@link ContactImageLoader} object.
	 */
	ContactImageLoader(final RecordingListFragment fragment,
			final Context context, final int imageSize) {
		super(context, imageSize);
		this.fragment = fragment;
	}

	/**
	 * Loads a contact's photo and returns the result as a Bitmap.
	 *
	 * @param data
	 *            the photo Uri, or on older versions the contact id
	 * @return A Bitmap containing the contact's image, or null if none could
	 *         be loaded.
	 */
	@Override
	protected final Bitmap processBitmap(final Object data) {
		// Returns the contact's photo Bitmap
		return fragment.loadContactPhoto((String) data);
	}
}
