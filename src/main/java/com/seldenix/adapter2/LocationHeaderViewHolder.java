/*
 * Holds the header views of a location screen: two images, a title, a subtitle, an "or" layout, a
 * separator and a containing layout. They are all looked up once in the constructor, so the
 * adapter can fill them through the getters without repeating findViewById. The fields are
 * package-private, so code in the same package can also reach them directly, including the
 * separator, which has no getter.
 */
package com.seldenix.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;

public class LocationHeaderViewHolder extends RecyclerView.ViewHolder {

    ImageView headerImage;
    ImageView logoImage;
    LinearLayout orLayout;
    TextView titleText;
    TextView subtitleText;
    LinearLayout headerLayout;
    View separator;

    public LocationHeaderViewHolder(View v) {
        super(v);

        headerImage = (ImageView) v.findViewById(R.id.loc_header_img);
        orLayout = (LinearLayout) v.findViewById(R.id.or_ll);
        titleText = (TextView) v.findViewById(R.id.loc_title_txt);
        subtitleText = (TextView) v.findViewById(R.id.loc_subtitle_txt);
        separator = v.findViewById(R.id.sep);
        headerLayout = (LinearLayout) v.findViewById(R.id.header_ll);
        logoImage = (ImageView) v.findViewById(R.id.logo);
    }

    public ImageView getHeaderImage() {
        return headerImage;
    }

    public ImageView getLogoImage() {
        return logoImage;
    }

    public LinearLayout getOrLayout() {
        return orLayout;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getSubtitleText() {
        return subtitleText;
    }

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }
}
