/*
 * One vertical: its id, its ordered images and a pager flag.
 */
package com.ixretor.models;

import java.util.ArrayList;

public class Vertical {
	public int id;
	public ArrayList<Image>images=new ArrayList<Image>();
	public boolean isPager=true;
}
