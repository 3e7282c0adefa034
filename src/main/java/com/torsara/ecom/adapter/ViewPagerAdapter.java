/*
 * Serves a fixed list of fragments to a ViewPager, reading the title for each position from a
 * parallel titles list.
 */
package com.torsara.ecom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<String> titles;

    //get arraylist of fragment and a context
    public ViewPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragmentArrayList, ArrayList<String> titles) {
        super(fm);
        this.context= context;
        this.fragmentArrayList= fragmentArrayList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least as many entries as there are fragments; a shorter list throws
        // IndexOutOfBoundsException for the pages that have no title.
        return titles.get(position);
    }
}
