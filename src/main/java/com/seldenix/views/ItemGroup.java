package com.seldenix.views;

import java.util.List;

/**
 * <p>A group of items that can be shown as one expandable row in a list</p>
 */
public interface ItemGroup
{
	/**
	 * <p>Returns the child items of the group</p>
	 *
	 * @return List of child items
	 */
	List<?> getChildItems();

	/**
	 * @return <code>true</code> if the group can be expanded, <code>false</code> otherwise
	 */
	boolean isExpandable();
}
