/*
 * Binds a menu-section card, its image and name, and routes taps on it. Two constructors serve two
 * owners, the home feed fragment and the API menu fragment, and each one sets only its own owner
 * field and wires its own click handler. bindSection stores the section that the handler reads
 * later, so a tap before any bind, or after binding null, does nothing. Depending on the feed
 * flow, and for the API owner also isApiDriven(), a tap either starts MenuSectionVariantsActivity
 * for a result or is handed back to the owning fragment.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.MenuSectionVariantsActivity;
import com.seldenix.fragment.ApiMenuFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.MenuSection;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    private CardView card;

    private ApiMenuFragment callback;

    private Activity activity;
    private HomeFragment2 listener;
    private ImageView sectionImage;
    private AppPreferences prefs;

    private TextView nameText;
    /**
     * Set only by bindSection. Both click handlers read it at tap time, so a recycled holder acts
     * on the section it was last bound to.
     */
    private MenuSection item = null;

    public SectionViewHolder(View itemView, Activity activity, List<MenuSection> list, HomeFragment2 listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        prefs = new AppPreferences(activity);
        card = (CardView) itemView.findViewById(R.id.section_card);
        sectionImage = (ImageView) itemView.findViewById(R.id.section_img);
        nameText = (TextView) itemView.findViewById(R.id.section_name_txt);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the field on each click, rather than capturing a section in the
                // constructor, lets one listener serve every section the holder is rebound to.
                final MenuSection item = SectionViewHolder.this.item;
                if (item != null) {
                    // A missing feed flow counts as "0"; "1" opens the section's variants screen
                    String feedFlow = prefs.getBusiness().getFeedFlow() == null ? "0" : prefs.getBusiness().getFeedFlow();
                    if(feedFlow.equals("1")){
                        Intent intent = new Intent(activity, MenuSectionVariantsActivity.class);
                        intent.putExtra("menu_section_model", item);
                        intent.putExtra("isSectionVariantFeedFlow", true);
                        intent.putExtra("title", item.getSectionName());
                        intent.putExtra("source", "section");
                        // The variants screen receives the section itself, its name as the title
                        // and "section" as the source. Its result comes back to the activity's
                        // onActivityResult under request code 122.
                        activity.startActivityForResult(intent, 122);
                    }else {
                        // Any feed flow other than "1", including a missing one, passes only the
                        // section id to the home fragment.
                        listener.showLocation(item.getId());
                    }

                }
            }
        });

    }


    public SectionViewHolder(View itemView, Activity activity, List<MenuSection> list, ApiMenuFragment callback) {
        super(itemView);
        this.activity = activity;
        this.callback = callback;

        prefs = new AppPreferences(activity);
        card = (CardView) itemView.findViewById(R.id.section_card);
        sectionImage = (ImageView) itemView.findViewById(R.id.section_img);
        nameText = (TextView) itemView.findViewById(R.id.section_name_txt);
        card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final MenuSection item = SectionViewHolder.this.item;
                if (item != null) {
                    String feedFlow = prefs.getBusiness().getFeedFlow() == null ? "0" : prefs.getBusiness().getFeedFlow();
                    // On this path the variants screen needs both isApiDriven() true and a feed
                    // flow of "1". For example, isApiDriven() false with a feed flow of "1" still
                    // calls handleSectionClick with the whole section.
                    boolean overrideFeedFlow = callback.isApiDriven();
                    if(overrideFeedFlow && feedFlow.equals("1")){
                        Intent intent = new Intent(activity, MenuSectionVariantsActivity.class);
                        intent.putExtra("menu_section_model", item);
                        intent.putExtra("isSectionVariantFeedFlow", true);
                        intent.putExtra("title", item.getSectionName());
                        intent.putExtra("source", "section");
                        activity.startActivityForResult(intent, 122);
                    }else {
                        callback.handleSectionClick(item);
                    }

                }

            }
        });
    }


    /**
     * Binding null still replaces the stored item, so later taps are ignored, but the image and
     * name keep their previous content.
     */
    public void bindSection(MenuSection menuSection) {
        this.item = menuSection;
        if (menuSection != null) {
            // A non-empty image name is appended to a fixed remote upload path; otherwise a
            // bundled placeholder drawable is loaded. The image view is made visible in both
            // cases.
            if(!TextUtils.isEmpty(menuSection.getImage())){
                sectionImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load("https://static.media.example/uploads/5503/" + menuSection.getImage())
                        .into(sectionImage);
            } else{
                Picasso.get()
                        .load(R.drawable.test_por_img)
                        .into(sectionImage);
                sectionImage.setVisibility(View.VISIBLE);
            }
            // The name is set last, after the image load has been queued; Picasso loads
            // asynchronously, so the image can appear after the text.
            nameText.setText(menuSection.getSectionName());
        }
    }
}
