/*
 * Shows PromoCode entries as promo_item_layout rows handled by PromoViewHolder. The Android
 * overrides forward to typed helpers. createHolder gives each holder the activity, the full promo
 * list and the PromoFragment so the holder can report a chosen promo back. bindViewHolder passes
 * one non-null promo to bindPromo, and a null list counts as empty.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.PromoViewHolder;
import com.seldenix.fragment.CartManager;
import com.seldenix.fragment.PromoFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.order.PromoCode;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter{
    private static final String TAG = "t";
    private List<PromoCode> promos;
    private Activity activity;
    private PromoFragment promoListener;
    private CartManager listener;
    private AppPreferences helper;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PromoViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * promos is stored as the caller's list; entries added or removed later change getItemCount
     * once the adapter is notified.
     */
    public PromoAdapter(Activity  activity, List<PromoCode> promos, PromoFragment promoListener) {
        this.promos = promos;
        this.activity = activity;
        this.promoListener = promoListener;
        this.listener = listener;
        helper = new AppPreferences(activity);
    }

    public PromoViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so row layout params come from the RecyclerView's defaults, not
        // from the XML root's.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item_layout,
                null);
        return new PromoViewHolder(view, activity, promos, promoListener);
    }

    public void bindViewHolder(PromoViewHolder holder, int position) {
        PromoCode promo = promos.get(position);
        // Null entries are skipped, so the holder keeps what it showed before.
        if(promo != null) {
            holder.bindPromo(promo);
        }

    }

    @Override
    public int getItemCount() {
        return promos == null ? 0: promos.size();
    }
}
