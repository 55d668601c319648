/*
 * A rectangular tap area on an image, with its action type, parameter and popup state.
 */
package com.ixretor.models;

import android.widget.ImageView;

public class Zone {

	public int id;

	public int startX;
	public int endX;
	public int startY;
	public int endY;
	public int type;
	public String paramForType;
 public boolean visible=false;
 public ImageView myPopup;
}
