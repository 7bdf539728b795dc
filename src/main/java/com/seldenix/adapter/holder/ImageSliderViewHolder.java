/*
 * Binds a home-feed row that shows a Listing's banners as an image slider under an optional
 * header. Each onResult call with a Listing copies its banner list into a field, builds one slide
 * per banner in the same order, and installs a click listener. That listener maps a tapped slide
 * position back to the banner at the same index.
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
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.DialogUtils;
import com.seldenix.model.home.Banner;
import com.seldenix.model.feed.Listing;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private ImageSlider imageSlider;
    private TextView titleView;
    private LinearLayout headerLayout;
    private ImageView headerIcon;
    private Activity activity;
    private AppPreferences progressHelper;
    /**
     * Banners from the latest Listing. The click listener indexes this list by slide position, so
     * it must stay in the same order as the slides.
     */
    private List<Banner> banners;

    public ImageSliderViewHolder(View itemView, Activity activity, HomeFragment2 callback) {
        super(itemView);
        this.activity = activity;
        this.progressHelper = new AppPreferences(activity);

        imageSlider = itemView.findViewById(R.id.image_slider);
        headerLayout = itemView.findViewById(R.id.header_ll);
        titleView = itemView.findViewById(R.id.list_title);
        headerIcon = itemView.findViewById(R.id.header_icon);

    }

    @Override
    public void onResult(Labeled any) {
        if(any != null && any instanceof Listing){
            Listing item = (Listing) any;
            // The list must not be null, because its size drives the slide loop below.
            banners = item.getItemsBanners();

            if(!TextUtils.isEmpty(item.getTitle3())){
                headerLayout.setVisibility(View.VISIBLE);
                titleView.setText(item.getTitle3());
            }else{
                headerLayout.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.getIcons())){
                headerIcon.setVisibility(View.VISIBLE);
                Picasso.get().load(item.getIcons())
                        .into(headerIcon);
            }else{
                headerIcon.setVisibility(View.GONE);
            }

            // One slide per banner in list order. With three banners the slides are positions 0 to
            // 2, and a tap on position 1 reads banners.get(1).
            List<SlideModel> slideModels=new ArrayList<>();

            for (int i = 0; i < banners.size(); i++){
                slideModels.add(new SlideModel(item.getItemsBanners().get(i).getImage()));
            }

            imageSlider.setImageList(slideModels,true);

            // A new listener replaces the earlier one on each bind, so taps always resolve against
            // the latest banner list.
            imageSlider.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemSelected(int position) {
                    DebugLog.Logger.logError("CB", "onItemSelected - "+position);
                    String bannerType = banners.get(position).getBannerType();
                    // Only banner type "1" acts, by showing the promo dialog; any other type is
                    // only logged by the line above.
                    switch (bannerType){
                        case "1":
                            DebugLog.Logger.logError("CB", "onItemSelected BANNER_TYPE_1");
                            DialogUtils.showPromoDialog(activity, banners.get(position));
                            break;
                    }
                }
            });
        }
    }
}
