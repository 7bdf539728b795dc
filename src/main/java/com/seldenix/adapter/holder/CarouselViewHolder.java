/*
 * Binds one home-feed row that shows either a run of tappable banner cards or, when the section
 * key is "13", a list of safety-measure entries. Both kinds of row fill the same LinearLayout
 * container, with one inflated child view per entry. The constructor finds the views and attaches
 * the "know more" tap handler once. onResult later stores the incoming Listing in the item field,
 * and that handler reads the field at tap time. Every onResult call rebuilds the container from
 * scratch. A tap on a banner card dispatches on the banner's action type and falls back to its
 * banner type when the action type is empty.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.MenuSection;
import com.seldenix.model.home.Banner;
import com.seldenix.model.feed.Listing;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarouselViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private LinearLayout container;
    private LinearLayout headerLayout;
    private TextView titleView;
    private LinearLayout knowMoreLayout;
    private ImageView headerIcon;
    /**
     * Latest Listing received by onResult. The know-more handler shares it and ignores taps while
     * it is still null.
     */
    private Listing item;
    private Activity activity;
    private com.seldenix.fragment.HomeFragment2 itemClickListener;
    /**
     * Fixed at construction and compared with "13" on every onResult call, so it must not be null.
     */
    private String sectionKey;

    public CarouselViewHolder(View itemView, Activity activity, HomeFragment2 itemClickListener, String sectionKey) {
        super(itemView);
        this.activity = activity;
        this.sectionKey = sectionKey;
        container =  itemView.findViewById(R.id.crousel_ll);
        headerLayout = itemView.findViewById(R.id.header_ll);
        titleView = itemView.findViewById(R.id.list_title);
        headerIcon = itemView.findViewById(R.id.header_icon);
        knowMoreLayout = itemView.findViewById(R.id.know_more_ll);
        this.itemClickListener = itemClickListener;

        knowMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come before the first Listing has been bound do nothing.
                if(item != null) {
                    NavigationHelper.openSafetyMeasures(activity, item.getSafetyMeasure());

                }
            }
        });

    }

    @Override
    public void onResult(Labeled any) {
        // Values that are not a Listing leave the holder and its views exactly as they were.
        if (any != null && any instanceof Listing) {
            item = (Listing) any;

            // TextUtils.isEmpty treats null and "" alike, so either one hides the whole header
            // layout, not just the title.
            if (!TextUtils.isEmpty(item.getTitle3())) {
                headerLayout.setVisibility(View.VISIBLE);
                titleView.setText(item.getTitle3());
            } else {
                headerLayout.setVisibility(View.GONE);
            }

            // The icon is hidden on its own, so a row can show a title with no icon.
            if (!TextUtils.isEmpty(item.getIcons())) {
                headerIcon.setVisibility(View.VISIBLE);
                Picasso.get().load(item.getIcons())
                        .into(headerIcon);
            } else {
                headerIcon.setVisibility(View.GONE);
            }

            // Section "13" lists safety measures instead of carousel banners
            if (sectionKey.equals("13")) {
                knowMoreLayout.setVisibility(View.VISIBLE);
                addSafetyItems(item.getSafetyMeasure());
            } else {
                knowMoreLayout.setVisibility(View.GONE);
                Listing listing = item;
                if (listing != null) {
                    addCarouselItems(listing.getItemsBanners());
                }
            }
        }
    }

    /**
     * An empty or null list clears the previously added views and adds none.
     */
    private void addSafetyItems(List<com.seldenix.model.Banner> safetyMeasures){

        // The container is cleared before the empty check, so an empty list leaves it blank and a
        // recycled holder never appends to its old rows.
        container.removeAllViews();
        if(safetyMeasures == null || safetyMeasures.isEmpty()){
            return;
        }

        for(int i = 0; i < safetyMeasures.size(); i++){

            // The view is inflated with a null parent, so layout attributes on the item layout's
            // root are not applied; addView gives it the container's default params.
            View itemView = activity.getLayoutInflater().inflate(R.layout.safety_measure_item_layout, null);
            ImageView safetyImage = (ImageView) itemView.findViewById(R.id.safety_img);
            TextView safetyTitle = (TextView) itemView.findViewById(R.id.safety_title_txt);
            TextView safetyDesc = (TextView) itemView.findViewById(R.id.safety_desc_txt);

            com.seldenix.model.Banner safety = safetyMeasures.get(i);
            // Without an image URL the picture is hidden, and the entry collapses to its title and
            // description.
            if(!TextUtils.isEmpty(safety.getImage())){
                safetyImage.setVisibility(View.VISIBLE);
                Picasso.get().load(safety.getImage())
                        .into(safetyImage);
            }else{
                safetyImage.setVisibility(View.GONE);
            }
            safetyTitle.setText(safety.getTitle());
            safetyDesc.setText(safety.getDescription());
            container.addView(itemView);
        }

    }

    /**
     * A null or empty list clears the old cards and adds none.
     */
    private void addCarouselItems(List<Banner> banners){
        container.removeAllViews();
        if(banners == null || banners.isEmpty()){
            return;
        }

        int i = 0;

        for(i = 0; i < banners.size(); i++){

            View itemView = activity.getLayoutInflater().inflate(R.layout.crousel_item_layout, null);
            RoundedImageView carouselImage = (RoundedImageView) itemView.findViewById(R.id.crousel_img);
            TextView carouselTitle = (TextView) itemView.findViewById(R.id.title_txt);

            // A missing image or title leaves that view as the fresh inflation made it, because
            // each card is newly inflated.
            if(!TextUtils.isEmpty(banners.get(i).getImage())) {
                Picasso.get().load(banners.get(i).getImage())
                        .into(carouselImage);
            }

            if(!TextUtils.isEmpty(banners.get(i).getTitle2())){
                carouselTitle.setText(banners.get(i).getTitle2());
            }

            // Effectively-final copy of the index for the anonymous listener. At tap time it reads
            // banners.get(finalI), so the third card (finalI = 2) acts on the third banner of the
            // list passed to this call.
            int finalI = i;
            carouselImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    String actionType = banners.get(finalI).getActionType();
                    if(!TextUtils.isEmpty(actionType)){
                        // "1" shows a promo dialog. "3" asks the fragment to show a location. "5"
                        // opens a web view titled with title2. "12" starts the image picker. "2",
                        // "4" and any other value do nothing.
                        switch (actionType){
                            case "1":
                                if(activity != null) {
                                    DialogUtils.showPromoDialog(activity, banners.get(finalI));
                                }
                                break;
                            case "2":
                                break;
                            case "3":
                                // Without an action value there is no target, so the tap is
                                // dropped.
                                if(TextUtils.isEmpty(banners.get(finalI).getActionValue())){
                                    return;
                                }
                                // The action value goes into a MenuSection and is read back with
                                // getId before it is passed to showLocation.
                                MenuSection menuSection = new MenuSection();
                                menuSection.setId(banners.get(finalI).getActionValue());
                                itemClickListener.showLocation(menuSection.getId());
                                break;
                            case "4":
                                break;
                            case "5":
                                if(!TextUtils.isEmpty(banners.get(finalI).getActionValue())){
                                    // The web view is titled with the banner's title2 and loads
                                    // the action value as its address.
                                    NavigationHelper.createWebView(activity, banners.get(finalI).getTitle2())
                                            .show(banners.get(finalI).getActionValue());
                                }
                                break;
                            case "12":
                                // Opens the image picker
                                ImagePicker.Companion.with(activity)
                                        .compress(1024)
                                        .maxResultSize(1080, 1080)
                                        .start();
                                break;
                        }
                    }else{
                        // No action type: fall back to the banner type
                        if(banners.get(finalI).getBannerType() != null) {
                            // Only banner type "1" reacts, by showing the promo dialog; a null
                            // banner type skips the switch.
                            switch (banners.get(finalI).getBannerType()){
                                case "1":
                                    if(activity != null) {
                                        DialogUtils.showPromoDialog(activity, banners.get(finalI));
                                    }
                                    break;
                            }
                        }
                    }

                }
            });

            container.addView(itemView);
        }
    }

}
