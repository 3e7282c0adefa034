/*
 * Passes context and orientation straight to the support library's divider, which draws a line
 * between rows.
 */
package com.torsara.ecom.widget;

import android.content.Context;

/**
 * The row divider of the lists: the recyclerview library's own.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
