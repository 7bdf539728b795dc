package com.seldenix.views;

import android.view.View;

/**
 * Holder of a group (section header) row in a {@link GroupAdapter}. A tap on the row expands or
 * collapses the group; subclasses override onExpandChanged to show the new state.
 */
public class GroupViewHolder extends BaseViewHolder
{
	private boolean expanded;

	public GroupViewHolder(View itemView)
	{
		super(itemView);
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * Called when the row is bound and whenever its group is expanded or collapsed.
	 */
	public void onExpandChanged(boolean expanded)
	{
		this.expanded = expanded;
	}
}
