/*
 * Binds the items of one past order to the same row layout and view holder as the cart list, so
 * history lines and cart lines look alike; rows take no clicks.
 */
package com.torsara.ecom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torsara.ecom.R;
import com.torsara.ecom.model.ItemHistoriqueModel;

import java.util.List;

/**
 * The lines of one order in the history dialog: name, quantity and price.
 */
public class HistoriqueDialogueAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {

    private List<ItemHistoriqueModel> items;

    public HistoriqueDialogueAdapter(Context context, List<ItemHistoriqueModel> items) {
        this.items = items;
    }

    @Override
    public CartListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ligne, parent, false));
    }

    @Override
    public void onBindViewHolder(CartListAdapter.ViewHolder holder, int position) {
        ItemHistoriqueModel item = items.get(position);
        holder.name.setText(item.getProd_name());
        // Quantity and unit price use the cart row format, for example "x 3" and "1500 FCFA".
        holder.quantity.setText("x " + item.getQuant());
        holder.price.setText(item.getProd_prix() + " FCFA");
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return items.size();
    }
}
