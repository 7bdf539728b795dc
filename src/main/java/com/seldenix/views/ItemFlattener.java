package com.seldenix.views;

import java.util.ArrayList;
import java.util.List;

/**
 * Output order follows the input, with each group's children right after it. groups must not be
 * null; an empty list gives an empty result.
 */
public class ItemFlattener
{
	/**
	 * <p>Flattens the groups into one list for an adapter: every group is wrapped and
	 * added, and when the wrapper reports it can be expanded it is marked expanded and
	 * its child items are added right after it.</p>
	 *
	 * @param groups {@link ItemGroup}s to be flattened
	 *
	 * @return Flat list of group wrappers and their child items
	 */
	public static List<Object> flattenItems(List<? extends ItemGroup> groups)
	{
		final List<Object> flatContiner = new ArrayList<>();
		int cellNo = groups.size();
		for (int i = 0; i < cellNo; i++) {
			final ItemGroup item = groups.get(i);
			final BaseFragment group = new BaseFragment(item);
			flatContiner.add(group);

			// Expandability is read from the wrapper, and expandable groups are always added
			// expanded.
			if (group.isExpandable()) {
				group.setExpanded(true);
				for (int j = 0; j < group.getChildItems().size(); j++) {
					flatContiner.add(group.getChildItems().get(j));
				}
			}
		}

		return flatContiner;
	}
}
