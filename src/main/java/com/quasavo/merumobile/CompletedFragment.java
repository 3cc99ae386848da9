/*
 * Holds the completed-course list behind an adapter that starts empty. LearningAcademyActivity
 * fills it later through refreshData. The adapter and both views are created in onCreateView, so
 * refreshData depends on that having run first.
 */
package com.quasavo.merumobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.adapter.CompletedAdapter;
import com.quasavo.merumobile.dataobject.CompletedDO;

import java.util.ArrayList;

/**
 * Shows the completed courses; a row opens CompletedActivity.
 */
public class CompletedFragment extends Fragment {

    private CompletedAdapter completedAdapter;
    private TextView completedNoDataFound_tv;
    private RecyclerView completedRecyclerview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_completed, container, false);
        completedNoDataFound_tv = rootView.findViewById(R.id.completedNoDataFound_tv);
        completedRecyclerview = rootView.findViewById(R.id.completedRecyclerview);
        // An empty list gives the RecyclerView an adapter before any data arrives.
        completedAdapter = new CompletedAdapter(getActivity(), new ArrayList<CompletedDO>());
        completedRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        completedRecyclerview.setAdapter(completedAdapter);
        return rootView;
    }

    /**
     * An empty list shows the no-data text. The view must exist.
     */
    public void refreshData(ArrayList<CompletedDO> list) {
        // Exactly one of the no-data text and the list is visible. An empty list shows the text
        // and hides the list; one or more items do the reverse.
        completedNoDataFound_tv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        completedRecyclerview.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        // The adapter's refresh takes the new items.
        completedAdapter.refresh(list);
    }
}
