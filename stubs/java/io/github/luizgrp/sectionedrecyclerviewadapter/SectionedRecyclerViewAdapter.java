// Stand-in for the sectioned RecyclerView adapter library: shows a list of sections, each a
// header row followed by its item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * Is 1 in this stub, which has no footer; the library gives 1 to VIEW_TYPE_FOOTER and 2 to
     * this.
     */
    public static final int VIEW_TYPE_ITEM_LOADED = 1;

    // Adapter view type = section index * KINDS + kind, so each section inflates its own layouts.
    private static final int KINDS = 2;

    private final List<Section> sections = new ArrayList<>();

    /**
     * Returns nothing here, while the library's addSection returns the tag it gives the section.
     */
    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Counts every section; the library skips sections that are not visible.
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place[0] * KINDS + (place[1] < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM_LOADED);
    }

    /** Returns VIEW_TYPE_HEADER or VIEW_TYPE_ITEM_LOADED for the row at the given position. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % KINDS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / KINDS);
        boolean header = viewType % KINDS == VIEW_TYPE_HEADER;
        int layout = header ? section.getHeaderResourceId() : section.getItemResourceId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        Section section = sections.get(place[0]);
        if (place[1] < 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, place[1]);
        }
    }

    /** Maps a global position to {section index, item index within it, or -1 for the header}. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int end = start + sections.get(i).getSectionItemsTotal();
            if (position >= start && position < end) {
                return new int[] {i, position - start - 1};
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
