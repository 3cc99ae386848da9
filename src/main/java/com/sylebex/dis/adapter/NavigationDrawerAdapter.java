/*
 * Fills the navigation drawer list from NavigationDrawerListItems, each row showing an icon and a
 * label passed through the Translator. Two rows are found by matching their untranslated text
 * against string resources, ignoring case. The language-switch row offers a switch to the other
 * language, based on the languageCode stored under LanguagePreference. The documentation row shows
 * a pending count from docCount when it is not zero. refresh stores a new count and rebinds all
 * rows. Holders scale their text sizes and margins once at creation through the hosting
 * BaseActivity's customSizes, so the context must be a BaseActivity.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.NavigationDrawerListItems;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.DrawerListViewHolder> {
    private Context mContext;
    private ArrayList<NavigationDrawerListItems> mDrawerListItems;
    /**
     * Pending document count shown on the documentation row; zero hides both the number and the
     * pending label.
     */
    private int docCount = 0;

    public NavigationDrawerAdapter(Context context, ArrayList<NavigationDrawerListItems> drawerListItems) {
        mContext = context;
        mDrawerListItems = drawerListItems;
    }

    /**
     * notifyDataSetChanged rebinds every row, though only the documentation row uses the count.
     */
    public void refresh(int docCount) {
        this.docCount = docCount;
        notifyDataSetChanged();
    }

    @Override
    public DrawerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_layout_with_pending_notification, parent, false);

        return new DrawerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DrawerListViewHolder holder, int position) {
        final NavigationDrawerListItems navigationDrawerListItems = mDrawerListItems.get(position);

        // When the stored code is "hi", the row offers the translated switch_to_english text.
        if (navigationDrawerListItems.getTxtDrawer().equalsIgnoreCase(mContext.getResources().getString(R.string.label_language_switch))
                && SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi")) {
            holder.txtDrawerOption.setText(Translator.getTranslation(mContext.getResources().getString(R.string.switch_to_english)));
        } else if (navigationDrawerListItems.getTxtDrawer().equalsIgnoreCase(mContext.getResources().getString(R.string.label_language_switch))
                && SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("en")) {
            // With "en", the switch_to_hindi text is shown as it is, without translation; any
            // other stored code falls through to the item's own translated label.
            holder.txtDrawerOption.setText(mContext.getResources().getString(R.string.switch_to_hindi));
        } else {
            holder.txtDrawerOption.setText(Translator.getTranslation(navigationDrawerListItems.getTxtDrawer()));
        }

        holder.iconDrawerOption.setImageResource(navigationDrawerListItems.getIconDrawer());

        // The documentation row is found by its untranslated text, in the same way as the language
        // row above.
        if (navigationDrawerListItems.getTxtDrawer().equalsIgnoreCase(mContext.getResources().getString(R.string.label_documentation))) {
            if (docCount == 0) {
                holder.txtPendingDocumentNo.setVisibility(View.GONE);
                holder.txtPending.setVisibility(View.GONE);
            } else  {
                // The number is set without going through the Translator, so docCount 4 shows "4"
                // beside the translated pending label.
                holder.txtPendingDocumentNo.setText(String.valueOf(docCount));
                holder.txtPendingDocumentNo.setVisibility(View.VISIBLE);
                holder.txtPending.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_pending)));
                holder.txtPending.setVisibility(View.VISIBLE);
            }
        } else {
            // Every other row hides both views, so a recycled documentation row does not carry its
            // count over.
            holder.txtPendingDocumentNo.setVisibility(View.GONE);
            holder.txtPending.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (mDrawerListItems == null || mDrawerListItems.size() <= 0) {
            return 0;
        } else {
            return mDrawerListItems.size();
        }
    }

    /**
     * Holds the row's views and applies the size scaling once per holder.
     */
    class DrawerListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconDrawerOption;
        private TextView txtDrawerOption;
        private TextView txtPendingDocumentNo;
        private TextView txtPending;
        private LinearLayout llDrawerOption;
        private LinearLayout llDrawerText;
        private TextView itemDivider;

        DrawerListViewHolder(View itemView) {
            super(itemView);
            iconDrawerOption = (ImageView) itemView.findViewById(R.id.drawer_icon);
            txtDrawerOption = (TextView) itemView.findViewById(R.id.drawer_txt);
            txtPendingDocumentNo = itemView.findViewById(R.id.documentation_pending_number);
            txtPending = itemView.findViewById(R.id.txt_pending);
            llDrawerOption = itemView.findViewById(R.id.ll_drawer_option);
            llDrawerText = itemView.findViewById(R.id.llDrawerText);
            itemDivider = itemView.findViewById(R.id.itemDivider);

            // Font sizes and margins come from customSizes. The layout-param casts below assume
            // the parents set in the drawer row layout: a RelativeLayout for the number, and
            // LinearLayouts for the option, the text block and the divider.
            txtPending.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(20));
            txtDrawerOption.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            txtPendingDocumentNo.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(20));
            ((RelativeLayout.LayoutParams) txtPendingDocumentNo.getLayoutParams()).setMargins(0, ((BaseActivity) mContext).customSizes.getWidthSize(50), 0, 0);

            ((LinearLayout.LayoutParams) llDrawerOption.getLayoutParams()).setMargins(
                    ((BaseActivity) mContext).customSizes.getWidthSize(40),
                    ((BaseActivity) mContext).customSizes.getWidthSize(0),
                    ((BaseActivity) mContext).customSizes.getWidthSize(40),
                    ((BaseActivity) mContext).customSizes.getWidthSize(0));

            ((LinearLayout.LayoutParams) llDrawerText.getLayoutParams()).setMargins(
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    0,
                    0,
                    0);

            ((LinearLayout.LayoutParams) itemDivider.getLayoutParams()).setMargins(
                    ((BaseActivity) mContext).customSizes.getWidthSize(40),
                    0,
                    ((BaseActivity) mContext).customSizes.getWidthSize(40),
                    0);
        }
    }
}
