/*
 * Shows one image per offer in a RecyclerView list. Each row inflates offers_list and holds a
 * single ImageView. Offers of type "static" show a bundled drawable resource. All other offers
 * load their cover-image URL through the HttpImageManager of the hosting DocumentStatusActivity.
 */
package com.quasavo.merumobile.dob.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.DocumentStatusActivity;
import com.quasavo.merumobile.dob.dataobjects.OffersDO;
import com.quasavo.merumobile.webaccess.HttpImageManager;

import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.MyView> {
    private String from;
    private Context context;
    private ArrayList<OffersDO> OffersDOArrayList;

    /**
     * Caches the row's ImageView so binding does not repeat the findViewById lookup.
     */
    public class MyView extends RecyclerView.ViewHolder {
        ImageView ivOffer;

        public MyView(View view) {
            super(view);
            ivOffer = (ImageView) view.findViewById(R.id.ivOffer);

        }
    }

    public OffersAdapter(String from, Context context, ArrayList<OffersDO> OffersDOArrayList) {
        this.from=from;
        this.context=context;
        this.OffersDOArrayList = OffersDOArrayList;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offers_list, parent, false);

        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // The type match ignores letter case, so "Static" or "STATIC" also picks the drawable. Any
        // other type goes to the URL path.
        if(OffersDOArrayList.get(position).getOfferType().equalsIgnoreCase("static")){
            holder.ivOffer.setImageResource(OffersDOArrayList.get(position).getDrawable());
        }else {
            bindImage(OffersDOArrayList.get(position).getCoverImageUrl(),holder.ivOffer);
        }
    }

    @Override
    public int getItemCount() {
        return OffersDOArrayList.size();
    }

    /**
     * Leaves the view untouched when the URL is null or empty, so a recycled holder keeps whatever
     * image it showed last.
     */
    private void bindImage(String url, ImageView imageView) {
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            // The parsed URI is stored as the view's tag before the load request is made.
            imageView.setTag(uri);
            if(uri != null){
                Bitmap bm = null;
                // The image manager is reached only through a DocumentStatusActivity context. With
                // any other context, bm stays null and nothing is set here.
                if(context instanceof DocumentStatusActivity){
                   bm = ((DocumentStatusActivity)context).getHttpImageManager().loadImage(new HttpImageManager.LoadRequest(uri, imageView, url),false);
                }
                // Only a bitmap returned at once by loadImage is applied here.
                if(bm != null)
                    imageView.setImageBitmap(bm);
            }
        }
    }
}
