/*
 * Shows a list of image URLs as a horizontally scrollable row of fixed-size photos. Each call to
 * setSource replaces the whole row, or hides the banner when there is nothing to show.
 */
package com.torsara.mboni.api.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A horizontal row of photos, one SimpleDraweeView per URL.
 */
public class SimpleImageBanner extends HorizontalScrollView {

    /**
     * Sizes are in dp and are turned into pixels per screen density in setSource.
     */
    private static final int PHOTO_WIDTH_DP = 240;
    private static final int PHOTO_HEIGHT_DP = 160;

    private LinearLayout row;

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A HorizontalScrollView takes a single child, so the photos go into this inner row rather
        // than into the view itself.
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setSource(List<String> urls) {
        // Clears the row first so that a repeated call replaces the previous photos instead of
        // adding to them.
        row.removeAllViews();
        // With null or no URLs, the whole banner is removed from layout rather than left as an
        // empty strip.
        if (urls == null || urls.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Converts dp to pixels: at density 2.0, a photo is 480 by 320 px with 8 px of margin on
        // each side. The casts truncate fractions.
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (PHOTO_WIDTH_DP * density);
        int height = (int) (PHOTO_HEIGHT_DP * density);
        int margin = (int) (4 * density);
        for (String url : urls) {
            SimpleDraweeView photo = new SimpleDraweeView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Margins are horizontal only, so neighbouring photos sit twice the margin apart.
            params.setMargins(margin, 0, margin, 0);
            photo.setLayoutParams(params);
            photo.setImageURI(url);
            row.addView(photo);
        }
    }
}
