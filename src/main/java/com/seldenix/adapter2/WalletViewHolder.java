/*
 * Row for one wallet transaction, showing the order id, the time, an optional name and a signed,
 * coloured amount. The holder shares the adapter's transaction list only to tell whether it is
 * bound to the last row, where the divider is hidden.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.model.wallet.WalletTransaction;

import java.util.ArrayList;
import java.util.List;

public class WalletViewHolder extends RecyclerView.ViewHolder
{

	private Activity activity;
	private List<WalletTransaction> wallets = new ArrayList<>();

	private View divider;
	private TextView orderIdText, priceText, descText, timeText;

	public WalletViewHolder(View v, Activity activity, List<WalletTransaction> wallets)
	{
		super(v);
		this.activity = activity;
		this.wallets = wallets;

		//initialize views
		divider = v.findViewById(R.id.divider);
		orderIdText = (TextView) v.findViewById(R.id.wallet_order_id);
		priceText = (TextView) v.findViewById(R.id.wallet_price);
		descText = (TextView) v.findViewById(R.id.wallet_desc);
		timeText = (TextView) v.findViewById(R.id.wallet_time);

	}

	public void bindWallet(WalletTransaction wallet)
	{
		if (wallet != null)
		{
			orderIdText.setText("Order #" + wallet.getOrderId());
			timeText.setText(wallet.getCreatedAt());


			if (!TextUtils.isEmpty(wallet.getTxnName()))
			{
				descText.setVisibility(View.VISIBLE);
				descText.setText(wallet.getTxnName());
			}
			else
			{
				descText.setVisibility(View.GONE);
			}

			// txn_type "1" is shown as a credit, in green with a plus sign, and "2" as a debit, in
			// crimson with a minus sign. For example, an amount of "50" with type 2 becomes "- "
			// plus the rupee symbol plus "50". Any other or empty type leaves the text and colour
			// from the row's previous binding.
			if (!TextUtils.isEmpty(wallet.getTxnType()) && wallet.getTxnType().equals("1"))
			{
				priceText.setTextColor(ContextCompat.getColor(activity, R.color.green_material));
				priceText.setText("+ " + activity.getString(R.string.rupee_symbol) + wallet.getAmount());
			}
			else if (!TextUtils.isEmpty(wallet.getTxnType()) && wallet.getTxnType().equals("2"))
			{
				priceText.setTextColor(ContextCompat.getColor(activity, R.color.Crimson));
				priceText.setText("- " + activity.getString(R.string.rupee_symbol) + wallet.getAmount());
			}

			// The position is compared with the list size, so with 3 transactions only position 2
			// hides the divider.
			if (getAdapterPosition() == wallets.size() - 1)
			{
				divider.setVisibility(View.GONE);
			}
			else
			{
				divider.setVisibility(View.VISIBLE);
			}
		}
	}
}
