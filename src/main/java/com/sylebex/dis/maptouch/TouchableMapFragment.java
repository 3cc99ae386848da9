/*
 * Puts a TouchableWrapper around the map's own view, so touches reach the wrapper's gesture
 * handling before the map.
 */
package com.sylebex.dis.maptouch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose content view is wrapped in a {@link TouchableWrapper}.
 */
public class TouchableMapFragment extends SupportMapFragment {
    /**
     * The map view built by SupportMapFragment; getView returns this rather than the wrapper.
     */
    public View mOriginalContentView;
    public TouchableWrapper mTouchView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        // The wrapper becomes the fragment's root view, with the map view as its only child.
        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    @Override
    public View getView() {
        return mOriginalContentView;
    }
}
