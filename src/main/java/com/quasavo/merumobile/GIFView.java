/*
 * Plays an animated GIF loaded from the app's assets, decoded with Movie and redrawn continuously,
 * centred in the view.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GIFView extends View {
    public Movie mMovie;
    public long movieStart;

    public GIFView(Context context) {
        super(context);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GIFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If the asset cannot be opened, mMovie keeps its previous value.
     */
    private void initializeView(String Gif_name) {
        try {
            InputStream is = getContext().getAssets().open(Gif_name);
            mMovie = Movie.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        super.onDraw(canvas);

        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            // The first drawn frame fixes the start time; later frames use the time elapsed since
            // then.
            if (movieStart == 0) {
                movieStart = now;
            }

            int relTime = 5000;

            int dur = mMovie.duration();

            // A duration of 0 would make the modulo below divide by zero, so 5000 ms is used
            // instead.
            if (dur == 0)
                dur = 5000;

            if (mMovie != null) {

                // Wraps the elapsed time, e.g. 12 300 ms into a 5000 ms movie gives frame time
                // 2300.
                relTime = (int) ((now - movieStart) % dur);

                mMovie.setTime(relTime);
                // center the movie in the view
                int x = (int) ((getWidth() - mMovie.width()) / 2.0F);
                int y = (int) ((getHeight() - mMovie.height()) / 2.0F);

                mMovie.draw(canvas, x, y);

                // Requests another draw, so the animation advances on every frame.
                invalidate();
            }

        }

    }

    public void setGIFResource(String GIF_name) {

        initializeView(GIF_name);
        invalidate();

    }
}
