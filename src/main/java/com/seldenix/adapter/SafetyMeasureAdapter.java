/*
 * Shows Banner entries as full-width safety-measure cards, one SafetyViewHolder per row. The
 * overrides forward to typed helpers. Holders are created with the activity, the full banner list
 * and the PromoFragment2 listener, and bindSafety renders one non-null banner per position. A null
 * list yields zero rows.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.SafetyViewHolder;
import com.seldenix.fragment.CartManager;
import com.seldenix.fragment.PromoFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.Banner;

import java.util.List;

public class SafetyMeasureAdapter extends RecyclerView.Adapter{
    private static final String TAG = "u";
    private List<Banner> measures;
    private Activity activity;
    private PromoFragment2 measureListener;
    private CartManager listener;
    private AppPreferences helper;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SafetyViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * measureListener is the fragment that each holder receives for reporting back; the list is
     * kept as given.
     */
    public SafetyMeasureAdapter(Activity activity, List<Banner> measures, PromoFragment2  measureListener) {
        this.measures = measures;
        this.activity = activity;
        this.measureListener = measureListener;
        this.listener = listener;
        helper = new AppPreferences(activity);
    }

    public SafetyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Uses the full-width item layout, inflated without a parent view.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.safety_measure_item_full_width_layout,
                null);
        return new SafetyViewHolder(view, activity, measures, measureListener);
    }

    public void bindViewHolder(SafetyViewHolder holder, int position) {
        Banner measure = measures.get(position);
        // Null banners are skipped, so a recycled holder keeps its previous card.
        if(measure != null) {
            holder.bindSafety(measure);
        }

    }

    @Override
    public int getItemCount() {
        return measures == null ? 0: measures.size();
    }
}
