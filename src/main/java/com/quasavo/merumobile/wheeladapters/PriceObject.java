/*
 * Parallel per-item lists feed the price wheel, which counts items by price and reads flag and
 * recommended at each index.
 */
package com.quasavo.merumobile.wheeladapters;

import java.util.ArrayList;

public class PriceObject {

	public ArrayList<String> price = new ArrayList<String>();
	public ArrayList<Boolean> flag = new ArrayList<Boolean>();
	public ArrayList<Boolean> recommended = new ArrayList<Boolean>();
	public ArrayList<String> indexPos = new ArrayList<String>();
	/**
	 * View IDs in the item layout; zero uses the item view itself as the text view.
	 */
	public int resource;
	public int numResource;

}
