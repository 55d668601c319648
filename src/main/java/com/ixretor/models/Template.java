package com.ixretor.models;

import java.util.ArrayList;

/**
 * The parsed magazine, one instance for the app: its verticals, the template page size from the
 * root element, and the favorite vertical indexes (0-based).
 */
public class Template {

	private static Template instance;

	public ArrayList<Vertical> verticals = new ArrayList<Vertical>();
	public ArrayList<Integer> favorites = new ArrayList<Integer>();
	public int sizeX;
	public int sizeY;

	/**
	 * Built on first use and kept for the whole process, so its lists outlive activity restarts.
	 */
	public static Template getInstance() {
		if (instance == null)
			instance = new Template();
		return instance;
	}
}
