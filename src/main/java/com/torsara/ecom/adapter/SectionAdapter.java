/*
 * Describes one titled block of products for the sectioned recycler library. The header layout
 * shows the title, and each item layout is a product cell bound through
 * SearchResultAdapter.ViewHolder, so taps open product details as they do in search.
 */
package com.torsara.ecom.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsara.ecom.R;
import com.torsara.ecom.model.ProduitModel;

import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

/**
 * One subcategory in CategoryFragment's list: its title, then its products.
 */
public class SectionAdapter extends Section {

    private String title;
    private List<ProduitModel> produits;
    private FirebaseAnalytics mFirebaseAnalytics;

    public SectionAdapter(String title, List<ProduitModel> produits, Context context, AssetManager assetManager, FirebaseAnalytics firebaseAnalytics) {
        // The library inflates these two layouts for the header and for the items of this section.
        super(R.layout.item_section_header, R.layout.item_produit);
        this.title = title;
        this.produits = produits;
        this.mFirebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public int getContentItemsTotal() {
        return produits.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // RecyclerView.ViewHolder is abstract, so an empty subclass wraps the header view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The header layout's root must be a TextView, since the bound view is cast to one.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((TextView) holder.itemView).setText(title);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SearchResultAdapter.ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SearchResultAdapter.ViewHolder) holder).bind(produits.get(position), mFirebaseAnalytics);
    }
}
