/*
 * Lists the employees of a trip with show, no-show and call controls. The no-show button stays
 * hidden until a wait, worked out from the employee's pickup time and noShowTime, has passed.
 * onBindViewHolder runs the check for each row not yet enabled. visibleNoShowButton then either
 * enables the item at once or schedules a Handler callback that sets isNoShowBtnEnabled and
 * rebinds the row. Button looks follow the item's flags, and the caller's single listener serves
 * all three controls through the row position stored in each tag.
 */
package com.quasavo.merumobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.BaseActivity;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.ETSAcceptDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;

import java.util.ArrayList;

public class AdapterETSEmpList extends RecyclerView.Adapter<AdapterETSEmpList.MyViewHolder> {
    private ArrayList<ETSAcceptDO> arrayList;
    private View.OnClickListener onClickListener;
    private Context context;
    /**
     * Passed with the pickup time and the current time to BaseActivity.getTimeDiffForNoShowETS,
     * which gives the wait before the button is enabled.
     */
    private int noShowTime;

    public AdapterETSEmpList(ArrayList<ETSAcceptDO> arrayList, View.OnClickListener onClickListener, Context context, int noShowTime) {
        this.arrayList = arrayList;
        this.onClickListener = onClickListener;
        this.context = context;
        this.noShowTime = noShowTime;
    }

    /**
     * The difference is treated as minutes, since the delay multiplies it by 60 * 1000. A
     * difference of 5 therefore waits 300000 ms.
     */
    private void visibleNoShowButton(Button noShowBtn, String timeNoShow, final int position, final ETSAcceptDO etsAcceptDO) {
        String currentDateTime = CalendarUtility.getCurrentDateAsString("dd/MM/yyyy hh:mm a");
        int timeDifference = BaseActivity.getTimeDiffForNoShowETS(timeNoShow, currentDateTime, noShowTime);

        LogUtils.error("AdapterETSEmpList", "visibleNoShowButtonETS : pickup time :-> " + timeNoShow);
        LogUtils.error("AdapterETSEmpList", "visibleNoShowButtonETS : current time :-> " + currentDateTime);
        LogUtils.error("AdapterETSEmpList", "visibleNoShowButtonETS : time diff :-> " + timeDifference);

        // A negative difference enables the button at once. Zero goes to the else branch and is
        // posted with no delay, so the item is enabled on a later pass of the message loop.
        if (timeDifference < 0) {
            etsAcceptDO.isNoShowBtnEnabled = true;
            // etsAcceptDO is the object onBindViewHolder read from this position, so set stores
            // the same reference back.
            arrayList.set(position, etsAcceptDO);
            noShowBtn.setAlpha(1.0f);
            LogUtils.error("AdapterETSEmpList", "visibleNoShowButtonETS: 1");
        } else {
            // new Handler() attaches to the Looper of the calling thread, which here is the thread
            // running onBindViewHolder, so the callback runs on that same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    etsAcceptDO.isNoShowBtnEnabled = true;
                    arrayList.set(position, etsAcceptDO);
                    // The rebind finds the flag set, skips the time check and shows the button,
                    // styled by the click flags.
                    notifyItemChanged(position);
                    LogUtils.error("AdapterETSEmpList", "visibleNoShowButtonETS: 2");
                }
            }, timeDifference * 60 * 1000);
        }
    }

    @Override
    public AdapterETSEmpList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ets_emp_list_screen, parent, false);
        return new AdapterETSEmpList.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull AdapterETSEmpList.MyViewHolder myViewHolder, int i) {
        ETSAcceptDO etsAcceptDO = arrayList.get(i);
        myViewHolder.customerNameTxt.setText(etsAcceptDO.customerName);
        myViewHolder.addressTxt.setText(etsAcceptDO.address);

        // Escort rows and rows already enabled skip the time check, so an escort's no-show button
        // stays hidden unless its flag was set somewhere else.
        if (!(etsAcceptDO.isNoShowBtnEnabled) && !etsAcceptDO.isEscort) {
            visibleNoShowButton(myViewHolder.noShowBtn, etsAcceptDO.pickupTime, i, etsAcceptDO);
        }
        // Made visible first so that a recycled holder that was hidden shows again. The next block
        // hides it once more while the item is not enabled.
        myViewHolder.noShowBtn.setVisibility(View.VISIBLE);

        if (!etsAcceptDO.isNoShowBtnEnabled) {
            myViewHolder.noShowBtn.setAlpha(0.4f);
            // INVISIBLE keeps the button's layout space, so the row does not shift when the button
            // appears later.
            myViewHolder.noShowBtn.setVisibility(View.INVISIBLE);
        } else {
            if (etsAcceptDO.isNoShowClicked) {
                myViewHolder.noShowBtn.setAlpha(0.4f);
                myViewHolder.showBtn.setBackgroundResource(R.drawable.round_bkg_grey_button);
            } else {
                myViewHolder.noShowBtn.setAlpha(1.0f);
            }
        }

        // Once either show or no-show has been tapped, the no-show button is dimmed and the show
        // button gets the grey background.
        if (etsAcceptDO.isShowClicked || etsAcceptDO.isNoShowClicked) {
            myViewHolder.noShowBtn.setAlpha(0.4f);
            myViewHolder.showBtn.setBackgroundResource(R.drawable.round_bkg_grey_button);
        }

        // All three controls share the caller's listener and carry the row position as their tag.
        // The listener receives the tapped view, and the position comes from its tag.
        myViewHolder.showBtn.setOnClickListener(onClickListener);
        myViewHolder.showBtn.setTag(i);
        myViewHolder.noShowBtn.setOnClickListener(onClickListener);
        myViewHolder.noShowBtn.setTag(i);
        myViewHolder.imgCallIcon.setOnClickListener(onClickListener);
        myViewHolder.imgCallIcon.setTag(i);
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView customerNameTxt, addressTxt;
        Button showBtn, noShowBtn;
        ImageView imgCallIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            customerNameTxt = itemView.findViewById(R.id.cell_ets_emp_list_tv_emp_name);
            addressTxt = itemView.findViewById(R.id.cell_ets_emp_list_tv_address);
            showBtn = itemView.findViewById(R.id.cell_ets_emp_list_show_button);
            noShowBtn = itemView.findViewById(R.id.cell_ets_emp_list_no_show_button);
            imgCallIcon = itemView.findViewById(R.id.cell_ets_emp_list_iv_call_icon);
        }
    }
}
