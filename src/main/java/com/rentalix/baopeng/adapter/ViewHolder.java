/*
 * Holds a title TextView and an ImageView for one list row.
 */
package com.rentalix.baopeng.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView title;
	public ImageView image;
}
