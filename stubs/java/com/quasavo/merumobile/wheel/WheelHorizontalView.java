/*
 * Stand-in for WheelHorizontalView of the android-spinnerwheel library that the app vendored in
 * this package (the file was missing); the layouts name it. Plain drawing, no fling or dimming.
 */
package com.quasavo.merumobile.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal wheel: visibleItems items share the width, the current item in the middle.
 */
public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context) {
		this(context, null);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getItemDimension() {
		return Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / visibleItems);
	}

	@Override
	protected float getMotionPosition(MotionEvent event) {
		return event.getX();
	}

	@Override
	protected float getCenterPosition() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	/** Width from the parent; height of the tallest item in view unless the parent fixes it. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int itemWidth = Math.max(1, (width - getPaddingLeft() - getPaddingRight()) / visibleItems);
		int itemsHeight = 0;
		ItemsRange range = getItemsRange();
		for (int i = range.getFirst(); i <= range.getLast(); i++) {
			View item = getItemView(i);
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemsHeight = Math.max(itemsHeight, item.getMeasuredHeight());
			}
		}
		int height = resolveSize(Math.max(getSuggestedMinimumHeight(),
				itemsHeight + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemWidth = getItemDimension();
		int itemHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (viewAdapter == null || itemHeight <= 0) {
			return;
		}
		float currentLeft = getCenterPosition() - itemWidth / 2f + scrollingOffset;
		// One slot more on each side than fits, for the items partly dragged into view.
		int side = visibleItems / 2 + 2;
		for (int i = currentItem - side; i <= currentItem + side; i++) {
			float left = currentLeft + (i - currentItem) * itemWidth;
			View item = getItemView(i);
			if (item == null || left >= getWidth() || left + itemWidth <= 0) {
				continue;
			}
			if (item.isLayoutRequested() || item.getWidth() != itemWidth || item.getHeight() != itemHeight) {
				item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, itemWidth, itemHeight);
			}
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			canvas.translate(left, getPaddingTop());
			item.draw(canvas);
			canvas.restore();
		}
	}
}
