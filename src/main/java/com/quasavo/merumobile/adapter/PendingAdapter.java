/*
 * Lists pending training items, each with a title, expiry text, description and call-to-action
 * button, and opens the item when its button is tapped. Items whose content_type is "ARVR",
 * ignoring case, show a road image, no description and no status, and open ARVRWeviewActivity with
 * the file path. Other items show their status text and open LanguageSelectionActivity with the
 * post id, path, button text, title and last chosen language. refresh swaps in a new list and
 * rebinds every row.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.ARVRWeviewActivity;
import com.quasavo.merumobile.LanguageSelectionActivity;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.PendingDO;

import java.util.ArrayList;

public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {

    ArrayList<PendingDO> pendingDOArrayList = new ArrayList<>();
    Context context;

    public PendingAdapter(Context context,ArrayList<PendingDO> pendingDOS){

        this.context = context;
        this.pendingDOArrayList = pendingDOS;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.training_status_element, parent, false);
        PendingAdapter.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // No null check guards the list, so it and the fields read from it here must be present.
        holder.title.setText(pendingDOArrayList.get(position).post_title);

        holder.start_button.setText(pendingDOArrayList.get(position).cta_text);

        // expires_in is a string, so "0" gives "Expires today" and "3" gives "Expires in 3 days".
        if(pendingDOArrayList.get(position).expires_in.equalsIgnoreCase("0")){
            holder.tv_status.setText("Expires today");

        }else
        holder.tv_status.setText("Expires in "+pendingDOArrayList.get(position).expires_in+" days");

        // This runs after the expiry text is set, so ARVR rows end up with a blank status.
        if(pendingDOArrayList.get(position).content_type.equalsIgnoreCase("ARVR")){
            holder.description.setVisibility(View.GONE);
            holder.training_imageView.setImageResource(R.drawable.road);
            holder.tv_status.setText("");

        }else {
            holder.training_imageView.setImageResource(R.drawable.learning_academy);
            // Setting VISIBLE again restores the description on a view recycled from an ARVR row.
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(pendingDOArrayList.get(position).status_text);
        }

        // The listener keeps this bind's position but reads the list when clicked, so it uses
        // whatever item is at that index at tap time.
        holder.start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if(pendingDOArrayList.get(position).content_type.equalsIgnoreCase("ARVR")){

                    Intent intent = new Intent(context, ARVRWeviewActivity.class);
                    intent.putExtra("URL",pendingDOArrayList.get(position).file_path);
                    context.startActivity(intent);

                }else {
                    // The previous language id and name go along with the post details to
                    // LanguageSelectionActivity.
                    Intent intent = new Intent(context, LanguageSelectionActivity.class);
                    intent.putExtra("POST_ID", pendingDOArrayList.get(position).posts_id);
                    intent.putExtra("FILE_PATH", pendingDOArrayList.get(position).file_path);
                    intent.putExtra("CTA_TEXT", pendingDOArrayList.get(position).cta_text);
                    intent.putExtra("TITLE", pendingDOArrayList.get(position).post_title);
                    intent.putExtra("LAST_LANGUAGE_ID", pendingDOArrayList.get(position).last_languageid);
                    intent.putExtra("LAST_LANGUAGE_NAME", pendingDOArrayList.get(position).last_languagename);
                    context.startActivity(intent);
                }


            }
        });

    }


    // Get total item for RecyclerView
    @Override
    public int getItemCount() {
        return pendingDOArrayList.size();
    }

    /**
     * The new list is held by reference, and every row rebinds from it.
     */
    public void refresh(ArrayList<PendingDO> pendingDOArrayList) {
        this.pendingDOArrayList = pendingDOArrayList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        TextView tv_status;
        Button start_button;
        ImageView training_imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            tv_status = itemView.findViewById(R.id.tv_status);
            start_button = itemView.findViewById(R.id.start_button);
            training_imageView = itemView.findViewById(R.id.training_imageView);
        }
    }
}
