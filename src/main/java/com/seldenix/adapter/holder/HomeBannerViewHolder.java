/*
 * Binds a single large home banner with an optional title and header icon, and makes the banner
 * image tappable. onResult stores the Listing in the item field and loads its images. The tap
 * handler is attached once in the constructor, reads the stored item at tap time and does nothing
 * until a Listing has been bound.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.MenuSection;
import com.seldenix.model.feed.Listing;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

public class HomeBannerViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private TextView titleView;
    private ImageView bannerView;
    private ImageView iconView;
    private Activity activity;
    /**
     * Shared between onResult, which sets it, and the tap handler, which reads it. It stays null
     * until the first Listing arrives.
     */
    private Listing item = null;


    /**
     * The fragment is captured by the tap handler and is used only for the "1" action.
     */
    public HomeBannerViewHolder(View itemView, Activity activity, HomeFragment2 fragment) {
        super(itemView);
        this.activity = activity;
        titleView = itemView.findViewById(R.id.title_txt);
        iconView = itemView.findViewById(R.id.header_icon);
        bannerView = itemView.findViewById(R.id.home_banner_v2_img);

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(item == null){
                    return;
                }

                // An empty action type makes the tap do nothing; unlike the carousel cards, there
                // is no fallback to a banner type.
                if(!TextUtils.isEmpty(item.getActionType())){

                    // "1" shows the location named by the action value. "2" opens the action value
                    // as a link. "12" starts the image picker. Any other value is ignored.
                    if(item.getActionType().equals("1")){
                        if(TextUtils.isEmpty(item.getActionValue())){
                            return;
                        }
                        MenuSection menuSection = new MenuSection();
                        menuSection.setId(item.getActionValue());
                        fragment.showLocation(menuSection.getId());
                    }else if(item.getActionType().equals("2")){
                        if(!TextUtils.isEmpty(item.getActionValue())){
                            // A missing isExternal flag or "0" opens the link in the in-app web
                            // view titled with title3. Any other non-empty flag, for example "1",
                            // hands the link to the browser.
                            if(!TextUtils.isEmpty(item.getIsExternal())){
                                if(item.getIsExternal().equals("0")){
                                    NavigationHelper.openCustomWebView(activity, item.getActionValue(), item.getTitle3());
                                }else {
                                    NavigationHelper.openUrlInBrowser(activity, item.getActionValue());
                                }
                            }else {
                                NavigationHelper.openCustomWebView(activity, item.getActionValue(), item.getTitle3());
                            }
                        }
                    } else if(item.getActionType().equals("12")){
                        // Opens the image picker
                        ImagePicker.Companion.with(activity)
                                .compress(1024)
                                .maxResultSize(1080, 1080)
                                .start();
                    }


                }

            }
        });

    }

    @Override
    public void onResult(Labeled any) {
        if(any != null && any instanceof Listing){
            item = (Listing) any;
            if(item != null){
                // Without a banner URL the image view is not touched, so it keeps whatever it
                // showed before.
                if(!TextUtils.isEmpty(item.getBanner())){
                    Picasso.get().load(item.getBanner())
                            .into(bannerView);
                }
                if(!TextUtils.isEmpty(item.getTitle3())){
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(item.getTitle3());
                }else{
                    titleView.setVisibility(View.GONE);
                }
                // The icon is shown or hidden independently of the title.
                if(!TextUtils.isEmpty(item.getIcons())){
                    iconView.setVisibility(View.VISIBLE);
                    Picasso.get().load(item.getIcons())
                            .into(iconView);
                }else{
                    iconView.setVisibility(View.GONE);
                }
            }
        }
    }
}
