/*
 * Supplies the cells of a home-page grid from a list of GridItemDO, each cell showing a translated
 * label and an icon resource. Only the cell whose untranslated label matches the documentation
 * string resource also shows a pending count, taken from docCount. Callers push a new count
 * through refresh, which stores it and asks the grid to rebind every visible cell. Text sizes come
 * from the hosting BaseActivity's customSizes, so the adapter needs a BaseActivity rather than any
 * Context.
 */
package com.sylebex.dis.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.GridItemDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class HomePageGridAdapter extends BaseAdapter {

    private ArrayList<GridItemDO> gridItemDOs;
    private LayoutInflater inflater;
    private BaseActivity context;
    /**
     * Pending document count; zero hides both the count and the pending label on the documentation
     * cell.
     */
    private int docCount = 0;

    public HomePageGridAdapter(BaseActivity context, ArrayList<GridItemDO> gridItemDOs) {
        this.gridItemDOs = gridItemDOs;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void refresh(int docCount) {
        this.docCount = docCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero cells, so getView is never asked for any position.
        if (gridItemDOs == null || gridItemDOs.size() <= 0) {
            return 0;
        } else {
            return gridItemDOs.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return gridItemDOs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View gridView = view;
        ImageView ivIcon;
        TextView txtLabel;
        TextView itemCount;
        TextView txtLabelPending;
        GridItemDO gido = gridItemDOs.get(i);
        // A new cell is inflated only when no recycled view is passed in; the same four child
        // lookups run in both branches.
        if (view == null) {
            gridView = inflater.inflate(R.layout.grid_object_left_icon, null);
            ivIcon = gridView.findViewById(R.id.drawable);
            itemCount = gridView.findViewById(R.id.count);
            txtLabel = gridView.findViewById(R.id.label);
            txtLabelPending = gridView.findViewById(R.id.labelPending);
        } else {
            ivIcon = gridView.findViewById(R.id.drawable);
            itemCount = gridView.findViewById(R.id.count);
            txtLabel = gridView.findViewById(R.id.label);
            txtLabelPending = gridView.findViewById(R.id.labelPending);
        }

        txtLabel.setText(Translator.getTranslation(gido.label));
        ivIcon.setImageResource(gido.drawable);

        // Matching is done on the raw label, before translation, and ignores case.
        if (gridItemDOs.get(i).label.equalsIgnoreCase(context.getResources().getString(R.string.label_documentation))) {
            if (docCount == 0) {
                itemCount.setVisibility(View.GONE);
                txtLabelPending.setVisibility(View.INVISIBLE);
            } else {
                // For example, docCount 3 shows the translated text of "3" next to the translated
                // pending label.
                itemCount.setText(Translator.getTranslation(String.valueOf(docCount)));
                txtLabelPending.setText(Translator.getTranslation(context.getResources().getString(R.string.label_pending)));
                txtLabelPending.setVisibility(View.VISIBLE);
                itemCount.setVisibility(View.VISIBLE);
            }
        } else {
            // Recycled cells may carry a visible count and pending label from the documentation
            // tile, so they are hidden explicitly here.
            itemCount.setVisibility(View.GONE);
            txtLabelPending.setVisibility(View.INVISIBLE);
        }

        // Sizes are reapplied on every bind, so recycled cells also get the current customSizes
        // values.
        txtLabel.setTextSize(context.customSizes.getFontSize(25));
        txtLabelPending.setTextSize(context.customSizes.getFontSize(20));

        return gridView;
    }
}
