/*
 * Stand-in for IndicatorSeekBar of the warkiz IndicatorSeekBar library that the app vendored in
 * this package (the file was missing), with the app's setTick(totalSteps, tickTextDrawInterval,
 * multiplier). Only the members the app calls; no floating indicator.
 */
package com.sylebex.dis.customseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A seek bar over [min, max] with a track, ticks every multiplier from min, tick values under
 * every tickTextDrawInterval-th tick, and a thumb. Touch moves the thumb to the nearest tick (or to
 * max) and reports it to the listener; setProgress only clamps and reports nothing.
 */
public class IndicatorSeekBar extends View {

	private static final int TRACK_COLOR = 0xFFBDBDBD;
	private static final int PROGRESS_COLOR = 0xFF1565C0;
	private static final int TEXT_COLOR = 0xFF424242;

	private int min = 0;
	private int max = 100;
	private int progress = 0;
	private int tickCount;
	private int tickTextDrawInterval = 1;
	private int multiplier = 1;
	private OnSeekBarChangeListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final float thumbRadius;

	public interface OnSeekBarChangeListener {
		void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

		void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowThumb, boolean fromUserTouch);

		void onStartTrackingTouch(IndicatorSeekBar seekBar, int startTrackingProgress);

		void onStopTrackingTouch(IndicatorSeekBar seekBar);
	}

	public IndicatorSeekBar(Context context) {
		this(context, null);
	}

	public IndicatorSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		density = getResources().getDisplayMetrics().density;
		thumbRadius = 10 * density;
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMax(int max) {
		this.max = max;
		progress = clamp(progress);
		invalidate();
	}

	public void setMin(int min) {
		this.min = min;
		progress = clamp(progress);
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = clamp(progress);
		invalidate();
	}

	/** totalSteps ticks from min, multiplier apart, with the value under every interval-th one. */
	public void setTick(int totalSteps, int tickTextDrawInterval, int multiplier) {
		this.tickCount = totalSteps;
		this.tickTextDrawInterval = tickTextDrawInterval;
		this.multiplier = multiplier;
		invalidate();
	}

	public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	private int clamp(int value) {
		return Math.max(min, Math.min(Math.max(min, max), value));
	}

	private int step() {
		return multiplier > 0 ? multiplier : 1;
	}

	/** The tick nearest the value, or max where that is nearer than the last tick below it. */
	private int snap(float value) {
		int stepped = clamp(min + Math.round((value - min) / step()) * step());
		return Math.abs(max - value) < Math.abs(stepped - value) ? max : stepped;
	}

	/** Room at each end of the track for the thumb and for half of the widest tick text. */
	private float trackInset() {
		return Math.max(thumbRadius, textPaint.measureText(String.valueOf(max)) / 2);
	}

	private float trackStart() {
		return getPaddingLeft() + trackInset();
	}

	private float trackEnd() {
		return getWidth() - getPaddingRight() - trackInset();
	}

	private float positionOf(float value) {
		float range = Math.max(1, max - min);
		return trackStart() + (value - min) / range * (trackEnd() - trackStart());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		float textHeight = textPaint.getFontSpacing();
		int wanted = (int) Math.ceil(2 * thumbRadius + 4 * density + textHeight)
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(Math.max(wanted, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getPaddingTop() + thumbRadius;
		float thumbX = positionOf(progress);

		paint.setStrokeWidth(3 * density);
		paint.setColor(TRACK_COLOR);
		canvas.drawLine(trackStart(), y, trackEnd(), y, paint);
		paint.setColor(PROGRESS_COLOR);
		canvas.drawLine(trackStart(), y, thumbX, y, paint);

		float textY = y + thumbRadius + 4 * density - textPaint.ascent();
		for (int i = 0; i < tickCount; i++) {
			int value = min + i * step();
			if (value > max) {
				break;
			}
			float x = positionOf(value);
			paint.setColor(value <= progress ? PROGRESS_COLOR : TRACK_COLOR);
			canvas.drawCircle(x, y, 3 * density, paint);
			if (tickTextDrawInterval > 0 && i % tickTextDrawInterval == 0) {
				canvas.drawText(String.valueOf(value), x, textY, textPaint);
			}
		}

		paint.setColor(PROGRESS_COLOR);
		canvas.drawCircle(thumbX, y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				if (listener != null) {
					listener.onStartTrackingTouch(this, progress);
				}
				seekTo(event.getX());
				return true;
			case MotionEvent.ACTION_MOVE:
				seekTo(event.getX());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				seekTo(event.getX());
				if (listener != null) {
					listener.onStopTrackingTouch(this);
				}
				return true;
			default:
				return true;
		}
	}

	private void seekTo(float x) {
		float length = Math.max(1, trackEnd() - trackStart());
		float fraction = Math.max(0, Math.min(1, (x - trackStart()) / length));
		int value = snap(min + fraction * (max - min));
		if (value == progress) {
			return;
		}
		int oldTick = (progress - min) / step();
		progress = value;
		invalidate();
		if (listener != null) {
			listener.onProgressChanged(this, progress, progress, true);
			int tick = (progress - min) / step();
			if (tick != oldTick) {
				listener.onSectionChanged(this, tick, String.valueOf(min + tick * step()), true);
			}
		}
	}
}
