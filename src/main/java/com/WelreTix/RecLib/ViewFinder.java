/*
 * Caches findViewById results per row view in a SparseArray stored as that view's tag, so recycled
 * rows skip repeated searches.
 */
package com.WelreTix.RecLib;

import android.util.SparseArray;
import android.view.View;

public final class ViewFinder {
	// Finds a child view, caching it in the parent's tag
	public static View findCachedView(final View convertView, final int resId){
		 
	    // If another kind of object is already set as the tag, this cast throws.
	    SparseArray views = (SparseArray) convertView.getTag();
	    if (views == null) {
	        views = new SparseArray();
	        convertView.setTag(views);
	    }
	    View view = (View) views.get(resId);
	 
	    if (view == null) {
	        view = convertView.findViewById(resId);
	        views.put(resId, view);
	    }
	 
	    return view;
	}	 
}
