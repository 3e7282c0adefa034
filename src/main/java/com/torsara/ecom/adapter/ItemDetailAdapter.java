/*
 * Binds a list of Model items to rows that show only each item's name. Each row is the inflated
 * item_type_sous_categorie layout, used directly as the TextView.
 */
package com.torsara.ecom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsara.ecom.R;
import com.torsara.ecom.model.Model;

import java.util.ArrayList;

public class ItemDetailAdapter extends RecyclerView.Adapter<ItemDetailAdapter.Holder>{
    ArrayList<Model> modelArrayList;
    Context context;

    public class Holder extends RecyclerView.ViewHolder{

        public TextView name, quantity;
        public LinearLayout linearLayout;
        public ImageView add, remove;

        /**
         * The item layout is the name's TextView itself; the other views are not looked up.
         */
        public Holder(View view){
            super(view);
            // The cast throws ClassCastException if the layout's root view is not a TextView.
            name = (TextView) view;
        }
    }

    /**
     * Keeps the caller's list, which binding and getItemCount read directly, so a null list throws
     * as soon as the RecyclerView asks for the count.
     */
    public ItemDetailAdapter(ArrayList<Model> modelArrayList, Context context){
        this.modelArrayList = modelArrayList;
        this.context = context;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_sous_categorie, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Only the name is bound, so the text set here is the one thing that changes when a holder
        // is reused for another position.
        final Model model = modelArrayList.get(position);
        holder.name.setText(model.getName());

    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }
}
