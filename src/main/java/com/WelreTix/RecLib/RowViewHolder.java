package com.WelreTix.RecLib;

import android.widget.ImageView;
import android.widget.TextView;

//our ViewHolder.
//caches our TextView and Icon
public final class RowViewHolder {
  /**
   * Holds a row's title and icon views so they are looked up only once per row view.
   */
  public TextView title;
  public ImageView icon;

}
