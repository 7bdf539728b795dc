/*
 * Binds one full-width menu banner image with a fixed height. The creator passes in the banner
 * list, and the constructor's tap handler looks up the banner at this holder's current adapter
 * position in that list. bind loads the image of a given banner. A tap dispatches on the banner's
 * action type, or on its banner type when the action type is empty.
 */
package com.seldenix.menu.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.MenuSection;
import com.seldenix.model.home.Banner;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder{
    private ImageView bannerImage;
    private TextView titleView;
    private Activity activity;
    /**
     * List shared with the creator. A tap at adapter position i acts on banners.get(i), so the
     * list must line up with the adapter's positions.
     */
    private List<Banner> banners;
    private RelativeLayout.LayoutParams layoutParams;
    private HomeFragment listener;

    public BannerViewHolder(View itemView, final Activity activity, final List<Banner> banners, HomeFragment listener) {
        super(itemView);
        this.listener = listener;
        this.activity = activity;
        this.banners = banners;

        // Built once and reused on every bind: full width and 260 dp high, converted to pixels for
        // this activity.
        this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(activity, 260));
        titleView = itemView.findViewById(R.id.banner_title_txt);
        bannerImage = itemView.findViewById(R.id.banner_img);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at tap time, so it follows moves since binding.
                // NO_POSITION, for a holder that is detached or waiting on layout, drops the tap.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Banner item = banners.get(position);
                String actionType = item.getActionType();
                if(!TextUtils.isEmpty(actionType)) {
                    // "1" shows a promo dialog. "3" scrolls the fragment to the section named by
                    // the action value. "5" opens a web view titled with title2. "2", "4" and any
                    // other value do nothing.
                    switch (actionType) {
                        case "1":
                            if(activity != null) {
                                DialogUtils.showPromoDialog(activity, item);
                            }
                            break;
                        case "2":
                            break;
                        case "3":
                            if(TextUtils.isEmpty(item.getActionValue())){
                                return;
                            }
                            MenuSection menuSection = new MenuSection();
                            menuSection.setId(item.getActionValue());
                            // Unlike the home carousel, action "3" here scrolls within the
                            // fragment instead of showing a location.
                            listener.scrollToItem(menuSection.getId());
                            break;
                        case "4":
                            break;
                        case "5":
                            if(!TextUtils.isEmpty(item.getActionValue())){
                                NavigationHelper.openCustomWebView(activity, item.getActionValue(), item.getTitle2());
                            }
                            break;
                    }
                }else{
                    // No action type: fall back to the banner type
                    if(item != null){
                        // Only banner type "1" reacts, by showing the promo dialog.
                        switch (item.getBannerType()){
                            case "1":
                                DialogUtils.showPromoDialog(activity, item);
                                break;
                        }
                    }
                }

            }
        });
    }

    public ImageView getBannerImage() {
        return bannerImage;
    }

    /**
     * Nothing is updated unless the banner has an image URL; otherwise the views keep their
     * earlier state.
     */
    public void bind(Banner item){
        if(item != null && !TextUtils.isEmpty(item.getImage())){
            if(!TextUtils.isEmpty(item.getTitle2())){
                titleView.setVisibility(View.GONE);
                titleView.setText(item.getTitle2());
            }else{
                titleView.setVisibility(View.GONE);
            }
            Picasso.get().load(item.getImage())
                    .into(getBannerImage());

            getAdapterPosition();
            banners.size();
            // The fixed 260 dp layout params go onto the image on every successful bind.
            getBannerImage().setLayoutParams(layoutParams);
        }
    }

}
