/*
 * Renders navigation drawer rows from label-and-icon items, swaps the language toggle row's label
 * according to the stored language preference, and shows a numeric badge on the documentation and
 * upcoming trips rows. The badge counts live in the adapter and change only through refresh, which
 * rebinds every row. Rows are recognised by their label text, compared with resource strings or
 * fixed text, so a label must match those strings for its badge or language handling to apply.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.custom.MeruCustomTextView;
import com.quasavo.merumobile.dataobject.DrawerDO;
import com.sylebex.dis.utility.SharedPrefUtils;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.DrawerViewHolder> {
    Context mContext;
    ArrayList<DrawerDO> drawerItemList;
    /**
     * Badge counts start at 0, which keeps both badges hidden until refresh supplies values.
     */
    private int docCount = 0, upcomingTripsCount = 0;

    private String strLang;
    private int clickedItemPosition;

    public NavigationDrawerAdapter(Context context, ArrayList<DrawerDO> drawerItemList) {
        mContext = context;
        this.drawerItemList = drawerItemList;
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.drawer_single_view, viewGroup, false);
        return new DrawerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder drawerViewHolder, int i) {
        DrawerDO ddo = drawerItemList.get(i);
        drawerViewHolder.txtDrawerLabel.setText(ddo.drawerLabel);
        // drawerIcon is used as a drawable resource id.
        drawerViewHolder.imageViewDrawerIcon.setImageResource(ddo.drawerIcon);

        // The language preference is read from shared preferences on each bind. With code "hi",
        // any label containing "Shikhar" gets the first string; with code "en", only the exact
        // label "Shikhar language - ENGLISH", ignoring case, gets the second. Html.fromHtml turns
        // markup in those strings into styled text.
        if (ddo.drawerLabel.contains("Shikhar") && (SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi"))) {
            drawerViewHolder.txtDrawerLabel.setText(Html.fromHtml(mContext.getResources().getString(R.string.label_change_shikhar_language)));
        } else if (ddo.drawerLabel.equalsIgnoreCase("Shikhar language - ENGLISH") && (SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("en"))) {
            drawerViewHolder.txtDrawerLabel.setText(Html.fromHtml(mContext.getResources().getString(R.string.label_change_shikhar_language_hindi)));


        }
        else {
            // All other rows keep their plain label.
            drawerViewHolder.txtDrawerLabel.setText(ddo.drawerLabel);
        }

        // The label is compared, ignoring case, with the localised resource string, so the match
        // follows the app's current language.
        if (ddo.drawerLabel.equalsIgnoreCase(mContext.getString(R.string.label_documentation))) {
            // When a count is 0, the badge is hidden.
            if (docCount > 0) {
                drawerViewHolder.txtDocCount.setVisibility(View.VISIBLE);
                drawerViewHolder.txtDocCount.setText(String.valueOf(docCount));
            } else {
                // INVISIBLE, unlike GONE, keeps the badge's space in the row layout.
                drawerViewHolder.txtDocCount.setVisibility(View.INVISIBLE);
            }

        } else if (ddo.drawerLabel.equalsIgnoreCase(mContext.getString(R.string.label_upcoming_trips))) {
            if (upcomingTripsCount > 0) {
                drawerViewHolder.txtDocCount.setVisibility(View.VISIBLE);
                drawerViewHolder.txtDocCount.setText(String.valueOf(upcomingTripsCount));
            } else {
                drawerViewHolder.txtDocCount.setVisibility(View.INVISIBLE);
            }

        } else {
            // The badge is also reset on every other row, so a view recycled from a badge row does
            // not keep its count.
            drawerViewHolder.txtDocCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        // A null or empty item list yields zero rows.
        return (drawerItemList == null || drawerItemList.size() <= 0) ? 0 : drawerItemList.size();
    }

    public void refreshLanguageStatus(String strLang) {

        this.strLang = strLang;
        notifyDataSetChanged();
    }

    /**
     * For example, refresh(3, 0) shows "3" on the documentation row and hides the upcoming trips
     * badge.
     */
    public void refresh(int docCount, int upcomingTripsCount) {
        this.docCount = docCount;
        this.upcomingTripsCount = upcomingTripsCount;
        notifyDataSetChanged();
    }

    public int getClickedItemPosition() {
        return clickedItemPosition;
    }

    class DrawerViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageViewDrawerIcon;
        private MeruCustomTextView txtDrawerLabel, txtDocCount;
        private LinearLayout llDrawerOptionContainer;


        DrawerViewHolder(final View view) {
            super(view);
            imageViewDrawerIcon = (ImageView) view.findViewById(R.id.image_view_drawer_icon);
            txtDrawerLabel = (MeruCustomTextView) view.findViewById(R.id.txt_drawer_label);
            txtDocCount = (MeruCustomTextView) view.findViewById(R.id.txt_doc_count);
            llDrawerOptionContainer = view.findViewById(R.id.rl_drawer_option_container);
        }
    }
}
