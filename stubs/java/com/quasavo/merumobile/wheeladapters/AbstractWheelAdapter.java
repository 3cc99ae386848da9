/*
 * Stand-in for AbstractWheelAdapter of the android-spinnerwheel library that the app vendored in
 * this package (the file was missing). Only the members its subclasses and the wheel use.
 */
package com.quasavo.merumobile.wheeladapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters: keeps the wheel's data set observers and tells them of changes.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private final List<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();

	/** No empty item by default: the slots before the first and after the last item stay blank. */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (!dataSetObservers.contains(observer)) {
			dataSetObservers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservers.remove(observer);
	}

	/** The items changed: the wheel rebuilds its item views. */
	protected void notifyDataChangedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(dataSetObservers)) {
			observer.onChanged();
		}
	}

	/** The items are no longer valid (for example the count changed): the wheel rebuilds them. */
	protected void notifyDataInvalidatedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(dataSetObservers)) {
			observer.onInvalidated();
		}
	}
}
