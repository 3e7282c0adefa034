/*
 * Binds a list of products to grid cells of image, name and price. Its public ViewHolder does the
 * binding, so SectionAdapter reuses it for category lists. A tapped cell calls
 * ActivityItemDetails.open, which logs the view to Firebase Analytics and opens the product.
 */
package com.torsara.ecom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsara.ecom.ActivityItemDetails;
import com.torsara.ecom.R;
import com.torsara.ecom.model.ProduitModel;

import java.util.List;

/**
 * The grid cells of the search results; a tapped product opens its details.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    private List<ProduitModel> produitModelList;
    private FirebaseAnalytics mFirebaseAnalytics;

    public SearchResultAdapter(Context context, List<ProduitModel> produitModelList) {
        this.produitModelList = produitModelList;
        // Fetched once for the adapter and handed to every bind, rather than fetched per cell.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produit, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All the cell work is in bind, so both adapters fill cells the same way.
        holder.bind(produitModelList.get(position), mFirebaseAnalytics);
    }

    @Override
    public int getItemCount() {
        return produitModelList.size();
    }

    /**
     * A product cell, also used by the category sections.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name, price;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img_produit);
            name = v.findViewById(R.id.tv_name);
            price = v.findViewById(R.id.tv_price);
        }

        /**
         * Sets the listener on every bind, so a recycled cell opens the product it now shows, not
         * the one it showed before.
         */
        public void bind(final ProduitModel produitModel, final FirebaseAnalytics firebaseAnalytics) {
            image.setImageURI(produitModel.getImg());
            name.setText(produitModel.getName());
            price.setText(produitModel.getPrice() + " FCFA");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's context starts the details screen, so no activity reference is
                    // kept.
                    ActivityItemDetails.open(v.getContext(), firebaseAnalytics, produitModel);
                }
            });
        }
    }
}
