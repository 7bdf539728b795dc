/*
 * Adapts a list of ItemGroup sections to the GroupAdapter base, which drives two kinds of row:
 * section headers and the menu items under them. The base calls the four overridden hooks. Each
 * hook forwards to a public create or bind method, which inflates home_section_layout or
 * home_menu_item_layout and casts to the concrete holder type. Every holder gets the activity, the
 * shared sections list, the HomeFragment callback and the ChangeListener.
 */
package com.seldenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.MenuSection;
import com.seldenix.adapter2.MenuItemHolder.ChangeListener;
import com.seldenix.menu.adapter.ExpandableSectionViewHolder;
import com.seldenix.menu.adapter.MenuItemHolder;
import com.seldenix.views.BaseViewHolder;
import com.seldenix.views.GroupAdapter;
import com.seldenix.views.GroupViewHolder;
import com.seldenix.views.ItemGroup;

import java.util.List;

public class HomeSectionAdapter extends GroupAdapter {
    private static final String TAG = "g";
    private LayoutInflater inflater;
    private Activity activity;
    private List<? extends ItemGroup> sections;
    private HomeFragment callback;
    private ChangeListener selectionHelper;

    public HomeSectionAdapter(Activity activity, List<? extends ItemGroup> sections, HomeFragment callback,
                              ChangeListener selectionHelper) {
        // The same sections list goes to the base class and is also kept here to hand to each
        // holder.
        super(sections);
        this.callback = callback;
        this.activity = activity;
        this.sections = sections;
        this.selectionHelper = selectionHelper;
        // The inflater is built once from the activity and reused for both kinds of row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public BaseViewHolder onCreateMenuItemViewHolder(ViewGroup parent) {
        return createMenuItemViewHolder(parent);
    }

    @Override
    public GroupViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    @Override
    public void bindMenuItem(BaseViewHolder holder, int groupPosition, Object item) {
        // The cast relies on the holder coming from onCreateMenuItemViewHolder, which here returns
        // only MenuItemHolder.
        bindMenuItemViewHolder((MenuItemHolder) holder, groupPosition, item);

    }

    @Override
    public void bindSection(GroupViewHolder holder, int groupPosition, ItemGroup group) {
        // The cast relies on the holder coming from onCreateSectionViewHolder, which here returns
        // only ExpandableSectionViewHolder.
        bindSectionViewHolder((ExpandableSectionViewHolder) holder, groupPosition, group);
    }

    public ExpandableSectionViewHolder createSectionViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it yet.
        View v = inflater.inflate(R.layout.home_section_layout, viewGroup, false);

        return new ExpandableSectionViewHolder(v, activity, sections, callback, selectionHelper);
    }

    public MenuItemHolder createMenuItemViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.home_menu_item_layout, viewGroup, false);
        return new MenuItemHolder(view, activity, callback, sections, selectionHelper);
    }

    public void bindSectionViewHolder(ExpandableSectionViewHolder viewHolder, int i, ItemGroup group) {
        // Groups must be MenuSection instances; any other ItemGroup fails this cast.
        viewHolder.bindSection((MenuSection) group);
    }


    public void bindMenuItemViewHolder(MenuItemHolder viewHolder, int position, Object item) {
        MenuItem2 menuItem2;
        // The item must be a MenuItem2. The group position from bindMenuItem arrives here as
        // position and is passed to paintMenuView.
        menuItem2 = (MenuItem2) item;
        viewHolder.paintMenuView(menuItem2, position);
    }
}
