/*
 * Binds the shared cart SparseArray to rows of name, quantity and unit price. The adapter holds
 * the same array object that GlobalVariable keeps, so a caller that changes the cart and then
 * calls notifyDataSetChanged sees the new lines. Row clicks go to an optional listener along with
 * the line's product.
 */
package com.torsara.ecom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsara.ecom.R;
import com.torsara.ecom.model.ProduitModel;

/**
 * The cart lines, read straight from the cart so that notifyDataSetChanged shows its changes.
 */
public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {

    /**
     * This is the cart itself, so its size and order are read live on every bind.
     */
    private SparseArray<ProduitModel> cart;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ProduitModel obj);
    }

    public CartListAdapter(Context context, SparseArray<ProduitModel> cart) {
        this.cart = cart;
    }

    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ligne, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // SparseArray keeps its keys sorted, so rows appear in ascending product id order, not in
        // the order items were added.
        final ProduitModel produitModel = cart.valueAt(position);
        holder.name.setText(produitModel.getName());
        holder.quantity.setText("x " + produitModel.getQuantity());
        // Shows the unit price; the line total is not computed here.
        holder.price.setText(produitModel.getPrice() + " FCFA");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until SetOnItemClickListener is called.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, produitModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cart.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, quantity, price;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_name);
            quantity = v.findViewById(R.id.tv_quantity);
            price = v.findViewById(R.id.tv_price);
        }
    }
}
