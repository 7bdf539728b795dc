/*
 * Binds a collapsible menu section header and the content beneath it. onResult only sets the title
 * and the arrow glyph from a MenuSection. onExpandChanged keeps the arrow in step with expand and
 * collapse from GroupViewHolder. bindSection chooses which one of four layouts to show, in a fixed
 * priority: a banner strip for choices, a popular-item strip for items, an empty notice, or the
 * plain section header.
 */
package com.seldenix.menu.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.adapter.BannerAdapter;
import com.seldenix.adapter.PopularAdapter;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.helper.AppUtil;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.model.MenuSection;
import com.seldenix.views.GroupViewHolder;
import com.seldenix.views.ItemGroup;

import java.util.List;

public class ExpandableSectionViewHolder extends GroupViewHolder implements ValueConsumer {
    private LinearLayout expandableLayout;
    private LinearLayout emptyLayout;
    private LinearLayout popLayout;
    private TextView sectionTitle;
    private LinearLayout sectionLayout;
    private TextView arrowText;
    private List<? extends ItemGroup> sections;
    private Activity activity;
    private MenuItemHolder.ChangeListener sectionCallback;
    private HomeFragment listener;
    private RecyclerView bannerRecycler;
    private RecyclerView popularRecycler;
    private PopularAdapter popularAdapter;

    public ExpandableSectionViewHolder(View itemView, Activity activity, List<? extends ItemGroup> sections, HomeFragment listener, MenuItemHolder.ChangeListener sectionCallback) {
        super(itemView);
        this.activity = activity;
        this.sections = sections;
        this.listener = listener;
        this.sectionCallback = sectionCallback;
        expandableLayout = itemView.findViewById(R.id.expandable_section_ll);
        emptyLayout = itemView.findViewById(R.id.empty_ll);
        popLayout = itemView.findViewById(R.id.pop_ll);
        sectionTitle = itemView.findViewById(R.id.section_txt);
        sectionLayout = itemView.findViewById(R.id.section_ll);
        arrowText = itemView.findViewById(R.id.arrow_section_txt);
        bannerRecycler = itemView.findViewById(R.id.banner_recycler);
        popularRecycler = itemView.findViewById(R.id.popular_recycler);

        bannerRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        popularRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        // The fragment's flag is read only once, here, so a holder keeps this visibility even if
        // the flag changes later.
        if(listener.isSectionVariantFlow()){
            expandableLayout.setVisibility(View.GONE);
        }else {
            expandableLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(Labeled any) {
        // instanceof is false for null and for other types, and in both cases nothing is updated.
        if(any instanceof MenuSection){
            MenuSection section = (MenuSection) any;
            if(section != null){
                sectionTitle.setText(AppUtil.capitalizeWords(section.getSectionName()));
                // The arrow points up while the section reports itself visible and down otherwise.
                if(section.isVisible()){
                    arrowText.setText(activity.getString(R.string.fa_angle_up));
                }else{
                    arrowText.setText(activity.getString(R.string.fa_angle_down));
                }
            }
        }
    }

    @Override
    public void onExpandChanged(boolean expanded) {
        // The superclass is called first, and the arrow is then redrawn to match the new state.
        super.onExpandChanged(expanded);
        if(expanded){
            arrowText.setText(activity.getString(R.string.fa_angle_up));
        }else{
            arrowText.setText(activity.getString(R.string.fa_angle_down));
        }
    }

    public void bindSection(MenuSection menuSection){
        if(menuSection != null){
            // Choices take priority. For example, a section with 2 choices and 5 items shows only
            // the banner strip and hides everything else.
            if (menuSection.getChoices() != null && menuSection.getChoices().size() > 0){
                BannerAdapter bannerAdapter = new BannerAdapter(activity, menuSection.getChoices(), listener);
                bannerRecycler.setAdapter(bannerAdapter);
                bannerRecycler.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                popularRecycler.setVisibility(View.GONE);
                sectionLayout.setVisibility(View.GONE);
                popLayout.setVisibility(View.GONE);
            }else if(menuSection.getItems() != null && menuSection.getItems().size() > 0){
                emptyLayout.setVisibility(View.GONE);

                boolean isBusy = HomeActivity.isBusy;
                // A new PopularAdapter is made on every bind and kept in the field, replacing the
                // earlier one.
                popularAdapter = new PopularAdapter(activity, menuSection.getItems(), listener, sectionCallback);
                popularRecycler.setAdapter(popularAdapter);
                popularRecycler.setVisibility(View.VISIBLE);

                bannerRecycler.setVisibility(View.GONE);
                sectionLayout.setVisibility(View.GONE);
                popLayout.setVisibility(View.VISIBLE);
                // Sets the static HomeActivity flag after the popular strip is bound; this holder
                // never sets it back.
                HomeActivity.isBusy = true;
            }else if(menuSection.isExpanded()){
                // An expanded section with no choices and no items shows the empty notice. The
                // banner strip is hidden in this branch.
                emptyLayout.setVisibility(View.VISIBLE);
                bannerRecycler.setVisibility(View.GONE);
                popularRecycler.setVisibility(View.GONE);
                sectionLayout.setVisibility(View.GONE);
                popLayout.setVisibility(View.GONE);
            }else {
                emptyLayout.setVisibility(View.GONE);
                bannerRecycler.setVisibility(View.GONE);
                popLayout.setVisibility(View.GONE);
                popularRecycler.setVisibility(View.GONE);
                // Header branch only: the title is shown again, and the section's visibility flag
                // decides below whether it is expanded or collapsed.
                sectionLayout.setVisibility(View.VISIBLE);
                sectionTitle.setText(AppUtil.capitalizeWords(menuSection.getSectionName()));
                // expand and collapse come from GroupViewHolder and also trigger onExpandChanged,
                // which redraws the arrow.
                if (menuSection.isVisible()) {
                    expand();
                } else {
                    collapse();
                }
            }
        }
    }
}
