/*
 * Keeps every visible row in one flat list: a BaseFragment for each group header, followed by that
 * group's child objects while it is expanded. Adapter positions are indexes into this list, and
 * the row type comes from whether the entry is a BaseFragment. Each header holder gets a
 * GroupToggle that routes to setGroupExpanded, and both a tap on the header and the holder's own
 * expand() and collapse() go through it. That method inserts or removes the child rows right after
 * the header, then notifies the RecyclerView and the holder.
 */
package com.seldenix.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list of groups, each a header row followed by its child rows while it is expanded. The groups
 * start expanded (see ItemFlattener); tapping a header collapses or expands its group. Subclasses
 * create and bind the two kinds of rows.
 */
public abstract class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private static final int TYPE_GROUP = 0;
	private static final int TYPE_ITEM = 1;

	/**
	 * Invariant: an expanded header is followed directly by exactly its child items, and a
	 * collapsed one by none. Collapsing relies on this to remove the right rows.
	 */
	private final List<Object> flatItems;

	public GroupAdapter(List<? extends ItemGroup> groups)
	{
		flatItems = ItemFlattener.flattenItems(groups);
	}

	public abstract BaseViewHolder onCreateMenuItemViewHolder(ViewGroup parent);

	public abstract GroupViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType);

	public abstract void bindMenuItem(BaseViewHolder holder, int groupPosition, Object item);

	public abstract void bindSection(GroupViewHolder holder, int groupPosition, ItemGroup group);

	@Override
	public int getItemCount()
	{
		return flatItems.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// For the flat list [G0, a, b, G1, c], positions 0 and 3 are headers and 1, 2 and 4 are
		// items.
		return flatItems.get(position) instanceof BaseFragment ? TYPE_GROUP : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType != TYPE_GROUP) {
			return onCreateMenuItemViewHolder(parent);
		}
		// The viewType passed on here is always TYPE_GROUP.
		final GroupViewHolder holder = onCreateSectionViewHolder(parent, viewType);
		holder.setGroupToggle(new GroupViewHolder.GroupToggle()
		{
			@Override
			public void setGroupExpanded(int position, boolean expanded, GroupViewHolder groupHolder)
			{
				GroupAdapter.this.setGroupExpanded(position, expanded, groupHolder);
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The position is read at tap time because rows inserted or removed above can move
				// the header after it was bound.
				int position = holder.getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					BaseFragment wrapper = (BaseFragment) flatItems.get(position);
					setGroupExpanded(position, !wrapper.isExpanded(), holder);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		Object item = flatItems.get(position);
		if (item instanceof BaseFragment) {
			BaseFragment wrapper = (BaseFragment) item;
			GroupViewHolder groupHolder = (GroupViewHolder) holder;
			// Subclasses get the group's index among the groups, not the adapter position.
			bindSection(groupHolder, groupIndexOf(position), wrapper.getGroup());
			groupHolder.onExpandChanged(wrapper.isExpanded());
		} else {
			bindMenuItem((BaseViewHolder) holder, groupIndexOf(position), item);
		}
	}

	/**
	 * The position of the group's header row, or NO_POSITION if the list does not hold the group.
	 */
	public int getGroupPosition(ItemGroup group)
	{
		for (int i = 0; i < flatItems.size(); i++) {
			if (flatItems.get(i) instanceof BaseFragment && ((BaseFragment) flatItems.get(i)).getGroup() == group) {
				return i;
			}
		}
		return RecyclerView.NO_POSITION;
	}

	/**
	 * The index, among the groups, of the group the row at this position belongs to.
	 */
	private int groupIndexOf(int position)
	{
		// Starts at -1, so counting the first header gives index 0. For [G0, a, b, G1, c],
		// position 4 passes headers at 0 and 3, giving 1. The scan runs on every bind and grows
		// with the position.
		int groupIndex = -1;
		for (int i = 0; i <= position; i++) {
			if (flatItems.get(i) instanceof BaseFragment) {
				groupIndex++;
			}
		}
		return groupIndex;
	}

	private void setGroupExpanded(int position, boolean expand, GroupViewHolder holder)
	{
		BaseFragment wrapper = (BaseFragment) flatItems.get(position);
		// Returns without changes when the group cannot expand or is already in the requested
		// state, so repeated requests never insert the children twice.
		if (!wrapper.isExpandable() || wrapper.isExpanded() == expand) {
			return;
		}
		List<?> children = wrapper.getChildItems();
		// A group with null children counts as zero rows, and the notifications below then cover
		// an empty range.
		int count = children == null ? 0 : children.size();
		if (expand) {
			if (children != null) {
				flatItems.addAll(position + 1, children);
			}
			wrapper.setExpanded(true);
			// Notified only after the list has changed, so the RecyclerView sees the new count.
			notifyItemRangeInserted(position + 1, count);
		} else {
			for (int i = 0; i < count; i++) {
				// Removes at the same index each time, because each removal shifts the next child
				// into that slot.
				flatItems.remove(position + 1);
			}
			wrapper.setExpanded(false);
			notifyItemRangeRemoved(position + 1, count);
		}
		holder.onExpandChanged(expand);
	}
}
