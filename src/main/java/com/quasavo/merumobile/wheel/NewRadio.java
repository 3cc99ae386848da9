/*
 * Runs a screen where the user picks a per-km price on a horizontal wheel running from MIN to MAX
 * in half steps, starting on the recommended price. getPrice fills the shared priceObject and
 * returns the recommended index, so onCreate calls it before building the adapter that reads
 * priceObject. The wheel's change listener restyles the newly selected item and the previous item,
 * shows the Min and Max labels based on the visible range, and rewrites the price heading.
 */
package com.quasavo.merumobile.wheel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasavo.merumobile.CustomSizes;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.wheeladapters.NumericWheelAdapter;
import com.quasavo.merumobile.wheeladapters.PriceObject;

import java.text.DecimalFormat;

public class NewRadio extends Activity
{
	TextView tvCompleteDate, min, max, number;
	private AbstractWheel hour;
	/**
	 * Prices in rupees per km; MAX_VISIBLE is how many wheel items show at once.
	 */
	int MIN = 10, MAX = 40, MAX_VISIBLE = 10, RECOMMENDED = 30;
	NumericWheelAdapter hourAdapter;
	DisplayMetrics oDisplayMetrics;
	CustomSizes customSizes;
	TextView recommendedTxt, demandTxt;
	private PriceObject priceObject;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecte_datetime_diaog);
		customSizes = new CustomSizes(getResources().getDisplayMetrics());
		tvCompleteDate = (TextView) findViewById(R.id.ampm);
		min = (TextView) findViewById(R.id.min);
		max = (TextView) findViewById(R.id.max);
		number = (TextView) findViewById(R.id.number);
		recommendedTxt = (TextView) findViewById(R.id.recommendedTxt);
		demandTxt = (TextView) findViewById(R.id.demandTxt);
		hour = (AbstractWheel) findViewById(R.id.hours);
		oDisplayMetrics = getResources().getDisplayMetrics();
		// With 10, 40 and 30 this builds 61 entries (10.0, 10.5 … 40.0) and returns 40, the index
		// of 30.0; it must come before the adapter below, which takes priceObject.
		int currentIndex = getPrice(MIN, MAX, RECOMMENDED);
		max.setText("Max " + MAX);
		min.setText("Min " + MIN);
		recommendedTxt.setText("Recommended Price ₹" + RECOMMENDED);
		demandTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.high), null, null, null);
		hourAdapter = new NumericWheelAdapter(this, priceObject, getResources().getDisplayMetrics());
		hourAdapter.setItemResource(R.layout.horizontalview_item);
		hourAdapter.setItemTextResource(R.id.date);
		hourAdapter.setItemTextResource(R.id.number);
		hour.setVisibleItems(MAX_VISIBLE);
		hour.setViewAdapter(hourAdapter);
		// At start, when the visible range begins at index 0, the Max label is shown.
		if (hour.getItemsRange().getFirst() == 0)
		{
			max.setVisibility(View.VISIBLE);
		}
		hour.setCurrentItem(currentIndex);
		// With the int value 30 the remainder is 0, so the heading reads "₹ 30/km".
		if (RECOMMENDED % 1 == 0)
		{
			tvCompleteDate.setText("₹ " + new DecimalFormat("#").format(RECOMMENDED) + "/km");
		} else
		{
			tvCompleteDate.setText("₹ " + RECOMMENDED + "/km");
		}
		hour.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
			{
				// The new item's view may be null; the block below is then skipped, but the
				// heading is still updated.
				View view2 = hourAdapter.getViewAtIndex(newValue);
				// Range starts at index 0 and does not end on the last index: only Max is shown.
				if (wheel.getItemsRange().getFirst() == 0 && wheel.getItemsRange().getLast() != priceObject.price.size() - 1)
				{
					min.setVisibility(View.GONE);
					max.setVisibility(View.VISIBLE);
				}
				// Range ends at price.size(), 61 here, and does not start at 0: only Min is shown.
				if (wheel.getItemsRange().getLast() == priceObject.price.size() && wheel.getItemsRange().getFirst() != 0)
				{
					min.setVisibility(View.VISIBLE);
					max.setVisibility(View.GONE);
				}
				// Neither end reached: both labels are shown.
				if (wheel.getItemsRange().getLast() != priceObject.price.size() - 1 && wheel.getItemsRange().getFirst() != 0
				        && wheel.getItemsRange().getLast() != priceObject.price.size())
				{
					min.setVisibility(View.VISIBLE);
					max.setVisibility(View.VISIBLE);
				}
				if (view2 != null)
				{
					// Highlight the newly selected item
					TextView textView = (TextView) view2.findViewById(R.id.date);
					TextView text = (TextView) view2.findViewById(R.id.number);
					// Both markers are 4 scaled units wide; whole prices get the taller one (70),
					// half prices the shorter one (50).
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(customSizes.getWidthSize(4), customSizes.getWidthSize(70));
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(customSizes.getWidthSize(4), customSizes.getWidthSize(50));
					// For example "11.0" leaves remainder 0, so the label shows "11" and the tall
					// marker; "10.5" leaves 0.5, so the label is blanked and the short marker is
					// used.
					if (Float.parseFloat(priceObject.price.get(newValue)) % 1.0f == 0)
					{
						text.setText(new DecimalFormat("#").format(Float.parseFloat(priceObject.price.get(newValue))));
						textView.setLayoutParams(layoutParams);
					} else
					{
						textView.setLayoutParams(layoutParams1);
						text.setText("");
						text.setGravity(Gravity.CENTER);
					}
					// The selected item's marker turns red; the previous item is set back to black
					// below.
					textView.setBackgroundColor(Color.parseColor("#FF0000"));
				}
				// Restore the previously selected item
				View view = hourAdapter.getViewAtIndex(oldValue);
				if (view != null)
				{
					// The previous item keeps a red number if it is the recommended price,
					// otherwise its number turns black.
					if (priceObject.recommended.get(oldValue))
					{
						TextView textView = (TextView) view.findViewById(R.id.date);
						TextView text = (TextView) view.findViewById(R.id.number);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(customSizes.getWidthSize(4), customSizes.getWidthSize(70));
						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(customSizes.getWidthSize(4), customSizes.getWidthSize(50));
						if (Float.parseFloat(priceObject.price.get(oldValue)) % 1.0f == 0)
						{
							textView.setLayoutParams(layoutParams);
							text.setText(new DecimalFormat("#").format(Float.parseFloat(priceObject.price.get(oldValue))));
							text.setGravity(Gravity.CENTER);
						} else
						{
							text.setText("");
							textView.setLayoutParams(layoutParams1);
						}
						text.setTextColor(Color.parseColor("#FF0000"));
						textView.setBackgroundColor(Color.parseColor("#000000"));
					} else
					{
						TextView textView = (TextView) view.findViewById(R.id.date);
						TextView text = (TextView) view.findViewById(R.id.number);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(customSizes.getWidthSize(4), customSizes.getWidthSize(70));
						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(customSizes.getWidthSize(4), customSizes.getWidthSize(50));
						if (Float.parseFloat(priceObject.price.get(oldValue)) % 1.0f == 0)
						{
							textView.setLayoutParams(layoutParams);
							text.setText(new DecimalFormat("#").format(Float.parseFloat(priceObject.price.get(oldValue))));
							text.setGravity(Gravity.CENTER);
						} else
						{
							text.setText("");
							textView.setLayoutParams(layoutParams1);
						}
						text.setTextColor(Color.parseColor("#000000"));
						textView.setBackgroundColor(Color.parseColor("#000000"));
					}
				}
				// The heading drops the decimal for whole prices ("30.0" gives "₹ 30/km") and
				// shows the stored string otherwise ("30.5" gives "₹ 30.5/km").
				if (Float.parseFloat(priceObject.price.get(newValue)) % 1.0f == 0)
				{

					tvCompleteDate.setText("₹ " + new DecimalFormat("#").format(Float.parseFloat(priceObject.price.get(newValue))) + "/km");
				} else
				{
					tvCompleteDate.setText("₹ " + priceObject.price.get((newValue)) + "/km");
				}
			}
		});
	}
	// Fills priceObject with prices from MIN to MAX in steps of 0.5 and returns the index of the recommended price
	private int getPrice(int MIN, int MAX, float RECOMMENDED)
	{
		// Stays 0 when no step equals RECOMMENDED exactly, such as 30.25, so the wheel then opens
		// on the first price.
		int positioon = 0;
		priceObject = new PriceObject();
		// Adding 0.5 is exact in float, so i lands on each half value and on MAX itself, which the
		// <= comparison includes.
		for (float i = MIN; i <= MAX;)
		{
			if (i == MIN)
			{
				// Only the first entry, MIN, is flagged.
				priceObject.flag.add(true);
			} else
			{
				priceObject.flag.add(false);
			}
			if (i == RECOMMENDED)
			{
				priceObject.recommended.add(true);
			} else
			{
				priceObject.recommended.add(false);
			}
			// String.valueOf on a float always includes a decimal, as in "10.0" or "10.5", which
			// the listener parses back with Float.parseFloat.
			priceObject.price.add(String.valueOf(i));
			// The same ids are written on every pass; each stays fixed once the loop ends.
			priceObject.resource = R.id.date;
			priceObject.numResource = R.id.number;
			if (i == RECOMMENDED)
			{
				positioon = priceObject.price.size() - 1;
			}
			// One step per 0.5, so the list length is (MAX − MIN) × 2 + 1.
			i = i + (float) 0.5;
		}
		return positioon;
	}
}
