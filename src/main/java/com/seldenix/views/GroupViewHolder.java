package com.seldenix.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group (section header) row in a {@link GroupAdapter}. A tap on the row expands or
 * collapses the group, and a subclass can do the same through expand() and collapse(); it
 * overrides onExpandChanged to show the new state.
 */
public class GroupViewHolder extends BaseViewHolder
{
	/**
	 * Set by the adapter that created the holder: shows or hides the children of the group at a
	 * position.
	 */
	interface GroupToggle
	{
		void setGroupExpanded(int position, boolean expanded, GroupViewHolder holder);
	}

	/**
	 * Only what onExpandChanged last said; the adapter's wrapper holds the group's state.
	 */
	private boolean expanded;
	private GroupToggle toggle;

	public GroupViewHolder(View itemView)
	{
		super(itemView);
	}

	void setGroupToggle(GroupToggle toggle)
	{
		this.toggle = toggle;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void expand()
	{
		requestExpanded(true);
	}

	public void collapse()
	{
		requestExpanded(false);
	}

	/**
	 * Posted, because a bind may ask for it while the list is laying out, when its items must not
	 * change.
	 */
	private void requestExpanded(final boolean expand)
	{
		// A holder that no GroupAdapter created has no toggle, and the request is dropped.
		if (toggle == null) {
			return;
		}
		itemView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Read when the post runs, not when asked, since rows may have moved meanwhile;
				// NO_POSITION drops the request.
				int position = getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					toggle.setGroupExpanded(position, expand, GroupViewHolder.this);
				}
			}
		});
	}

	/**
	 * Called when the row is bound and whenever its group is expanded or collapsed.
	 */
	public void onExpandChanged(boolean expanded)
	{
		// An override should call this so that isExpanded stays in step.
		this.expanded = expanded;
	}
}
