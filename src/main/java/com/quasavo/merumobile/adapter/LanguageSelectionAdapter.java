/*
 * Shows selectable languages in a RecyclerView and highlights one row, copying that row's names
 * into two caller-owned TextViews and passing its id and name to the hosting
 * LanguageSelectionActivity. In editing mode the first bound row whose name matches the saved
 * language, ignoring case, becomes the selection and turns editing mode off. After that,
 * selectPosition decides the highlight. Tapping a row sets selectPosition and calls
 * notifyDataSetChanged, so bound rows rebind and repaint.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.LanguageSelectionActivity;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.LanguageDataDO;

import java.util.ArrayList;

public class LanguageSelectionAdapter extends RecyclerView.Adapter<LanguageSelectionAdapter.ViewHolder> {



    /**
     * The constructor replaces this empty list with the caller's list, holding it by reference.
     */
    ArrayList<LanguageDataDO> languageDataDOArrayList = new ArrayList<>();
    Context context;

    /**
     * Views outside the list that mirror whichever row is currently selected.
     */
    TextView languageNameTextview;
    TextView localNameTextview;

    /**
     * This is the last tapped or saved-match position and starts at 0, so the first row is selected by default
     * once editing mode is off.
     */
    int selectPosition;

    /**
     * Name and id of the previously chosen language; matching in editing mode compares only the
     * name.
     */
    String lastLanguageName;
    String lastLanguageID;
    /**
     * True until a row whose name matches lastLanguageName is bound.
     */
    Boolean lanEdit;

    public LanguageSelectionAdapter(Context context,ArrayList<LanguageDataDO> languageDataDOS,TextView languageNameTextview,TextView localNameTextview,String lastLanguageID,String lastLanguageName,boolean languageEdited){

        this.context = context;
        this.languageDataDOArrayList = languageDataDOS;
        selectPosition = 0;
        this.languageNameTextview = languageNameTextview;
        this.localNameTextview = localNameTextview;
        this.lastLanguageID = lastLanguageID;
        this.lastLanguageName = lastLanguageName;
        this.lanEdit = languageEdited;

    }


    @Override
    public LanguageSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.language_selection_item, parent, false);
        LanguageSelectionAdapter.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LanguageSelectionAdapter.ViewHolder holder, final int position) {


        holder.languageName.setText(languageDataDOArrayList.get(position).languagename);
        holder.localName.setText(languageDataDOArrayList.get(position).localname);


        // The listener captures the position from this bind, so a tap selects the row that sat at
        // that index when it was bound.
        holder.ll_select_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rebind triggered below paints the tapped row with the primary colour and
                // every other row as disabled.
                selectPosition = position;


                if (selectPosition == position) {
                    holder.ll_select_language.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    languageNameTextview.setText(languageDataDOArrayList.get(position).languagename);
                    localNameTextview.setText(languageDataDOArrayList.get(position).localname);
                    ((LanguageSelectionActivity) context).getLanguageID(languageDataDOArrayList.get(position).language_id);
                    ((LanguageSelectionActivity) context).getLanguageName(languageDataDOArrayList.get(position).languagename);
                } else {
                    holder.ll_select_language.setBackgroundColor(ContextCompat.getColor(context, R.color.color_disable));

                }
                // Rebinding every row removes the previous selection's highlight.
                notifyDataSetChanged();
            }
        });


            // In editing mode, lastLanguageName must be non-null; for example, a saved "hindi"
            // matches a row named "Hindi". Rows bound before the match are painted disabled.
            if(lanEdit){
                if(lastLanguageName.equalsIgnoreCase(languageDataDOArrayList.get(position).languagename)){
                    // Turning editing off here means later binds, including those after a tap,
                    // follow selectPosition.
                    lanEdit = false;
                    selectPosition = position;
                    holder.ll_select_language.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    // This branch sets only the language name view; the local name and the
                    // activity callbacks come from a later non-editing bind of this position.
                    languageNameTextview.setText(lastLanguageName);
                }else {
                    holder.ll_select_language.setBackgroundColor(ContextCompat.getColor(context, R.color.color_disable));

                }


            }else {

                // Each bind of the selected row pushes its data to the outside views and the
                // activity again, not just the first bind.
                if (selectPosition == position) {
                    holder.ll_select_language.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    languageNameTextview.setText(languageDataDOArrayList.get(position).languagename);
                    localNameTextview.setText(languageDataDOArrayList.get(position).localname);
                    ((LanguageSelectionActivity) context).getLanguageID(languageDataDOArrayList.get(position).language_id);
                    ((LanguageSelectionActivity) context).getLanguageName(languageDataDOArrayList.get(position).languagename);
                } else {
                    holder.ll_select_language.setBackgroundColor(ContextCompat.getColor(context, R.color.color_disable));

                }
            }



    }


    // Get total item for RecyclerView
    @Override
    public int getItemCount() {
        // The list must be non-null, because no null check guards it here.
        return languageDataDOArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView languageName;
        TextView localName;
        LinearLayout ll_select_language;

        public ViewHolder(View itemView) {
            super(itemView);

            languageName = itemView.findViewById(R.id.languageName);
            localName = itemView.findViewById(R.id.localName);
            ll_select_language = itemView.findViewById(R.id.llSelectLanguage);
        }
    }
}
