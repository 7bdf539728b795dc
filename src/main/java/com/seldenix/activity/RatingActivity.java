/*
 * Reads the order to rate from the launch extra, shows a star bar and a comment box, and on submit
 * sends the business, contact, token, the action "rate", the whole-star count, the comment and the
 * order's id. A reply with status 1 closes the screen; any other reply or a failure leaves it open
 * with the rating kept, so the user can send again.
 */
package com.seldenix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.order2.OrderAddress;
import com.seldenix.model.order2.OrderResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rate a delivered order (the rating_model extra, whose id is the order id) with a comment.
 * Without the extra there is nothing to rate and the screen closes.
 */
public class RatingActivity extends BaseActivity {

    private AppPreferences session;
    private OrderAddress order;
    private RatingBar ratingBar;
    private EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a missing extra finishes without inflating the layout.
        order = (OrderAddress) getIntent().getSerializableExtra("rating_model");
        if (order == null) {
            finish();
            // The return keeps the rest of onCreate from dereferencing a null order.
            return;
        }
        setContentView(R.layout.activity_rating);
        setActionBarTitle("Rate Order");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        session = new AppPreferences(this);
        // With no name the title keeps the layout's own text.
        if (!TextUtils.isEmpty(order.getAddressName())) {
            ((TextView) findViewById(R.id.rating_title_txt)).setText("How was your order from " + order.getAddressName() + "?");
        }
        ratingBar = findViewById(R.id.rating_bar);
        commentEdit = findViewById(R.id.rating_comment_edt);
        findViewById(R.id.rating_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating();
            }
        });
    }

    private void submitRating() {
        if (!AppUtil.checkInternet(this, true, false)) {
            return;
        }
        showProgress();
        // The rating is cast to int, so 3.5 stars are sent as "3"; an empty comment is sent as "".
        RetrofitClient.createApi().getOrderRating(session.getBusiness().getId(), session.getContact().getContactMappingId(),
                session.getContact().getToken(), "rate", String.valueOf((int) ratingBar.getRating()),
                commentEdit.getText().toString(), order.getAddressId()).enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                hideProgress();
                // The server's message is shown whenever present, even when the status is not 1;
                // otherwise the generic error.
                AppUtil.showToast(RatingActivity.this, response.body() != null && !TextUtils.isEmpty(response.body().getMsg())
                        ? response.body().getMsg() : getString(R.string.something_went_wrong));
                // Only status 1 closes the screen; other statuses keep it open for another try.
                if (response.body() != null && response.body().getStatus() == 1) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                hideProgress();
                // A failed call leaves the stars and comment as entered.
                AppUtil.showToast(RatingActivity.this, getString(R.string.something_went_wrong));
            }
        });
    }
}
