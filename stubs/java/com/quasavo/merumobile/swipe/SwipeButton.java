/*
 * Stand-in for SwipeButton of the ebanx swipe-button library that the app vendored in this
 * package (the file was missing), with the app's own setSwipeInnerButtonVisibility. Only the
 * members the app calls; plain drag, no animation.
 */
package com.quasavo.merumobile.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavo.merumobile.R;

/**
 * A track with a centred text and a handle at its start. Dragging the handle to the end makes
 * the button active: the handle fills the track and the state change listener gets true.
 * toggleState flips the state the same way, back to inactive with false.
 */
public class SwipeButton extends RelativeLayout {

	private static final int TRACK_COLOR = 0xFF424242;
	private static final int HANDLE_COLOR = 0xFF2E7D32;
	private static final String HANDLE_TEXT = ">>";
	private static final float DISABLED_ALPHA = 0.5f;
	/** Share of the way to the end that the handle must be dragged to activate. */
	private static final float ACTIVATE_FRACTION = 0.9f;

	private final TextView centerText;
	private final TextView slidingButton;
	private final int buttonWidth;
	private String text;
	private boolean active;
	private float downX;
	private OnStateChangeListener onStateChangeListener;

	public SwipeButton(Context context) {
		this(context, null);
	}

	public SwipeButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeButton, defStyleAttr, 0);
		text = a.getString(R.styleable.SwipeButton_inner_text);
		a.recycle();
		if (text == null) {
			text = "";
		}
		float density = getResources().getDisplayMetrics().density;
		buttonWidth = (int) (56 * density);
		setBackground(rounded(TRACK_COLOR, density));

		centerText = new TextView(context);
		centerText.setId(View.generateViewId());
		centerText.setGravity(Gravity.CENTER);
		centerText.setMinHeight(buttonWidth);
		centerText.setTextColor(Color.WHITE);
		centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		centerText.setText(text);
		LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(CENTER_IN_PARENT);
		addView(centerText, textParams);

		slidingButton = new TextView(context);
		slidingButton.setGravity(Gravity.CENTER);
		slidingButton.setTextColor(Color.WHITE);
		slidingButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		slidingButton.setText(HANDLE_TEXT);
		slidingButton.setBackground(rounded(HANDLE_COLOR, density));
		LayoutParams buttonParams = new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(ALIGN_TOP, centerText.getId());
		buttonParams.addRule(ALIGN_BOTTOM, centerText.getId());
		buttonParams.addRule(ALIGN_PARENT_START);
		addView(slidingButton, buttonParams);
	}

	private static GradientDrawable rounded(int color, float density) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(8 * density);
		return drawable;
	}

	public void setText(String text) {
		this.text = text;
		centerText.setText(text);
		if (active) {
			slidingButton.setText(text);
		}
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		onStateChangeListener = listener;
	}

	/**
	 * Hides the handle and shows the message instead of the text, for a swipe whose work is under
	 * way; toggling back to inactive brings the handle and the text back.
	 */
	public void setSwipeInnerButtonVisibility(String message) {
		slidingButton.setVisibility(View.GONE);
		centerText.setText(message);
	}

	/** Flips the state as a completed swipe (or its undoing) would, and tells the listener. */
	public void toggleState() {
		active = !active;
		LayoutParams params = (LayoutParams) slidingButton.getLayoutParams();
		params.width = active ? LayoutParams.MATCH_PARENT : buttonWidth;
		slidingButton.setLayoutParams(params);
		// The filled handle carries the text while active.
		slidingButton.setText(active ? text : HANDLE_TEXT);
		slidingButton.setTranslationX(0);
		if (!active) {
			slidingButton.setVisibility(View.VISIBLE);
			centerText.setText(text);
		}
		if (onStateChangeListener != null) {
			onStateChangeListener.onStateChange(active);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1f : DISABLED_ALPHA);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || active || slidingButton.getVisibility() != View.VISIBLE) {
			return false;
		}
		float end = getWidth() - slidingButton.getWidth();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				// Only a touch on the handle starts a swipe.
				return downX <= slidingButton.getRight();
			case MotionEvent.ACTION_MOVE:
				slidingButton.setTranslationX(Math.max(0, Math.min(end, event.getX() - downX)));
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (end > 0 && slidingButton.getTranslationX() >= end * ACTIVATE_FRACTION) {
					toggleState();
				} else {
					slidingButton.setTranslationX(0);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				slidingButton.setTranslationX(0);
				return true;
			default:
				return true;
		}
	}
}
