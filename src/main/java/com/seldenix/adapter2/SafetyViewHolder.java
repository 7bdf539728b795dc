/*
 * Row for a safety notice built from a Banner: a title, a description and an optional image. The
 * constructor finds the views, and bindSafety fills them. It loads the image with Picasso when a
 * URL is present and hides the image view when the URL is empty, so a row without an image does
 * not show one left from a recycled row. A null banner leaves the row unchanged.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.fragment.PromoFragment2;
import com.seldenix.model.Banner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SafetyViewHolder extends RecyclerView.ViewHolder
{

	private Activity activity;
	private List<Banner> safeties = new ArrayList<>();
	private PromoFragment2 callback;

	private ImageView safetyImage;
	private TextView safetyTitleText, safetyDescText;

	public SafetyViewHolder(View v, Activity activity, List<Banner> businesses, PromoFragment2 callback)
	{
		super(v);
		this.activity = activity;
		this.callback = callback;
		safeties = businesses;

		//initialize views
		safetyImage = (ImageView) v.findViewById(R.id.safety_img);
		safetyTitleText = (TextView) v.findViewById(R.id.safety_title_txt);
		safetyDescText = (TextView) v.findViewById(R.id.safety_desc_txt);

	}

	public void bindSafety(Banner promo)
	{

		if (promo != null)
		{

			if (!TextUtils.isEmpty(promo.getImage()))
			{
				safetyImage.setVisibility(View.VISIBLE);
				Picasso.get().load(promo.getImage()).into(safetyImage);
			}
			else
			{
				safetyImage.setVisibility(View.GONE);
			}

			safetyTitleText.setText(promo.getTitle());
			safetyDescText.setText(promo.getDescription());
		}
	}
}
