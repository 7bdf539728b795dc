/*
 * Binds the profile-completion card: a title, a promo line, a call-to-action button and a progress
 * bar with its percentage text. The button's tap handler is fixed at construction and always opens
 * the profile update screen. onResult fills all the text and the progress from a Listing.
 */
package com.seldenix.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.seldenix.R;
import com.seldenix.callback.Labeled;
import com.seldenix.callback.ValueConsumer;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.feed.Listing;

public class ProfileProgressViewHolder extends RecyclerView.ViewHolder implements ValueConsumer {
    private RoundCornerProgressBar progressBar;
    private TextView titleView;
    private TextView promoText;
    private TextView percentText;
    private TextView ctaButton;
    private AppPreferences progressHelper;
    private Activity activity;

    public ProfileProgressViewHolder(View itemView, Activity activity, HomeFragment2 callback) {
        super(itemView);
        this.activity = activity;
        this.progressHelper = new AppPreferences(activity);
        progressBar = itemView.findViewById(R.id.profile_progress);
        percentText = itemView.findViewById(R.id.profile_per_txt);
        ctaButton = itemView.findViewById(R.id.profile_cta);
        titleView = itemView.findViewById(R.id.profile_title);
        promoText = itemView.findViewById(R.id.profile_promotext);

        // The handler ignores the bound Listing, so it behaves the same whatever was bound.
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.openUpdateProfile(activity);
            }
        });
    }

    @Override
    public void onResult(Labeled any) {
        // Any value other than a Listing leaves the card as it was.
        if(any != null && any instanceof Listing){
            Listing item = (Listing) any;
            if(item != null){
                // Each text is set directly, with no visibility toggling, so an empty field shows
                // as a blank view rather than hiding it.
                titleView.setText(item.getTitle3());
                promoText.setText(item.getPromoText());
                ctaButton.setText(item.getCta());
                // The completion value is shown as text with a percent sign, for example "60"
                // becomes "60%". It must parse as a float for the progress bar, otherwise the
                // bar shows no progress.
                percentText.setText(item.getCompletePct() + "%");
                // AppUtil.isNumeric decides whether to parse; for example "60" gives a progress of
                // 60.0.
                progressBar.setProgress(AppUtil.isNumeric(item.getCompletePct()) ? Float.parseFloat(item.getCompletePct()) : 0);
            }
        }
    }
}
