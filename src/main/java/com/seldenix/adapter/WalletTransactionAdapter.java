/*
 * RecyclerView adapter that lists WalletTransaction entries in wallet_trans_item_layout.
 * onCreateViewHolder and onBindViewHolder delegate to the public createHolder and bindHolder. Each
 * WalletViewHolder gets the activity and the full transaction list, and bindHolder passes each
 * non-null transaction to bindWallet. The field keeps the caller's list reference, so the adapter
 * reflects that list's current contents.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter2.WalletViewHolder;
import com.seldenix.fragment.WalletFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.wallet.WalletTransaction;

import java.util.List;

public class WalletTransactionAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ad";

    private List<WalletTransaction> transactions;
    private Activity activity;
    private WalletFragment listener;
    private AppPreferences helper;

    public WalletTransactionAdapter(Activity activity, List<WalletTransaction> transactions) {

        this.transactions = transactions;
        this.activity = activity;
        this.listener = listener;
        // Preferences helper built from the activity passed in.
        this.helper = new AppPreferences(activity);
    }


    public WalletViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_trans_item_layout, null);

        // Every holder receives the whole transaction list, not only its own entry.
        return new WalletViewHolder(view,activity,transactions);
    }

    public void bindHolder(WalletViewHolder holder, int position) {

        WalletTransaction wallet = transactions.get(position);

        // Null entries are skipped, so a recycled holder keeps what it last displayed.
        if (wallet != null) {

            holder.bindWallet(wallet);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on createHolder being the only source of holders here.
        bindHolder((WalletViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (transactions == null) {
            return 0;
        }
        return transactions.size();
    }
}
