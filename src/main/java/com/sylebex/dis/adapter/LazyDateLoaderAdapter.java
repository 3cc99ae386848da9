/*
 * Shows a list of dates in a RecyclerView and asks for more data as the user scrolls toward its
 * end. A null entry in the data list stands for a loading row with a spinner. Every other entry is
 * a DateDO, shown as translated date text, and a tap on it is reported to the onItemClickListener
 * with its position. The scroll listener calls LoadMoreListener.onLoadMore once and then sets
 * isLoading, and no further request is made until the caller calls setLoaded after adding the new
 * items.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.DateDO;
import com.sylebex.dis.interfaces.LoadMoreListener;
import com.sylebex.dis.utility.Translator;

import java.util.ArrayList;

public class LazyDateLoaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_FOR_DATE = 0;
    private final int VIEW_TYPE_LOADING = 1;
    RecyclerView mDateRecyclerView;
    private Context mContext;
    /**
     * Both values are refreshed from the layout manager on each scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    /**
     * The number of rows from the end at which a load is triggered.
     */
    private int visibleThreshold = 5;
    private LoadMoreListener loadMoreListener;
    private ArrayList<DateDO> mDateDOData;
    private LayoutInflater layoutInflater;
    private final onItemClickListener listener;

    public interface onItemClickListener {
        void onItemClick(DateDO date_item, int position);
    }
    public LazyDateLoaderAdapter(Context context, ArrayList<DateDO> dateDOData, RecyclerView recyclerView, onItemClickListener listener) {
        mContext = context;
        mDateDOData = dateDOData;
        layoutInflater = LayoutInflater.from(context);
        this.listener = listener;

        // The RecyclerView must already use a LinearLayoutManager; it is read once here and then
        // used by every scroll callback.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and last visible position 15, the check 20 <= 15 + 5
                // holds, so a load is requested; at position 14 it does not hold.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so setLoaded is still needed before
                    // loading can trigger again.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof DatesViewHolder){
            ((DatesViewHolder)holder).bind(mDateDOData.get(position), listener, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View itemView = layoutInflater.inflate(R.layout.layout_loader, parent, false);

            return new LoadingViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_FOR_DATE){
            View itemView = layoutInflater.inflate(R.layout.layout_date_item, parent, false);

            return new DatesViewHolder(itemView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is chosen per position, and a null entry means the loading row.
        return mDateDOData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_FOR_DATE;
    }


    @Override
    public int getItemCount() {
        if (mDateDOData == null || mDateDOData.size() <= 0) {
            return 0;
        } else {
            return mDateDOData.size();
        }
    }

    public void setOnLoadMoreListener(LoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    static class DatesViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate;

        DatesViewHolder(View itemView) {
            super(itemView);

            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        }

        /**
         * The click listener captures the bound item and position, so it is replaced on every
         * bind.
         */
        public void bind(final DateDO date_item, final onItemClickListener listener, final int _pos) {
            txtDate.setText(Translator.getTranslation(date_item.getDate()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(date_item, _pos);
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
