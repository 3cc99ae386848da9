/*
 * Stand-in for AbstractWheel of the android-spinnerwheel library that the app vendored in this
 * package (the file was missing). Only the members the app calls, with plain drag scrolling.
 */
package com.quasavo.merumobile.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.quasavo.merumobile.wheeladapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of adapter items around the current one. The item views come from the adapter and are
 * drawn by the orientation subclass; they are never attached, so the adapter's views stay the ones
 * the wheel shows. Dragging by one item width moves the current item by one, a tap selects the
 * tapped item, and every change of the current item is reported to the changing listeners.
 */
public abstract class AbstractWheel extends View {

	private static final int DEF_VISIBLE_ITEMS = 4;

	protected WheelViewAdapter viewAdapter;
	protected int currentItem;
	protected int visibleItems = DEF_VISIBLE_ITEMS;
	/** Drag distance along the wheel, in pixels, not yet turned into a change of item. */
	protected int scrollingOffset;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/** Item views built from the adapter, by index, until its data changes. */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private View emptyItemView;
	/** Parent handed to the adapter so inflated items get layout params; nothing is added to it. */
	protected final LinearLayout itemsParent;

	private final int touchSlop;
	private float downPosition;
	private float lastPosition;
	private boolean dragging;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsParent = new LinearLayout(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Size of one item along the wheel, in pixels. */
	protected abstract int getItemDimension();

	/** Position of the event along the wheel. */
	protected abstract float getMotionPosition(MotionEvent event);

	/** Position along the wheel of the current item's centre, before any drag. */
	protected abstract float getCenterPosition();

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Moves to the item (kept within the items) and tells the changing listeners if it changed. */
	public void setCurrentItem(int index) {
		// An index outside the items is clamped to the first or last item here. The library, when
		// not cyclic, ignores it and keeps the current item.
		scrollingOffset = 0;
		changeCurrentItem(index);
	}

	private void changeCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	/**
	 * The item slots at least partly in view: visibleItems / 2 on each side of the current item,
	 * from 0 at the start, and at the end up to getItemsCount(), the empty slot past the last item
	 * (the callers compare getLast() with both the count and the count minus one).
	 */
	public ItemsRange getItemsRange() {
		int half = visibleItems / 2;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(getItemsCount(), currentItem + half);
		return new ItemsRange(first, last - first + 1);
	}

	/** The view of an item, or the adapter's empty item (possibly null) outside the items. */
	protected View getItemView(int index) {
		if (viewAdapter == null) {
			return null;
		}
		if (index < 0 || index >= getItemsCount()) {
			if (emptyItemView == null) {
				emptyItemView = viewAdapter.getEmptyItem(null, itemsParent);
			}
			return emptyItemView;
		}
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsParent);
			if (view != null) {
				itemViews.put(index, view);
			}
		}
		return view;
	}

	private void rebuildItems() {
		itemViews.clear();
		emptyItemView = null;
		scrollingOffset = 0;
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			changeCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float position = getMotionPosition(event);
		int itemSize = Math.max(1, getItemDimension());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downPosition = position;
				lastPosition = position;
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(position - downPosition) > touchSlop) {
					dragging = true;
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (dragging) {
					dragBy((int) (position - lastPosition), itemSize);
					lastPosition = position;
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					// The item more than half dragged in becomes the current one.
					if (Math.abs(scrollingOffset) > itemSize / 2) {
						changeCurrentItem(currentItem - Integer.signum(scrollingOffset));
					}
					scrollingOffset = 0;
					invalidate();
				} else {
					performClick();
					setCurrentItem(currentItem + Math.round((position - getCenterPosition()) / itemSize));
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				scrollingOffset = 0;
				invalidate();
				return true;
			default:
				return true;
		}
	}

	/** Dragging towards the end of the wheel (positive) brings earlier items in. */
	private void dragBy(int distance, int itemSize) {
		scrollingOffset += distance;
		while (scrollingOffset >= itemSize && currentItem > 0) {
			scrollingOffset -= itemSize;
			changeCurrentItem(currentItem - 1);
		}
		while (scrollingOffset <= -itemSize && currentItem < getItemsCount() - 1) {
			scrollingOffset += itemSize;
			changeCurrentItem(currentItem + 1);
		}
		// No dragging past the first or the last item.
		if (currentItem == 0) {
			scrollingOffset = Math.min(scrollingOffset, 0);
		}
		if (currentItem == getItemsCount() - 1) {
			scrollingOffset = Math.max(scrollingOffset, 0);
		}
		invalidate();
	}
}
