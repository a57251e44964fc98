/*
 * Turns a list of MenuRow values into spinner rows, inflating the row_menu layout only when no
 * view is recycled and keeping its title and icon views in a RowViewHolder tag.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.util.ArrayList;

/**
 * {@link BaseAdapter} that supplies the rows of the filter spinner.
 */
public final class MenuRowAdapter extends BaseAdapter{

	LayoutInflater inflater;
	/**
	 * Raw list; getView casts each entry to MenuRow, so an element of another type fails there
	 * with a ClassCastException.
	 */
	ArrayList items;
	Context context;
	int layoutId;
    public MenuRowAdapter(Context context, ArrayList items){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		this.items=items;
		this.context=context;
		layoutId=R.layout.row_menu;

    }


	@Override
	public final View getView(final int pPosition, View pConvertView,
			final ViewGroup pParent) {
		final RowViewHolder holder;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are cached in the holder; a reused view already carries that holder as its
		// tag.
		if (pConvertView == null) {

			pConvertView=inflater.inflate(R.layout.row_menu, null); //how our menu row looks like
			holder = new RowViewHolder();
			holder.title = (TextView) pConvertView.findViewById(R.id.username);
			holder.icon = (ImageView) pConvertView.findViewById(R.id.avatar);
			pConvertView.setTag(holder);


		} else {
			holder = (RowViewHolder) pConvertView.getTag();
		}

		MenuRow row = (MenuRow) items.get(pPosition);


		if(row!=null){
			holder.title.setText(row.title);
			holder.icon.setImageResource(row.icon);


		}
		return pConvertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

}
