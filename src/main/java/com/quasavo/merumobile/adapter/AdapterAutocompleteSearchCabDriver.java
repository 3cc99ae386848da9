/*
 * Shows cars or drivers in an autocomplete dropdown and narrows them as the user types. The
 * constructor keeps the given list as the rows on screen (listOriginal) and a copy as the search
 * source (listToShow). ArrayFilter matches the query against listToShow in the background, and
 * publishResults then swaps listOriginal for the matches, which getCount, getItem and getView all
 * read. listOf picks the field for both display and matching: CarNumber when it is 1, DriverName
 * otherwise.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavo.merumobile.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAutocompleteSearchCabDriver extends ArrayAdapter<HashMap<String, String>>
        implements Filterable {
    private ArrayFilter mFilter;
    /**
     * Rows currently offered. Each filter result replaces this list, so after a search it holds
     * only the matches, not the constructor list.
     */
    private ArrayList<HashMap<String, String>> listOriginal;
    /**
     * Search source. Filter results never replace it, so widening a query after narrowing it can
     * still find rows that an earlier query dropped.
     */
    private ArrayList<HashMap<String, String>> listToShow;
    /**
     * 1 means cars, keyed by CarNumber and CarGUID. Any other value means drivers, keyed by
     * DriverName and DriverGUID.
     */
    private int listOf;
    private Context mContext;

    public AdapterAutocompleteSearchCabDriver(@NonNull Context context, int resource, int textViewResourceId, ArrayList<HashMap<String, String>> objects, int listOf) {
        super(context, resource, textViewResourceId, objects);
        this.listOriginal = objects;
        this.listToShow = new ArrayList<>(this.listOriginal);
        this.listOf = listOf;
        mContext = context;
    }

    @Override
    public int getCount() {
        return listOriginal.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return listOriginal.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so no state carries
        // over from an earlier row.
        convertView = inflater.inflate(R.layout.autocompletetextview_adapter_search_cab_driver, parent, false);

        TextView textView = convertView.findViewById(R.id.searchText);
        if (listOf == 1) {
            textView.setText(listOriginal.get(position).get("CarNumber"));
        } else {
            textView.setText(listOriginal.get(position).get("DriverName"));
        }
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private final Object lock = new Object();

        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The constructor already sets listToShow, so this copy is made only if the field has
            // since become null. It then copies whatever listOriginal holds at that moment.
            if (listToShow == null) {
                synchronized (lock) {
                    listToShow = new ArrayList<>(listOriginal);
                }
            }

            // A null or empty query returns a fresh copy of the whole search source, which
            // restores every row.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<HashMap<String, String>> list = new ArrayList<>(listToShow);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching is a case-insensitive substring test. For example, query "AB" becomes
                // "ab" and keeps a car whose CarNumber is "Xy12Ab9", because "xy12ab9" contains
                // "ab".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<HashMap<String, String>> values = listToShow;
                final int count = values.size();

                ArrayList<HashMap<String, String>> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    if (listOf == 1) {
                        // Each match becomes a new map holding only the name or number key and its
                        // GUID key, so any other keys in the source map are absent from the result
                        // rows.
                        HashMap<String, String> car_list = new HashMap<>();
                        car_list.put("CarNumber", values.get(i).get("CarNumber"));
                        car_list.put("CarGUID", values.get(i).get("CarGUID"));
                        if (values.get(i).get("CarNumber").toLowerCase().contains(prefixString)) {
                            newValues.add(car_list);
                        }
                    } else {
                        HashMap<String, String> driver_list = new HashMap<>();
                        driver_list.put("DriverName", values.get(i).get("DriverName"));
                        driver_list.put("DriverGUID", values.get(i).get("DriverGUID"));
                        if (values.get(i).get("DriverName").toLowerCase().contains(prefixString)) {
                            newValues.add(driver_list);
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread after performFiltering. A result with unset values is
            // shown as no rows rather than leaving the old list in place.
            if (results.values != null) {
                listOriginal = (ArrayList<HashMap<String, String>>) results.values;
            } else {
                listOriginal = new ArrayList<>();
            }

            // With zero matches the adapter is invalidated rather than changed, so observing views
            // treat the old data as no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }
}
