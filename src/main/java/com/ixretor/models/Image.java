/*
 * One page image: its id, its height and its tap zones.
 */
package com.ixretor.models;

import java.util.ArrayList;

public class Image {
	public int id;
	public int sizeY;
	public ArrayList<Zone> zones=new ArrayList<Zone>();
}
