package com.quasavo.merumobile.wheeladapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavo.merumobile.CustomSizes;
import com.quasavo.merumobile.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Abstract wheel adapter provides common functionality for adapters. <br>
 * <ul>
 * <li>Implement {@link #getItemText(int)} to provide item price data</li>
 * <li>Override {@link #getItem(int, View, ViewGroup)} to provide custom
 * layouts or behavior</li>
 * <li>Override {@link #getEmptyItem(View, ViewGroup)} to use custom empty item
 * layout
 * </ul>
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
	public static final int LABEL_COLOR = 0xFF700070;
	/** Text view resource. Used as a default view for adapter. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	/** No resource constant. */
	protected static final int NO_RESOURCE = 0;

	/** Default text color */
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;

	/** Default text size */
	public static final int DEFAULT_TEXT_SIZE = 24;

	// Text settings
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	// Current context
	protected Context context;
	// Layout inflater
	protected LayoutInflater inflater;

	// Items resources
	protected int itemResourceId;
	protected int itemTextResourceId;
	protected int itemResourceIdMin;
	protected int itemResourceIdMax;

	// Empty items resources
	protected int emptyItemResourceId;
	protected boolean maxVisible = false;
	protected boolean minVisible = false;
	CustomSizes customSizes;
	/**
	 * Item index to the last view returned for it by getItem.
	 */
	HashMap<Integer, View> hashViews = new HashMap<Integer, View>();

	private Typeface textTypeface;

	/**
	 * Stays null until setDiplayMatrics is called. The getRect* and getFontSize methods depend on
	 * it.
	 */
	DisplayMetrics oDisplayMetrics;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE);

	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param itemResource
	 *            the resource ID for a layout file containing a TextView to use
	 *            when instantiating items views
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_RESOURCE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param itemResource
	 *            the resource ID for a layout file containing a TextView to use
	 *            when instantiating items views
	 * @param itemTextResource
	 *            the resource ID for a text view in the item layout
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;

		// Built from the context's own metrics, independent of oDisplayMetrics. getItem sizes its
		// views with it.
		customSizes = new CustomSizes(context.getResources().getDisplayMetrics());
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextTypeface(Typeface tf) {
		this.textTypeface = tf;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getItemResource() {
		return itemResourceId;
	}

	public void setItemResource(int itemResource) {
		this.itemResourceId = itemResource;
	}

	public int getItemTextResource() {
		return itemTextResourceId;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResourceId = itemTextResource;
	}

	public int getEmptyItemResource() {
		return emptyItemResourceId;
	}

	public void setEmptyItemResource(int emptyItemResource) {
		this.emptyItemResourceId = emptyItemResource;
	}

	public void setDiplayMatrics(DisplayMetrics oDisplayMetrics) {
		this.oDisplayMetrics = oDisplayMetrics;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0..getItemsCount()-1 get no view, so the wheel must handle a null
		// result.
		if (index >= 0 && index < getItemsCount()) {
			View view = convertView;

			// A recycled view is reused as is. Only a missing view is built from itemResourceId.
			if (view == null) {
				view = getView(itemResourceId, parent);

			}

			// Every index gets the same PriceObject. The per-item data is read from its price,
			// flag and recommended lists at this index, so each list needs at least
			// getItemsCount() entries.
			PriceObject obj = getItemText(index);

			LinearLayout.LayoutParams layoutParams = null;
			LinearLayout.LayoutParams layoutParamsBig = null;

			TextView tv = null;
			TextView tvNumText = null;

			// The four branches differ only in the text view width (5 for unflagged recommended
			// items, else 4) and the number colour (red when recommended, black otherwise).
			if (obj.flag.get(index)) {
				if (obj.recommended.get(index)) {

					layoutParams = new LinearLayout.LayoutParams(customSizes.getWidthSize(4),
							customSizes.getWidthSize(70));

					layoutParamsBig = new LinearLayout.LayoutParams(customSizes.getWidthSize(4),
							customSizes.getWidthSize(50));

					tv = getTextView(view, obj.resource);
					tvNumText = getTextView(view, obj.numResource);

					// A price that is not numeric makes parseFloat throw. A whole price such as
					// "25.0" gives 0 here, so it shows as "25" with the tall height (70). A
					// fractional one such as "25.5" gives 0.5, so it clears the number and uses
					// the short height (50).
					if ((Float.parseFloat(obj.price.get(index)) % 1.0f) == 0.0) {
						tv.setLayoutParams(layoutParams);
						tvNumText.setText(new DecimalFormat("#").format(Float.parseFloat(obj.price.get(index))));
					} else {
						tv.setLayoutParams(layoutParamsBig);
						tvNumText.setText("");
						tvNumText.setGravity(Gravity.CENTER);
					}

					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundColor(Color.parseColor("#000000"));
					tvNumText.setTextColor(Color.parseColor("#FF0000"));
					configureTextView(tv);
					// Stores the last view shown for this index for getViewAtIndex. A recycled
					// view can end up stored under several indexes.
					hashViews.put(index, view);

				} else {

					layoutParams = new LinearLayout.LayoutParams(customSizes.getWidthSize(4),
							customSizes.getWidthSize(70));

					layoutParamsBig = new LinearLayout.LayoutParams(customSizes.getWidthSize(4),
							customSizes.getWidthSize(50));

					tv = getTextView(view, obj.resource);
					tvNumText = getTextView(view, obj.numResource);

					if ((Float.parseFloat(obj.price.get(index)) % 1.0f) == 0.0) {
						tv.setLayoutParams(layoutParams);
						tvNumText.setText(new DecimalFormat("#").format(Float.parseFloat(obj.price.get(index))));
					} else {
						tv.setLayoutParams(layoutParamsBig);
						tvNumText.setText("");
						tvNumText.setGravity(Gravity.CENTER);
					}

					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundColor(Color.parseColor("#000000"));
					tvNumText.setTextColor(Color.parseColor("#000000"));
					configureTextView(tv);
					hashViews.put(index, view);
				}
			} else {
				if (obj.recommended.get(index)) {
					layoutParams = new LinearLayout.LayoutParams(customSizes.getWidthSize(5),
							customSizes.getWidthSize(70));

					layoutParamsBig = new LinearLayout.LayoutParams(customSizes.getWidthSize(5),
							customSizes.getWidthSize(50));

					tv = getTextView(view, obj.resource);
					tvNumText = getTextView(view, obj.numResource);

					if ((Float.parseFloat((obj.price.get(index))) % 1.0f) == 0.0) {
						tv.setLayoutParams(layoutParams);
						tvNumText.setText(new DecimalFormat("#").format(Float.parseFloat(obj.price.get(index))));
					} else {
						tv.setLayoutParams(layoutParamsBig);
						tvNumText.setText("");
						tvNumText.setGravity(Gravity.CENTER);
					}

					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundColor(Color.parseColor("#000000"));
					tvNumText.setTextColor(Color.parseColor("#FF0000"));
					configureTextView(tv);
					hashViews.put(index, view);

				} else {
					layoutParams = new LinearLayout.LayoutParams(customSizes.getWidthSize(4),
							customSizes.getWidthSize(70));

					layoutParamsBig = new LinearLayout.LayoutParams(customSizes.getWidthSize(4),
							customSizes.getWidthSize(50));

					tv = getTextView(view, obj.resource);
					tvNumText = getTextView(view, obj.numResource);

					if ((Float.parseFloat((obj.price.get(index))) % 1.0f) == 0.0) {
						tv.setLayoutParams(layoutParams);
						tvNumText.setText(new DecimalFormat("#").format(Float.parseFloat(obj.price.get(index))));
					} else {
						tv.setLayoutParams(layoutParamsBig);
						tvNumText.setText("");
						tvNumText.setGravity(Gravity.CENTER);
					}

					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundColor(Color.parseColor("#000000"));
					tvNumText.setTextColor(Color.parseColor("#000000"));
					configureTextView(tv);
					hashViews.put(index, view);

				}
			}
			return view;
		}
		return null;
	}

	public boolean getMaxVisible() {
		return maxVisible;

	}

	public boolean getMinVisible() {
		return minVisible;

	}

	public View getViewAtIndex(int index) {
		return hashViews.get(index);

	}

	/**
	 * Returns the price data for specified item
	 * 
	 * @param index
	 *            the item index
	 * @return the price data of specified item
	 */
	protected abstract PriceObject getItemText(int index);

	/**
	 * Only a plain TextView gets the shared styling. A custom empty layout is returned untouched.
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(emptyItemResourceId, parent);
		}
		if (convertView instanceof TextView) {
			configureTextView((TextView) convertView);
		}

		return convertView;
	}

	protected void configureTextView(TextView view) {
		// Colour, size, gravity and single-line are applied only for the default TextView item.
		// Inflated layouts keep their own styling.
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			view.setTextColor(textColor);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(textSize);

			view.setLines(1);
		}
		// The typeface is always reset, falling back to sans-serif normal, so recycled views do
		// not keep an older typeface.
		if (textTypeface != null) {
			view.setTypeface(textTypeface);
		} else {
			view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		}
	}

	/**
	 * Loads a text view from view
	 * 
	 * @param view
	 *            the text view or layout containing it
	 * @param textResource
	 *            the text resource Id in layout
	 * 
	 * @return the loaded text view
	 */
	private TextView getTextView(View view, int textResource) {
		try {
			// With no text resource, the view itself must be the TextView. Otherwise the method
			// returns null.
			if (textResource == NO_RESOURCE && view instanceof TextView) {
				return (TextView) view;
			} else if (textResource != NO_RESOURCE) {
				return (TextView) view.findViewById(textResource);
			} else {
				return null;
			}
		} catch (ClassCastException e) {
			// A resource ID that is not a TextView fails the cast here. It is rethrown as
			// IllegalStateException so the cause is kept.
			LogUtils.error("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}
	}

	/**
	 * Loads a text view from resource
	 * 
	 * @param resource
	 *            the resource Id
	 * @param parent
	 *            the optional parent ViewGroup
	 * @return the loaded text view
	 */
	private View getView(int resource, ViewGroup parent) {
		// NO_RESOURCE yields no view. TEXT_VIEW_ITEM_RESOURCE (-1) builds a bare TextView instead
		// of inflating.
		switch (resource) {
			case NO_RESOURCE:
				return null;

			case TEXT_VIEW_ITEM_RESOURCE:
				return new TextView(context);

			default:
				// Passing false inflates with the parent's layout params without attaching, since
				// the wheel adds the view itself.
				return inflater.inflate(resource, parent, false);
		}
	}

	/**
	 * Scales a width from a 720-pixel-wide layout to this screen. xdpi cancels out. For example,
	 * 100 on a 1080-wide screen gives 150. setDiplayMatrics must be called first.
	 */
	public int getRectViewWidthSize(int value) {

		return (int) (value * oDisplayMetrics.xdpi * oDisplayMetrics.widthPixels / (oDisplayMetrics.xdpi * 720));
	}

	public int getRectViewHeightSize(int value) {
		// Same scaling against a 1280-pixel-tall layout. For example, 100 on a 1920-tall screen
		// gives 150.
		return (int) (value * (oDisplayMetrics.ydpi) * oDisplayMetrics.heightPixels / (oDisplayMetrics.ydpi * 1280));

	}

	/**
	 * Scales like the width, then divides by scaledDensity because setTextSize takes sp. For
	 * example, 24 at 1080 wide with scaledDensity 3 gives 12.
	 */
	public float getFontSize(float d) {
		return d * (oDisplayMetrics.xdpi) * oDisplayMetrics.widthPixels
				/ (oDisplayMetrics.xdpi * 720 * oDisplayMetrics.scaledDensity);

	}
}
