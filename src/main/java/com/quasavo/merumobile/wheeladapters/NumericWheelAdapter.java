package com.quasavo.merumobile.wheeladapters;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;

	// Values
	private int minValue;
	private int maxValue;

	// format
	private String format;
	Context context;
	private PriceObject object;
	/**
	 * Hides the parent field of the same name. The parent's sizing methods read only their own
	 * copy.
	 */
	private DisplayMetrics oDisplayMetrics;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);

	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);

		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;

	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param obj
	 *            the price data shown by the wheel
	 * @param dm
	 *            the display metrics used for sizing
	 */
	public NumericWheelAdapter(Context context, PriceObject obj, DisplayMetrics dm) {
		super(context);
		this.object = obj;
		this.oDisplayMetrics = dm;
		// Sets the parent's metrics, which the size and font helpers read.
		this.setDiplayMatrics(dm);

	}

	/**
	 * Resets min value to 0; the argument is ignored
	 */
	public void setMinValue(int minValue) {

		this.minValue = 0;
		notifyDataInvalidatedEvent();
	}

	/**
	 * Sets max value to the number of prices; the argument is ignored
	 */
	public void setMaxValue(int maxValue) {

		this.maxValue = this.object.price.size();
		notifyDataInvalidatedEvent();
	}

	@Override
	public PriceObject getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Every valid index returns the whole PriceObject, and getItem reads its lists at the
			// index.
			return object;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The count is the number of prices, so object must be set. Only the PriceObject
		// constructor sets it.
		return this.object.price.size();
	}

	public boolean maxVisible() {
		return this.getMaxVisible();

	}

	public boolean minVisible() {
		return this.getMinVisible();
	}

	public void changeData() {

		this.notifyDataChangedEvent();
	}
}
