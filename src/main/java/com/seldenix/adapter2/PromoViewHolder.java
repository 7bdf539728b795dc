/*
 * Promo code row that shows a code, its description and an optional cashback or discount badge,
 * and offers two actions. Both click listeners are set once in the constructor and look up the
 * promo by the holder's current adapter position in the shared list, so that list must stay in
 * step with the adapter's items. Applying a promo returns it to the calling activity as a result
 * and finishes that activity. Copying puts the code on the clipboard and shows a toast.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.base.AppConstants;
import com.seldenix.fragment.PromoFragment;
import com.seldenix.helper.AppUtil;
import com.seldenix.model.order.PromoCode;

import java.util.ArrayList;
import java.util.List;

public class PromoViewHolder extends RecyclerView.ViewHolder
{

	private Activity activity;
	private List<PromoCode> promos = new ArrayList<>();
	private PromoFragment callback;

	private ImageView copyPromoImage;
	private LinearLayout cashbackLayout;
	private TextView cashbackAmountText, promoText, promoDescText, applyPromoText, discountTypeText;

	public PromoViewHolder(View v, Activity activity, List<PromoCode> businesses, PromoFragment callback)
	{
		super(v);
		this.activity = activity;
		this.callback = callback;
		promos = businesses;

		//initialize views
		copyPromoImage = (ImageView) v.findViewById(R.id.copy_promo);
		cashbackLayout = (LinearLayout) v.findViewById(R.id.cashback_ll);
		cashbackAmountText = (TextView) v.findViewById(R.id.cashback_amt);
		promoText = (TextView) v.findViewById(R.id.promo);
		promoDescText = (TextView) v.findViewById(R.id.promo_desc);
		applyPromoText = (TextView) v.findViewById(R.id.apply_promo);
		discountTypeText = (TextView) v.findViewById(R.id.discount_type);

		//set click listeners
		applyPromoText.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// NO_POSITION means the row is being removed or is not yet laid out, so the click
				// is dropped instead of indexing the list with -1.
				if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
				PromoCode promo = promos.get(getAdapterPosition());
				Intent returnIntent = new Intent();
				returnIntent.putExtra(AppConstants.promoModelKey, promo);
				// The promo travels as an extra under AppConstants.promoModelKey with result code
				// 200, which the caller has to check to receive it.
				activity.setResult(200, returnIntent);
				activity.finish();
			}
		});
		copyPromoImage.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
				PromoCode promo = promos.get(getAdapterPosition());
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Snack Spot coupon code", promo.getCode());
				clipboard.setPrimaryClip(clip);

				AppUtil.showToast(activity, "Promo code " + promo.getCode() + " copied!");
			}
		});
	}

	public void bindPromo(PromoCode promo)
	{

		if (promo != null)
		{
			promoText.setText(promo.getCode());
			promoDescText.setText(promo.getDescription());

			// Without a fragment, the apply link keeps whatever visibility the view already had.
			if (callback != null)
			{
				if (callback.isReadOnly())
				{
					applyPromoText.setVisibility(View.GONE);
				}
				else
				{
					applyPromoText.setVisibility(View.VISIBLE);
				}
			}

			// The badge shows only when the display name is non-empty and the type is "cashback"
			// or "discount", compared ignoring case; both cases fill the same views. With a
			// display name but some other type, the layout keeps the state a recycled row left it
			// in.
			if (!TextUtils.isEmpty(promo.getDisplayName()))
			{


				if (promo.getPromoType().equalsIgnoreCase("cashback"))
				{
					cashbackLayout.setVisibility(View.VISIBLE);
					discountTypeText.setText(promo.getPromoType());
					cashbackAmountText.setText(promo.getDisplayName());
				}
				else if (promo.getPromoType().equalsIgnoreCase("discount"))
				{
					cashbackLayout.setVisibility(View.VISIBLE);
					discountTypeText.setText(promo.getPromoType());
					cashbackAmountText.setText(promo.getDisplayName());
				}
			}
			else
			{
				cashbackLayout.setVisibility(View.GONE);
			}
		}
	}
}
