/*
 * Shows a list of QueueItem objects as rows, each with a terminal, a car count, a job time and a
 * time-format label. Each row's views are cached in a Holder kept as the row's tag. When an item
 * allows joining, its Join button is shown. A tap on it hides the button, shows that row's
 * progress bar and passes the row view and position to the listener given to the constructor.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class QueueAdapter extends BaseAdapter {

    Context context;
    /**
     * Replaced by the constructor's list. The adapter reads the caller's list directly, so the
     * caller's changes appear after notifyDataSetChanged.
     */
    ArrayList<QueueItem> QueueItemAL = new ArrayList<>();
    Holder holder=null;
    private OnQueueAdapterButtonClickListner onQueueAdapterButtonClickListner;

    public QueueAdapter(Context context,OnQueueAdapterButtonClickListner onQueueAdapterButtonClickListner, ArrayList<QueueItem> QueueItemAL) {

        this.context=context;
        this.onQueueAdapterButtonClickListner=onQueueAdapterButtonClickListner;
        this.QueueItemAL=QueueItemAL;
    }


    @Override
    public int getCount() {

        return QueueItemAL.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are reached only by position, so getItem and getItemId carry no data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row gets its views looked up once and stored in a Holder; a recycled row reuses
        // the Holder from its tag.
        if(convertView==null)
        {
            holder=new Holder();
            convertView = View.inflate(context, R.layout.meru_airport_single_queue_item_layout, null);
            holder.txtTerminal=(TextView)convertView.findViewById(R.id.txtTerminal);
            holder.btnJoin=(TextView)convertView.findViewById(R.id.btn_join);
            holder.txtCars=(TextView)convertView.findViewById(R.id.txtCars);
            holder.txtTime=(TextView)convertView.findViewById(R.id.txtTime);
            holder.txtTimeTitle=(TextView)convertView.findViewById(R.id.txtTime_title);
            holder.progressBar=convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        }
        else
        {
            holder=(Holder)convertView.getTag();
        }

        QueueItem queueItem=QueueItemAL.get(position);
        holder.txtTerminal.setText(queueItem.getTerminal());
        holder.txtCars.setText(queueItem.getTerminalCnt());
        holder.txtTime.setText(queueItem.getTerminalJobTime());
        holder.txtTimeTitle.setText(queueItem.getTimeFormat());
        if (queueItem.isJoinButtonVisible()) {
            holder.btnJoin.setVisibility(View.VISIBLE);
            final View finaConvertView=convertView;
            final Holder rowHolder=holder;
            // The listener captures this row's own holder, so tapping Join hides the button and
            // shows the progress bar on this row. The position and the view passed on are this
            // row's own.
            holder.btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowHolder.btnJoin.setVisibility(View.GONE);
                    rowHolder.progressBar.setVisibility(View.VISIBLE);
                    onQueueAdapterButtonClickListner.onQueueButtonClick(finaConvertView,position);
                }
            });
        } else {
            // Needed because a recycled row may still show the button from an earlier item.
            holder.btnJoin.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    static class Holder
    {
        TextView txtTerminal,btnJoin,txtCars,txtTime,txtTimeTitle;
        ProgressBar progressBar;
    }
}
