package com.seldenix.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shared holder type that adds nothing to RecyclerView.ViewHolder.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder
{

	/**
	 * @param itemView The root view of the view holder
	 */
	public BaseViewHolder(View itemView)
	{
		super(itemView);
	}
}
