/*
 * Renders TableDO entries as two-column rows, a content type beside its value. Both columns pass
 * through Translator.getTranslation, and the type also goes through WordUtils.capitalize. A flag
 * given at construction makes the type column bold. Rows alternate background colours, and each
 * holder takes padding and text sizes of 25 units from the hosting BaseActivity when it is
 * created. getItemViewType returns the position, so every row has its own view type and a holder
 * is reused only for the same position.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.TableDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.utility.WordUtils;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableViewHolder> {

    private ArrayList<TableDO> mTableData;
    private Context mContext;
    /**
     * Fixed at construction; when true, every row's content type is made bold on bind.
     */
    private boolean contentTypeNeedToBold = false;

    public TableAdapter(Context context, ArrayList<TableDO> mTableData, boolean contentTypeNeedToBold) {
        this.mTableData = mTableData;
        mContext = context;
        this.contentTypeNeedToBold = contentTypeNeedToBold;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.single_table_row_for_recycler_view, parent, false);
        TableViewHolder tableViewHolder = new TableViewHolder(v);
        return tableViewHolder;
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        holder.mContentType.setText(WordUtils.capitalize(Translator.getTranslation(mTableData.get(position).mContentType)));
        holder.mContentValue.setText(Translator.getTranslation(mTableData.get(position).mContentValue));
        if (contentTypeNeedToBold) {
            // Keeps the typeface the text view already has and only adds the bold style.
            holder.mContentType.setTypeface(holder.mContentType.getTypeface(), Typeface.BOLD);
        }
        // Positions 0 and 2 get row_background, and 1 and 3 get white.
        if (position % 2 == 0) {
            holder.ll_single_row_main.setBackgroundColor(mContext.getResources().getColor(R.color.row_background));
        } else {
            holder.ll_single_row_main.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        if (mTableData != null && mTableData.size() > 0) {
            return mTableData.size();
        } else {
            return 0;
        }
    }

    class TableViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_single_row_main, llContentDetail;
        private TextView mContentType, mContentValue;

        TableViewHolder(View itemView) {
            super(itemView);
            mContentType = itemView.findViewById(R.id.content_type);
            mContentValue = itemView.findViewById(R.id.content_value);
            ll_single_row_main = itemView.findViewById(R.id.ll_single_row_main);

            // Requires mContext to be a BaseActivity or the cast throws; padding is 10 units left
            // and right and 20 top and bottom.
            ll_single_row_main.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(10),
                    ((BaseActivity)mContext).customSizes.getWidthSize(20),
                    ((BaseActivity)mContext).customSizes.getWidthSize(10),
                    ((BaseActivity)mContext).customSizes.getWidthSize(20));
            mContentType.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(25));
            mContentValue.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(25));
        }
    }

    /**
     * Turns both columns black and bold, using the default bold typeface rather than the row's
     * current one.
     */
    private void boldTextView(TableViewHolder tableViewHolder) {
        tableViewHolder.mContentType.setTextColor(mContext.getResources().getColor(R.color.black));
        tableViewHolder.mContentType.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        tableViewHolder.mContentValue.setTextColor(mContext.getResources().getColor(R.color.black));
        tableViewHolder.mContentValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
