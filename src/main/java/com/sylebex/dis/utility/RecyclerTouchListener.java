package com.sylebex.dis.utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a single tap on a RecyclerView row into an item click with the row's adapter position.
 * Scrolls and flings are left to the RecyclerView, since the touch is never consumed here.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerClickListener clickListener;

    public interface RecyclerClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, RecyclerClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only this callback returns true, so onTouchEvent is true just for the UP of a
                // single tap; scrolls and long presses give false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The detector sees every event, so it reports a tap only on the UP that ends one.
        boolean isTap = gestureDetector.onTouchEvent(e);
        // The row under the finger where it lifted, which is the tapped row.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (isTap && child != null && clickListener != null) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A row that is being removed has no adapter position and is not reported.
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(child, position);
            }
        }
        // Never intercepting leaves scrolling and the rows' own touch handling to the
        // RecyclerView.
        return false;
    }

    /**
     * Called only after onInterceptTouchEvent returns true, which it never does.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
