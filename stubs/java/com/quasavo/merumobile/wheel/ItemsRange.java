/*
 * Stand-in for ItemsRange of the android-spinnerwheel library that the app vendored in this
 * package (the file was missing). Only the members the app calls.
 */
package com.quasavo.merumobile.wheel;

/**
 * A run of wheel item indexes, from first to last inclusive.
 */
public class ItemsRange {

	private final int first;
	private final int count;

	public ItemsRange(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		return first + count - 1;
	}
}
