/*
 * Shows messages as rows of a creation date and translated message text, striping the row
 * backgrounds by position parity. Each view holder sizes its text and padding once, at creation,
 * from the hosting activity's customSizes, so the context passed in must be a BaseActivity.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.MessagesDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    private Context mContext;
    private ArrayList<MessagesDO.MessagesDataDO> messagesData;

    public MessagesAdapter(Context context, ArrayList<MessagesDO.MessagesDataDO> notificationData) {
        mContext = context;
        messagesData = notificationData;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_row_messages, parent, false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MessagesDO.MessagesDataDO mddo = messagesData.get(position);

        // Even positions get the row background colour and odd ones white; both branches set a
        // colour, so recycled rows never keep the wrong stripe. For example, position 0 is shaded,
        // 1 is white and 2 is shaded.
        if (position % 2 == 0) {
            holder.llMessageRow.setBackgroundColor(mContext.getResources().getColor(R.color.row_background));
        } else {
            holder.llMessageRow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // The date is shown as given; only the message text goes through the Translator.
        holder.txtMessageDate.setText(mddo.messageCreationDate);
        holder.txtMessage.setText(Translator.getTranslation(mddo.message));
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives zero rows.
        if (messagesData == null || messagesData.size() <= 0) {
            return 0;
        } else {
            return messagesData.size();
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView txtMessageDate, txtMessage;
        private LinearLayout llMessageRow;

        MessageViewHolder(View itemView) {
            super(itemView);
            txtMessageDate = (TextView) itemView.findViewById(R.id.txt_message_date);
            txtMessage = (TextView) itemView.findViewById(R.id.txt_message);
            llMessageRow = (LinearLayout) itemView.findViewById(R.id.ll_single_message_row);
            // Applied once per holder rather than per bind, since the values depend only on
            // customSizes and not on the message.
            txtMessageDate.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            txtMessage.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            // Equal padding on all four sides, scaled through getWidthSize.
            llMessageRow.setPadding(
                    ((BaseActivity) mContext).customSizes.getWidthSize(10),
                    ((BaseActivity) mContext).customSizes.getWidthSize(10),
                    ((BaseActivity) mContext).customSizes.getWidthSize(10),
                    ((BaseActivity) mContext).customSizes.getWidthSize(10)
            );
        }
    }
}
