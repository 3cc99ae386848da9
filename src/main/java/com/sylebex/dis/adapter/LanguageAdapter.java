/*
 * Lists languages as rows of a name beside a radio button and records the code of the language the
 * user taps, which is read back through getSeletedLanguageCode. Tapping anywhere on the row
 * forwards to the radio button, whose click handler unchecks the previously checked button and
 * stores the new code, giving single selection across rows. When a row is bound, its button is
 * checked only if its code equals the stored selection, so recycled rows show the right state.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.LanguageDO;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    public static final String TAG = LanguageAdapter.class.getSimpleName();
    /**
     * Static, so a single checked button is tracked across every LanguageAdapter instance, not per
     * adapter.
     */
    private static RadioButton lastCheckedRB = null;
    // Languages to list, with their names and codes
    private ArrayList<LanguageDO> mLanguageData;
    private Context mContext;
    // Layout inflater
    private LayoutInflater mLayoutInflater;
    /**
     * Null until the user picks a language, so no row starts out checked.
     */
    private String mSelectedLanguageCode;

    public LanguageAdapter(Context context, ArrayList<LanguageDO> languageData) {
        mContext = context;
        mLanguageData = languageData;

        // Initialize layout inflater
        mLayoutInflater = LayoutInflater.from(context);
    }

    public String getSeletedLanguageCode() {
        return mSelectedLanguageCode;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.language_single_row, parent, false);

        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, int position) {
        final LanguageDO languageDO = mLanguageData.get(position);

        holder.txtLanguage.setText(languageDO.languageName);
        boolean isSelected = mSelectedLanguageCode != null
                && mSelectedLanguageCode.equals(languageDO.languageCode);
        holder.rbLanguage.setChecked(isSelected);
        if (isSelected) {
            lastCheckedRB = holder.rbLanguage;
        }
        holder.llSingleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick lets the radio button check itself and run its own listener, so
                // both tap targets share one path.
                holder.rbLanguage.performClick();
            }
        });
        holder.rbLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                // Only a different, previously checked button is cleared; clicking the same button
                // again leaves it checked.
                if (lastCheckedRB != null && lastCheckedRB != rb) {
                    lastCheckedRB.setChecked(false);
                }
                mSelectedLanguageCode = languageDO.languageCode;
                lastCheckedRB = rb;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mLanguageData == null || mLanguageData.size() <= 0) {
            return 0;
        } else {
            return mLanguageData.size();
        }
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSingleRow;
        private TextView txtLanguage;
        private RadioButton rbLanguage;

        LanguageViewHolder(View itemView) {
            super(itemView);
            llSingleRow = (LinearLayout) itemView.findViewById(R.id.llLanguageSingleRow);
            txtLanguage = (TextView) itemView.findViewById(R.id.txtLanguage);
            rbLanguage = (RadioButton) itemView.findViewById(R.id.rbLanguage);
        }
    }
}
