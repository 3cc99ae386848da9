/*
 * Shows a list of PendingDO items in a vertical RecyclerView, and switches to a no-data text when
 * a refreshed list is empty. onCreateView inflates the layout and starts a thread whose only work
 * is to post the adapter and layout manager setup back to the UI thread, so the adapter starts
 * over the empty pendingList. refreshData calls into pendingAdapter, so it must run after that
 * setup.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.adapter.PendingAdapter;
import com.quasavo.merumobile.dataobject.PendingDO;

import java.util.ArrayList;

public class PendingFragment extends Fragment {

    /**
     * Starts empty and is what the adapter first binds to; refreshData hands new lists straight to
     * the adapter rather than storing them in this field.
     */
    ArrayList<PendingDO> pendingList = new ArrayList<>();
    PendingAdapter pendingAdapter;
    TextView pendingNoDataFound_tv;
    RecyclerView pendingRecyclerview;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    private Context context;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView= inflater.inflate(R.layout.fragment_pending, container, false);
        pendingNoDataFound_tv = rootView.findViewById(R.id.pendingNoDataFound_tv);

        pendingRecyclerview = rootView.findViewById(R.id.pendingRecyclerview);

        Thread background = new Thread(new Runnable() {

            // After call for background.start this run method
            // call
            public void run() {
                // If the fragment is no longer attached to an activity, the UI work is skipped and
                // no adapter is created.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable(){
                        public void run() {

                            RecyclerViewLayoutManager = new LinearLayoutManager(context);
                            pendingAdapter = new PendingAdapter(getActivity(), pendingList);
                            pendingRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            pendingRecyclerview.setAdapter(pendingAdapter);
                            pendingRecyclerview.setClickable(false);
                        }
                    });


                }
            }
        });
        background.start();

        return rootView;
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
    }



    /**
     * A null list is ignored. An empty list hides the RecyclerView and shows the no-data text
     * without touching the adapter; any other list goes to the adapter's refresh.
     */
    public void refreshData(ArrayList<PendingDO> list) {
        if(list != null){
            if(list.size() ==0){
                pendingNoDataFound_tv.setVisibility(View.VISIBLE);
                pendingRecyclerview.setVisibility(View.GONE);
            }
            else {
                pendingNoDataFound_tv.setVisibility(View.GONE);
                pendingRecyclerview.setVisibility(View.VISIBLE);
                pendingAdapter.refresh(list);
            }
        }
    }
}
