/*
 * Shows one notification as a card and hides the title, time, banner, description and action
 * button whenever the matching field is empty. bindNotification fills the views. The single click
 * listener set up at construction looks the notification up again in the shared list and, by its
 * action type, opens a promo dialog, an in-app web view or the browser. The list passed in must be
 * the one the adapter positions refer to.
 */
package com.seldenix.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.helper.DateUtils;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.home.Banner;
import com.seldenix.model.notification.Notification2;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText, descText, timeText, viewButton;
    private ImageView bannerImage;
    private Activity activity;
    private List<Notification2> notifications;

    public NotificationViewHolder(final View itemView, Activity activity, List<Notification2> notifications) {
        super(itemView);
        this.activity = activity;
        this.notifications = notifications;
        // The click listener is attached once here rather than on each bind, which is why it looks
        // up its data by position instead of capturing a notification.
        initViews(itemView);

    }

    private void initViews(View itemView) {
        viewButton = itemView.findViewById(R.id.view_txt);
        descText = itemView.findViewById(R.id.noti_desc_txt);
        titleText = itemView.findViewById(R.id.noti_title_txt);
        timeText = itemView.findViewById(R.id.noti_time_txt);
        bannerImage = itemView.findViewById(R.id.banner_img);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from getAdapterPosition() when the click happens, so the notification is the
                // one showing at that moment, not the one that was bound.
                int position = getAdapterPosition();
                // NO_POSITION occurs when the holder is no longer tied to an adapter item, for
                // example while its row is being removed, and the click is then ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Notification2 notification = notifications.get(position);
                if (notification != null) {
                    // action "1" opens a promo dialog, action "2" opens a link
                    if ("1".equals(notification.getActionType())) {
                        // An empty action value does nothing. The banner is built only for the
                        // dialog: image and title come from the notification, the description is
                        // empty, and the action value becomes the promo.
                        if (!TextUtils.isEmpty(notification.getActionValue())) {
                            Banner banner = new Banner();
                            banner.setImage(notification.getBanner());
                            banner.setTitle(notification.getTitle4());
                            banner.setDescription("");
                            banner.setPromo(notification.getActionValue());
                            DialogUtils.showPromoDialog(activity, banner);
                        }

                    } else if ("2".equals(notification.getActionType())) {
                        if (!TextUtils.isEmpty(notification.getActionValue())) {
                            // The external flag picks where the link opens: "0" or an empty flag
                            // keeps it in the in-app web view titled with the notification title,
                            // and any other value hands it to the browser.
                            if (!TextUtils.isEmpty(notification.getIsExternal())) {
                                if (notification.getIsExternal().equals("0")) {
                                    NavigationHelper.openCustomWebView(activity, notification.getActionValue(), notification.getTitle4());
                                } else {
                                    NavigationHelper.openUrlInBrowser(activity, notification.getActionValue());
                                }
                            } else {
                                NavigationHelper.openCustomWebView(activity, notification.getActionValue(), notification.getTitle4());
                            }
                        }

                    }
                }

            }
        });
    }

    public void bindNotification(Notification2 notification) {
        // A null notification leaves the views as the previous bind left them.
        if (notification != null) {
            if (!TextUtils.isEmpty(notification.getTitle4())) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(notification.getTitle4());
            } else {
                titleText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(notification.getInsertedAt())) {
                timeText.setVisibility(View.VISIBLE);
                // The raw insertion time is formatted by DateUtils before display.
                timeText.setText(DateUtils.formatDateTime(notification.getInsertedAt()));
            } else {
                timeText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(notification.getBanner())) {
                bannerImage.setVisibility(View.VISIBLE);
                // Picasso loads the banner address asynchronously into the image view.
                Picasso.get().load(notification.getBanner()).into(bannerImage);
            } else {
                bannerImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(notification.getDescription())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(notification.getDescription());
            } else {
                descText.setVisibility(View.GONE);
            }
            // The button shows only when there is an action value, to match the click handler,
            // which does nothing without one. Its label falls back to "VIEW" when no
            // call-to-action name is given.
            if (!TextUtils.isEmpty(notification.getActionValue())) {
                viewButton.setVisibility(View.VISIBLE);
            } else {
                viewButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(notification.getCtaName())) {
                viewButton.setText(notification.getCtaName());
            } else {
                viewButton.setText("VIEW");
            }
        }
    }
}
