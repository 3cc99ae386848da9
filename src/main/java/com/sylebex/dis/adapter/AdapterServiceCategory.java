package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.CabServiceDO;
import com.sylebex.dis.utility.Translator;

import java.util.ArrayList;

/**
 * Lists a cab's secondary services with a check box each. Ticking writes isChecked on the service
 * itself, which ServiceCategoryActivity reads back when the choice is submitted.
 */
public class AdapterServiceCategory extends RecyclerView.Adapter<AdapterServiceCategory.ServiceViewHolder> {

    /**
     * The list is kept, not copied. Ticks land on the same service objects the screen holds.
     */
    private ArrayList<CabServiceDO.CabServicesMembers> mServices;
    private Context mContext;

    public AdapterServiceCategory(ArrayList<CabServiceDO.CabServicesMembers> services, Context context) {
        mServices = services;
        mContext = context;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_services_category, parent, false);
        return new ServiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        final CabServiceDO.CabServicesMembers service = mServices.get(position);
        holder.txtServiceName.setText(Translator.getTranslation(service.serviceName));
        // The listener of a recycled row is dropped first, so restoring the state does not write
        // it into the service the row showed before.
        holder.cbService.setOnCheckedChangeListener(null);
        holder.cbService.setChecked(service.isChecked);
        holder.cbService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Writes to the service bound to this row at bind time. The next bind replaces
                // this listener first.
                service.isChecked = isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mServices == null ? 0 : mServices.size();
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView txtServiceName;
        private CheckBox cbService;

        ServiceViewHolder(View itemView) {
            super(itemView);
            txtServiceName = itemView.findViewById(R.id.item_sppiner_tv_text);
            cbService = itemView.findViewById(R.id.item_sppiner_cb_checkbox);
        }
    }
}
