/*
 * Shows a scrolling list of dates that starts at the current date and nine earlier days, and grows
 * by up to six older days each time the adapter asks for more. The sp, car number and person id
 * passed in through setArguments go, together with the tapped date, to TripWiseDetailActivity.
 * When onAttach has set mContext, a launch event carrying login details from shared preferences is
 * logged to Firebase Analytics. The adapter, the click listener and the load-more callback all
 * share the mDateDOData list, so each change to it is followed by an adapter notify call.
 */
package com.sylebex.dis.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylebex.dis.R;
import com.sylebex.dis.adapter.LazyDateLoaderAdapter;
import com.sylebex.dis.dataobjects.DateDO;
import com.sylebex.dis.interfaces.LoadMoreListener;
import com.sylebex.dis.utility.CalendarUtility;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.views.TripWiseDetailActivity;

import java.util.ArrayList;

public class LazyDateLoadFragment extends Fragment {
    private Context mContext;
    private DisplayDialog displayDialog;
    private String spId = null;
    private String personRole;
    private String selectedCarNo = null;
    private String selectedDriverId = null;
    private LazyDateLoaderAdapter lazyDateLoaderAdapter;
    private RecyclerView mDateRecyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must not be null. Each value is cast to String, so a non-String value under these
        // keys throws ClassCastException. A missing key leaves the field null, and that null is
        // forwarded unchanged as an intent extra.
        spId = (String) args.getSerializable("selectedSp");
        selectedCarNo = (String) args.getSerializable("selectedCarNo");
        selectedDriverId = (String) args.getSerializable("selectedPersonId");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        personRole = SharedPrefUtils.getStringValue("LoginCredentials", "role");
        // mContext is only set in onAttach, so this guard skips the analytics logging when the
        // fragment has not been attached.
        if (mContext != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            Bundle params = new Bundle();
            params.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            params.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            params.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            params.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("lazy_date_loading_frag_launch", params);
        }
        view = inflater.inflate(R.layout.fragment_lazy_date_load, container, false);
        displayDialog = new DisplayDialog(getActivity());
        mDateRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewLazyDateLoad);
        final ArrayList<DateDO> mDateDOData = new ArrayList<>();
        String selectedDate = CalendarUtility.getCurrentDate();
        // Offsets 0 through 9 from the current date make the first ten rows, newest first.
        for (int i = 0; i < 10; i++) {
            DateDO dateDO = new DateDO();
            dateDO.setDate(CalendarUtility.getDayBeforeDate(selectedDate, i));
            mDateDOData.add(dateDO);
        }
        LinearLayoutManager objLayoutManager = new LinearLayoutManager(getActivity());
        mDateRecyclerView.setLayoutManager(objLayoutManager);
        mDateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        lazyDateLoaderAdapter = new LazyDateLoaderAdapter(mContext, mDateDOData, mDateRecyclerView, new LazyDateLoaderAdapter.onItemClickListener() {
            @Override
            public void onItemClick(DateDO dateDO, int mPostion) {
                // A position of -1 means the row has no position. The null check skips the loading
                // placeholder that onLoadMore appends.
                if (mPostion != -1 && mDateDOData.get(mPostion) != null) {
                    Intent intent = new Intent(getActivity(), TripWiseDetailActivity.class);
                    intent.putExtra("selectedDate", mDateDOData.get(mPostion).getDate());
                    intent.putExtra("selectedSp", spId);
                    intent.putExtra("selectedCarNo", selectedCarNo);
                    intent.putExtra("selectedPersonId", selectedDriverId);
                    startActivity(intent);
                }
            }
        });
        mDateRecyclerView.setAdapter(lazyDateLoaderAdapter);
        lazyDateLoaderAdapter.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry at the end of the list acts as the loading row until the delayed
                // runnable removes it.
                mDateDOData.add(null);
                lazyDateLoaderAdapter.notifyItemInserted(mDateDOData.size() - 1);
                //Load more data for reyclerview
                new Handler().postDelayed(new Runnable() {
                    // Runs on the thread that created the Handler, one second after the
                    // placeholder is added.
                    @Override
                    public void run() {
                        //Remove loading item
                        mDateDOData.remove(mDateDOData.size() - 1);
                        // After the removal, the list size equals the placeholder's old index. For
                        // example, 10 dates plus the null give size 11; removing it leaves size
                        // 10, so position 10 is reported as removed.
                        lazyDateLoaderAdapter.notifyItemRemoved(mDateDOData.size());
                        //Load data
                        int index = 1;
                        // New dates continue backwards from the oldest date now in the list. The
                        // list always holds at least the ten initial dates, so this get has an
                        // element.
                        String mCurrentDate = mDateDOData.get(mDateDOData.size() - 1).getDate();
                        while (index < 7) {
                            DateDO dateDO = new DateDO();
                            // Index runs from 1 to 6, so from a last date D this adds D-1 through
                            // D-6. The date strings are compared exactly, ignoring case, so
                            // loading stops only when a generated string matches the cutoff
                            // string.
                            dateDO.setDate(CalendarUtility.getDayBeforeDate(mCurrentDate, index));
                            // Stop loading once the 90-day limit is reached
                            if (dateDO.getDate().equalsIgnoreCase(CalendarUtility.getBefore90DaysDateFromSelectedToDate(CalendarUtility.getDayBeforeDate()))) {
                                // Hitting the cutoff date ends run() here after the adapter is told
                                // of any dates already added above; setLoaded is skipped, so no
                                // further batch loads.
                                lazyDateLoaderAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                mDateDOData.add(dateDO);
                            }
                            index++;
                        }
                        lazyDateLoaderAdapter.notifyDataSetChanged();
                        // Reached only after a full batch of six dates. It tells the adapter that
                        // loading is done, so it can call onLoadMore again.
                        lazyDateLoaderAdapter.setLoaded();

                    }
                }, 1000);

            }
        });

        return view;
    }

}
