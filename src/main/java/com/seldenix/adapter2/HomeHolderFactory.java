/*
 * Maps each HomeLayoutType to a RecyclerView holder for the home screen, pairing a holder class
 * with the view inflated for that type. createHolder picks the holder and calls inflateLayout with
 * the same type, so the two switches must agree on which types they handle. The activity and
 * fragment go to every holder that takes them, and NestedListViewHolder also gets the change
 * listener. Several types share one layout resource and differ only in their holder or in an extra
 * argument passed to it.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.adapter.holder.CarouselViewHolder;
import com.seldenix.adapter.holder.FavouriteViewHolder;
import com.seldenix.adapter.holder.GridListViewHolder;
import com.seldenix.adapter.holder.HomeBannerViewHolder;
import com.seldenix.adapter.holder.ImageSliderViewHolder;
import com.seldenix.adapter.holder.NestedListViewHolder;
import com.seldenix.adapter.holder.OrderTrackingViewHolder;
import com.seldenix.adapter.holder.OutletListViewHolder;
import com.seldenix.adapter.holder.ProfileProgressViewHolder;
import com.seldenix.adapter.holder.BusinessViewHolder;
import com.seldenix.menu.adapter.ActivityViewHolder;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.Selectable;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.ItemUtils.HomeLayoutType;

import java.util.ArrayList;

public class HomeHolderFactory {

    /**
     * Returns a new, unbound holder for the view type the adapter chose. A type with a case here
     * but none in inflateLayout would get a bare View with no children, so a new type needs a case
     * in both switches.
     */
    public static RecyclerView.ViewHolder createHolder(Activity activity, ViewGroup parent, HomeLayoutType layoutType, HomeFragment2 fragment,
                                              ArrayList<Labeled> items, MenuItemHolder.ChangeListener changeListener,
                                              Selectable selectable) {
        switch (layoutType) {
            case LAYOUT_HOME_BANNER_1X1:
                return new HomeBannerViewHolder(inflateLayout(parent, layoutType), activity, fragment);
            case LAYOUT_HOME_CROUSEL:
                // CROUSEL and SAFETY_MEASURES both build a CarouselViewHolder on
                // home_crousel_v2_layout; only the string argument, "2" here and "13" below, tells
                // them apart.
                return new CarouselViewHolder(inflateLayout(parent, layoutType), activity, fragment, "2");
            case LAYOUT_HOME_INFO:
                return new BusinessViewHolder(inflateLayout(parent, layoutType), activity, fragment);
            case LAYOUT_HOME_LIST_2XN:
                // Both grid cases inflate home_list_v2_layout and use GridListViewHolder; the
                // trailing number, 2 for LIST_2XN and 1 for LIST_3XN, is the only difference
                // between them.
                return new GridListViewHolder(inflateLayout(parent, layoutType), activity, fragment, 2);
            case LAYOUT_HOME_LIST_3XN:
                return new GridListViewHolder(inflateLayout(parent, layoutType), activity, fragment, 1);
            case LAYOUT_HOME_SIMPLE_LIST:
                return new NestedListViewHolder(inflateLayout(parent, layoutType), activity, fragment, changeListener);
            case LAYOUT_HOME_NEW_OUTLET:
                return new OutletListViewHolder(inflateLayout(parent, layoutType), activity, fragment);
            case LAYOUT_HOME_ORDER_TRACKING:
                return new OrderTrackingViewHolder(inflateLayout(parent, layoutType), activity, fragment);
            case LAYOUT_HOME_CROUSEL_BANNER:
                return new ImageSliderViewHolder(inflateLayout(parent, layoutType), activity, fragment);
            case LAYOUT_HOME_PROFILE_COMPLETE:
                return new ProfileProgressViewHolder(inflateLayout(parent, layoutType), activity, fragment);
            case LAYOUT_HOME_SAFETY_MEASURES:
                return new CarouselViewHolder(inflateLayout(parent, layoutType), activity, fragment, "13");
            case LAYOUT_HOME_FAV_ITEMS:
               return new FavouriteViewHolder(inflateLayout(parent, layoutType), activity, fragment);
            // DIVIDER and every type without its own case fall through to ActivityViewHolder; for
            // a type that inflateLayout does not list, the view it wraps is an empty View.
            case LAYOUT_HOME_DIVIDER:
            default:
                return new ActivityViewHolder(inflateLayout(parent, layoutType), activity);

        }

    }


    /**
     * Inflates against parent with attachToRoot false, so the view gets layout params suited to
     * the RecyclerView but is left for the RecyclerView itself to attach.
     */
    private static View inflateLayout(ViewGroup parent, HomeLayoutType layoutType) {
        switch (layoutType) {
            case LAYOUT_HOME_BANNER_1X1:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner_v2_layout, parent, false);
            case LAYOUT_HOME_CROUSEL:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_crousel_v2_layout, parent, false);
            case LAYOUT_HOME_INFO:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_info_v2_layout, parent, false);
            case LAYOUT_HOME_PROFILE_COMPLETE:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_profile_complete_layout, parent, false);
            case LAYOUT_HOME_LIST_3XN:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_v2_layout, parent, false);
            case LAYOUT_HOME_LIST_2XN:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_v2_layout, parent, false);
            case LAYOUT_HOME_SIMPLE_LIST:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_v2_layout, parent, false);
            case LAYOUT_HOME_NEW_OUTLET:
                // NEW_OUTLET and ORDER_TRACKING inflate the same order tracking layout and differ
                // only in the holder built on it.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_order_tracking_layout, parent, false);
            case LAYOUT_HOME_ORDER_TRACKING:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_order_tracking_layout, parent, false);
            case LAYOUT_HOME_CROUSEL_BANNER:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_crousel_banner_layout, parent, false);
            case LAYOUT_HOME_SAFETY_MEASURES:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_crousel_v2_layout, parent, false);
            case LAYOUT_HOME_FAV_ITEMS:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fav_layout, parent, false);
            case LAYOUT_HOME_DIVIDER:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_divider_layout, parent, false);
            default:
                // Types without a layout fall back to a plain View built from the parent's
                // context, so the caller never receives a null view.
                return new View(parent.getContext());
        }
    }
}
