/*
 * Displays finished training posts, each with a title, a description, a fixed image and a
 * "Completed on" label formatted from the post's timestamp. Tapping a row opens CompletedActivity
 * with the post title as the POST_TITLE extra. The start button is hidden, yet it still gets a
 * listener that would open LanguageSelectionActivity with the post ID and file path. refresh swaps
 * in a new list and redraws every row.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.CompletedActivity;
import com.quasavo.merumobile.LanguageSelectionActivity;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.CompletedDO;
import com.quasavo.merumobile.utils.CalendarUtility;

import java.util.ArrayList;

public class CompletedAdapter extends RecyclerView.Adapter<CompletedAdapter.ViewHolder> {
    Context context;
    ArrayList<CompletedDO> completedDOArrayList;

    public CompletedAdapter(Context context, ArrayList<CompletedDO> completedDOArrayList) {
        new ArrayList<>();
        this.context = context;
        this.completedDOArrayList = completedDOArrayList;
    }

    @NonNull
    @Override
    public CompletedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.training_status_element, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CompletedAdapter.ViewHolder holder, int position) {
        holder.title.setText(completedDOArrayList.get(position).post_title);
        holder.description.setText(completedDOArrayList.get(position).post_description);
        holder.training_imageView.setImageResource(R.drawable.learning_academy);

        // post_at is passed to CalendarUtility.parseDate with "yyyy-MM-dd HH:mm:ss" as its input
        // pattern and "dd MMM" as its output pattern, giving day and short month text.
        holder.tv_status.setText("Completed on " +
                CalendarUtility.parseDate("yyyy-MM-dd HH:mm:ss", "dd MMM", completedDOArrayList.get(position).post_at));

        holder.start_button.setVisibility(View.GONE);

        // Both listeners capture the position given to this bind and are replaced on each bind. A
        // click therefore reads whichever entry sits at that index in the list at click time.
        holder.start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, LanguageSelectionActivity.class);
                in.putExtra("POST_ID", completedDOArrayList.get(position).posts_id);
                in.putExtra("FILE_PATH", completedDOArrayList.get(position).file_path);
                context.startActivity(in);

            }
        });

        holder.training_element_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is passed on; the opened screen receives no other field of the
                // entry.
                Intent in = new Intent(context, CompletedActivity.class);
                in.putExtra("POST_TITLE", completedDOArrayList.get(position).post_title);
                context.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it directly.
        return this.completedDOArrayList.size();
    }

    /**
     * The new list replaces the old reference instead of being merged into it.
     * notifyDataSetChanged rebinds all rows because no per-item change is computed.
     */
    public void refresh(ArrayList<CompletedDO> alist) {
        this.completedDOArrayList = alist;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, tv_status;
        Button start_button;
        ImageView training_imageView;
        LinearLayout training_element_LL;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.description = itemView.findViewById(R.id.description);
            this.tv_status = itemView.findViewById(R.id.tv_status);
            this.start_button = itemView.findViewById(R.id.start_button);
            this.training_imageView = itemView.findViewById(R.id.training_imageView);
            this.training_element_LL = itemView.findViewById(R.id.training_element_LL);
        }
    }
}
