package com.seldenix.views;

import java.util.List;

/**
 * Wraps one {@link ItemGroup} in a grouped list and keeps whether it is expanded, that is whether
 * its child items are shown below it. ItemFlattener builds these and GroupAdapter toggles them.
 */
public class BaseFragment
{
	private final ItemGroup group;
	/**
	 * False until set; GroupAdapter adds or removes the children only when this differs from the
	 * state asked for.
	 */
	private boolean expanded;

	public BaseFragment(ItemGroup group)
	{
		this.group = group;
	}

	public ItemGroup getGroup()
	{
		return group;
	}

	public boolean isExpandable()
	{
		// GroupAdapter ignores a toggle of a group that is not expandable.
		return group.isExpandable();
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public List<?> getChildItems()
	{
		return group.getChildItems();
	}
}
