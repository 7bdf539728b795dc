/*
 * Stand-in for com.denzcoskun.imageslider.ImageSlider (denzcoskun ImageSlideshow library, not
 * served by any registry here). Only what the app uses: a ViewPager with one ImageView per slide,
 * each loaded from its URL through Picasso, and a listener told which slide was tapped.
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {
    private final ViewPager viewPager;
    private final List<SlideModel> slides = new ArrayList<>();
    private boolean centerCrop;
    private ItemClickListener itemClickListener;

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is a bare ViewPager with no page indicator or auto-cycling, and attrs only reaches
        // FrameLayout; the library draws indicator dots and can cycle slides from its attributes.
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new SlideAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces all slides; centerCrop fills each slide with its image, otherwise it fits inside. */
    public void setImageList(List<SlideModel> imageList, boolean centerCrop) {
        slides.clear();
        slides.addAll(imageList);
        this.centerCrop = centerCrop;
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            String imageUrl = slides.get(position).getImageUrl();
            // A slide without a URL stays blank (Picasso refuses an empty path).
            if (!TextUtils.isEmpty(imageUrl)) {
                RequestCreator request = Picasso.get().load(imageUrl).fit();
                if (centerCrop) {
                    request.centerCrop();
                } else {
                    request.centerInside();
                }
                request.into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt after setImageList, as the slides may have changed.
            return POSITION_NONE;
        }
    }
}
