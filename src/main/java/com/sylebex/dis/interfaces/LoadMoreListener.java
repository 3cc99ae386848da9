package com.sylebex.dis.interfaces;

/**
 * Callback used for paging a list.
 */
public interface LoadMoreListener {
	/**
	 * Called to load the next page of the list.
	 */
	void onLoadMore();
}
