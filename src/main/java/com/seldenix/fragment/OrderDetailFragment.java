/*
 * Shows live delivery tracking for one order. It reads the order from the fragment arguments,
 * takes the store details from the saved session, marks progress steps by the order's delivery
 * status and hosts a map. onCreateView binds the views and renders the status and rider text. It
 * then calls the tracking API once with the OTP views enabled, and schedules a refresh every ten
 * seconds that calls it again without touching them. Each tracking response moves the marker first
 * placed at the store to the rider's position, places the customer marker and redraws a dashed arc
 * and a straight line between the two points. The map view must receive the fragment's lifecycle
 * calls, and the refresh is cancelled in onDestroy.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.base.AppConstants;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.OtpLocation;
import com.seldenix.model.order.Order;
import com.seldenix.model.tracking.TrackingResponse;
import com.seldenix.views.CustomMapView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the GoogleMap through onMapReady after setupMap has requested it asynchronously, so
 * googleMap stays null until that callback has run.
 */
public class OrderDetailFragment extends BaseFragment
        implements OnMapReadyCallback {

    private TextView restaurantNameText, generateOtpText, otpValueText, riderNameText;
    private LinearLayout restaurantInfoLayout, otpLayout, riderInfoLayout;
    private CircleImageView restaurantImage, riderImage;
    private ProgressBar progressBar;

    private AppPreferences session;
    private View rootView;
    private Activity activity;

    private CustomMapView mapView;
    private GoogleMap googleMap;
    /**
     * storeMarker is created at the store location in onMapReady and is later moved to the rider's
     * reported position by each tracking response. Tags 0 and 1 tell the store and customer
     * markers apart.
     */
    private Marker storeMarker, customerMarker;
    /**
     * Kept so that drawRoute can remove the previous arc and straight line before adding new ones,
     * which leaves at most one pair on the map.
     */
    private Polyline straightPolyline, arcPolyline;
    /**
     * The Handler made in onCreate is replaced by startTracking, so onDestroy removes the runnable
     * from the one startTracking created.
     */
    private Handler handler;
    private Runnable refreshRunnable;


    private ImageView cancelImage;
    private TextView viewOrderText;


    /**
     * Set only from the "order_data" argument, and stays null when the fragment was created
     * without arguments.
     */
    private Order order = null;
    private TextView orderReceivedText;
    private TextView orderInfoText;
    private TextView pickedPendingText, pickedActiveText;
    private TextView preparedPendingText, preparedActiveText;
    private TextView receivedNowText, preparedNowText, pickedNowText;
    private TextView titleText;
    private TextView subtitleText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session supplies the business name, logo, coordinates and phone number, plus the
        // contact id and token sent with every API call.
        session = new AppPreferences(getActivity());
        activity = getActivity();
        handler = new Handler();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expects the caller to have put a Serializable Order under this key. Any other value
            // type would fail the cast here.
            order = (Order) bundle.getSerializable("order_data");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first because the following calls write into the views it looks up.
        // It also starts the asynchronous map load through setupMap.
        rootView = inflater.inflate(R.layout.active_orders_detail_fragment, container, false);
        bindViews();
        updateOrderStatus();
        updateRiderInfo();
        // Passing true lets this first response also fill in the OTP views, while the periodic
        // refresh passes false so a shown OTP is not reset every ten seconds.
        fetchRiderTracking(true);
        startTracking();
        return rootView;
    }

    private void bindViews() {
        restaurantNameText = (TextView) rootView.findViewById(R.id.rest_name_txt);
        restaurantInfoLayout = (LinearLayout) rootView.findViewById(R.id.rest_info_ll);
        restaurantImage = (CircleImageView) rootView.findViewById(R.id.rest_img);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        generateOtpText = (TextView) rootView.findViewById(R.id.generate_otp_txt);
        otpValueText = (TextView) rootView.findViewById(R.id.otp_value_txt);
        otpLayout = (LinearLayout) rootView.findViewById(R.id.otp_ll);
        riderInfoLayout = (LinearLayout) rootView.findViewById(R.id.rider_info_ll);
        riderImage = (CircleImageView) rootView.findViewById(R.id.rider_img);
        riderNameText = (TextView) rootView.findViewById(R.id.rider_name_txt);
        viewOrderText = (TextView) rootView.findViewById(R.id.view_order);

        titleText = (TextView) rootView.findViewById(R.id.title);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle);
        cancelImage = (ImageView) rootView.findViewById(R.id.cancel);
        orderReceivedText = (TextView) rootView.findViewById(R.id.order_received);
        orderInfoText = (TextView) rootView.findViewById(R.id.order_info);
        pickedPendingText = (TextView) rootView.findViewById(R.id.picked_pending);
        pickedActiveText = (TextView) rootView.findViewById(R.id.picked_active);
        preparedPendingText = (TextView) rootView.findViewById(R.id.prepared_pending);
        preparedActiveText = (TextView) rootView.findViewById(R.id.prepared_active);
        receivedNowText = (TextView) rootView.findViewById(R.id.received_now);
        preparedNowText = (TextView) rootView.findViewById(R.id.prepared_now);
        pickedNowText = (TextView) rootView.findViewById(R.id.picked_now);
        mapView = (CustomMapView) rootView.findViewById(R.id.map_view);

        restaurantNameText.setText(session.getBusiness().getName());

        // The remote logo URL is imagesBaseUrl + "logos/" + the stored file name. When the
        // business has no logo, the bundled app_logo drawable is shown.
        if (!TextUtils.isEmpty(session.getBusiness().getLogo()))
            Picasso.get().load(AppConstants.imagesBaseUrl + "logos/" + session.getBusiness().getLogo()).into(restaurantImage);

        else
            Picasso.get().load(R.drawable.app_logo).into(restaurantImage);

        // The rider block is shown only when the order carries a rider phone number, matching the
        // text set in updateRiderInfo.
        if (!(order == null) && !TextUtils.isEmpty(order.getRiderNo()))
            riderInfoLayout.setVisibility(View.VISIBLE);

        else riderInfoLayout.setVisibility(View.GONE);


        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity rather than just this fragment.
                activity.finish();
            }
        });


        viewOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no order, an empty bundle is passed. Otherwise the detail screen gets the
                // order id and is told to open read-only.
                Bundle bundle = new Bundle();
                if (order != null){
                    bundle.putString("orderId",order.getOrderId());
                    bundle.putBoolean("isReadOnly",true);
                }


                NavigationHelper.openMyOrderDetailActivity((Context) activity,bundle);
            }
        });

        riderInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. A failure to start it, such as no app handling the intent, is caught
                // and printed.
                String riderContactNo = "";

                if (!TextUtils.isEmpty(order.getRiderNo()))
                    riderContactNo = order.getRiderNo();


                if (!TextUtils.isEmpty(riderContactNo)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + riderContactNo));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtil.showToast(activity, "Rider not reachable.");
                }
            }
        });

        restaurantInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store's number comes from the session business, not from the order.
                String restContactNo = session.getBusiness().getContactNumber();

                if (!TextUtils.isEmpty(restContactNo)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + restContactNo));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtil.showToast(activity, "Store not reachable.");

                }
            }
        });

        generateOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeliveryOtp();
            }
        });

        // Called at the end of binding so that mapView has already been looked up.
        setupMap();
    }


    /**
     * Sets the rider call label only when a rider number exists. It uses "Call <name> ( Rider ) "
     * when a name is present and "Call Rider" otherwise.
     */
    private void updateRiderInfo() {


        if (order != null) {


            if (!TextUtils.isEmpty(order.getRiderNo())) {

                if (!TextUtils.isEmpty(order.getRiderName())) {
                    riderNameText.setText("Call " + order.getRiderName() + " ( Rider ) ");
                } else {
                    riderNameText.setText("Call Rider");
                }
            }


            if (TextUtils.isEmpty(order.getRiderNo())) {

            }
        }
    }


    /**
     * Maps the delivery status string to step visibility. "0" shows the waiting text and "1" shows
     * "Order Received", both with only the received step current. "2" shows the prepared and
     * picked-up steps as active and marks picked-up as current. "3" and any other value leave the
     * views as inflated.
     */
    private void updateOrderStatus() {


        if (order != null) {

            titleText.setText("ORDER #" +order.getOrderId());
            subtitleText.setText(order.getTotalQty() + " items");


            if (order.getDeliveryStatus().equals("0")) {

                orderReceivedText.setText("Waiting for store to accept order");
                orderReceivedText.setVisibility(View.VISIBLE);
                pickedActiveText.setVisibility(View.GONE);
                preparedActiveText.setVisibility(View.GONE);
                receivedNowText.setVisibility(View.VISIBLE);
                preparedNowText.setVisibility(View.GONE);
                pickedNowText.setVisibility(View.GONE);
                preparedPendingText.setVisibility(View.VISIBLE);
                pickedPendingText.setVisibility(View.VISIBLE);


            } else if (order.getDeliveryStatus().equals("1")) {

                orderReceivedText.setText("Order Received");
                orderReceivedText.setVisibility(View.VISIBLE);
                pickedActiveText.setVisibility(View.GONE);
                preparedActiveText.setVisibility(View.GONE);
                receivedNowText.setVisibility(View.VISIBLE);
                preparedNowText.setVisibility(View.GONE);
                pickedNowText.setVisibility(View.GONE);
                preparedPendingText.setVisibility(View.VISIBLE);
                pickedPendingText.setVisibility(View.VISIBLE);


            } else if (order.getDeliveryStatus().equals("2")) {

                // In status "2" both later steps count as done at once, so the pending texts are
                // hidden and only the picked-up marker is current.
                preparedActiveText.setText("Food Prepared");
                pickedActiveText.setText("Order Picked Up");

                orderReceivedText.setVisibility(View.VISIBLE);
                pickedActiveText.setVisibility(View.VISIBLE);
                preparedActiveText.setVisibility(View.VISIBLE);
                receivedNowText.setVisibility(View.GONE);
                preparedNowText.setVisibility(View.GONE);
                pickedNowText.setVisibility(View.VISIBLE);
                preparedPendingText.setVisibility(View.GONE);
                pickedPendingText.setVisibility(View.GONE);
            } else if (order.getDeliveryStatus().equals("3")) {

            }


        }
    }

    private void setupMap() {
        // A MapView needs its own onCreate before getMapAsync. The fragment arguments bundle is
        // handed to it as its saved state.
        mapView.onCreate(getArguments());
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        LatLng riderLatLng = getStoreLatLng();
        if (riderLatLng != null) {
            storeMarker = this.googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.food_marker_ic))
                    .position(riderLatLng));
            storeMarker.setTag(0);
        }

        LatLng deliveryLatLng = getCustomerLatLng();

        if (deliveryLatLng != null) {
            customerMarker = this.googleMap.addMarker(new MarkerOptions()
                    .position(deliveryLatLng));
            customerMarker.setTag(1);

            // With bendiness 0.5 the arc bulges to one side of the line from customer to store.
            // The camera is centred on the customer at zoom 14, not fitted to both points.
            drawRoute(getCustomerLatLng(), getStoreLatLng(), 0.5d);
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getCustomerLatLng(), 14));
        }

    }

    /**
     * Never returns null. With no stored coordinates it returns (0, 0), and non-numeric text makes
     * Double.parseDouble throw NumberFormatException.
     */
    private LatLng getStoreLatLng() {


        if (!TextUtils.isEmpty(session.getBusiness().getLatitude()) && !TextUtils.isEmpty(session.getBusiness().getLongitude())) {

            return new LatLng(Double.parseDouble(session.getBusiness().getLatitude()), Double.parseDouble(session.getBusiness().getLongitude()));

        } else {
            return new LatLng(0.0, 0.0);
        }

    }

    /**
     * Returns null when there is no order or either coordinate is empty, so callers must check the
     * result before using it.
     */
    private LatLng getCustomerLatLng() {
        if(order != null && !TextUtils.isEmpty(order.getLatitude()) && !TextUtils.isEmpty(order.getLongitude())) {
            return new LatLng(Double.parseDouble(order.getLatitude()), Double.parseDouble(order.getLongitude()));
        }else {
            return null;
        }
    }

    /**
     * This and the following lifecycle methods forward each fragment event to the MapView, which
     * the Maps SDK requires for the map to render, pause and release its resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        // Stops the self-reposting refresh. Without it, the runnable would keep calling the API
        // after the fragment is destroyed.
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    // Map + Api operations

    private void startTracking() {
        // The first scheduled run comes 10 000 ms after start, because onCreateView has already
        // fetched once directly.
        handler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                fetchRiderTracking(false);
                // Reposting itself keeps the loop running every ten seconds until onDestroy
                // removes it.
                handler.postDelayed(this, 10000);
            }
        };
        handler.postDelayed(refreshRunnable, 10000);
    }

    /**
     * This method is used to get rider order tracking
     **/
    private void fetchRiderTracking(final boolean showOtp) {
        Logger.logError("AC", "getRiderTrackApi");
        // Returns without sending a request when AppUtil.checkInternet reports no connection.
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        UenApiInterface uai = RetrofitClient.createApi();
        // Sends the contact id, business id, token and the order id. When there is no order, an
        // empty string is sent as the order id.
        Call<TrackingResponse> call = uai.getRiderOrderTracking(session.getContact().getContactId(), session.getBusiness().getId(), session.getContact().getToken(), order!=null?order.getOrderId():"");
        call.enqueue(new Callback<TrackingResponse>() {
            @Override
            public void onResponse(Call<TrackingResponse> call, Response<TrackingResponse> response) {

                // Only the first detail entry is used, and a missing or empty detail list leaves
                // the screen unchanged.
                if (response != null && response.body() != null && response.body().getDetails() != null && response.body().getDetails().size() > 0) {
                    // The whole update depends on the delivery coordinates being present. A
                    // response without them leaves the OTP views, markers and route as they were.
                    if (!TextUtils.isEmpty(response.body().getDetails().get(0).getDeliveryLat()) && !TextUtils.isEmpty(response.body().getDetails().get(0).getDeliveryLong())) {
                        // When the OTP is present it is shown in place of the generate button. An
                        // empty OTP brings the button back.
                        if (showOtp) {
                            if (!TextUtils.isEmpty(response.body().getDetails().get(0).getOtp())) {
                                otpValueText.setText(response.body().getDetails().get(0).getOtp());
                                otpValueText.setVisibility(View.VISIBLE);
                                generateOtpText.setVisibility(View.GONE);
                            } else {
                                otpValueText.setVisibility(View.GONE);
                                generateOtpText.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(response.body().getDetails().get(0).getRiderFlow())) {
                                // Rider flow "2" hides the OTP block. Any other non-empty status shows
                                // it, and an empty one leaves its visibility unchanged.
                                if (response.body().getDetails().get(0).getRiderFlow().equals("2")) {
                                    otpLayout.setVisibility(View.GONE);
                                } else {
                                    otpLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        try {
                            LatLng riderLatLng = null;
                            // Without a reported rider position, the rider point falls back to the
                            // store coordinates, which may be (0, 0).
                            if (!TextUtils.isEmpty(response.body().getDetails().get(0).getRiderLat()) && !TextUtils.isEmpty(response.body().getDetails().get(0).getRiderLong())) {
                                riderLatLng = new LatLng(Double.parseDouble(response.body().getDetails().get(0).getRiderLat()), Double.parseDouble(response.body().getDetails().get(0).getRiderLong()));
                            } else {
                                riderLatLng = getStoreLatLng();
                            }
                            LatLng deliveryLatLng = null;
                            if (!TextUtils.isEmpty(response.body().getDetails().get(0).getDeliveryLat()) && !TextUtils.isEmpty(response.body().getDetails().get(0).getDeliveryLong())) {
                                deliveryLatLng = new LatLng(Double.parseDouble(response.body().getDetails().get(0).getDeliveryLat()), Double.parseDouble(response.body().getDetails().get(0).getDeliveryLong()));
                            } else {
                                deliveryLatLng = getCustomerLatLng();
                            }

                            // From here on, the marker created for the store tracks the rider.
                            storeMarker.setPosition(riderLatLng);
                            // The customer marker may not exist yet if onMapReady found no
                            // customer coordinates, so it is created on first use.
                            if (customerMarker == null) {
                                customerMarker = googleMap.addMarker(new MarkerOptions().position(deliveryLatLng));
                                customerMarker.setTag(1);
                            } else {
                                customerMarker.setPosition(deliveryLatLng);
                            }

                            drawRoute(deliveryLatLng, riderLatLng, 0.5);

                            // Fits the camera to both markers with 200 px of padding, replacing
                            // the fixed zoom set in onMapReady.
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(storeMarker.getPosition());
                            builder.include(customerMarker.getPosition());
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
                            googleMap.animateCamera(cu);
                        } catch (Exception e) {
                            // Catches parse errors from the coordinate strings and any failure
                            // while touching the map, and drops that update.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TrackingResponse> call, Throwable t) {
                // A failed request is only printed, and the next ten-second tick tries again.
                t.printStackTrace();
            }
        });
    }

    /**
     * This method is used to get delivery otp from API
     **/
    private void requestDeliveryOtp() {
        Logger.logError("AC", "getDeliveryOtp");
        // Returns before showing the progress bar when there is no connection, so the bar is never
        // left visible.
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        // Both callbacks hide the bar again, so it is visible only while the request is
        // outstanding.
        progressBar.setVisibility(View.VISIBLE);
        UenApiInterface uai = RetrofitClient.createApi();
        // Sends the business id, contact id, token and the order id. When there is no order, an
        // empty string is sent as the order id.
        Call<OtpLocation> call = uai.getDeliveryOTPApi(session.getBusiness().getId(), session.getContact().getContactId(), session.getContact().getToken(), order!=null?order.getOrderId():"");
        call.enqueue(new Callback<OtpLocation>() {
            @Override
            public void onResponse(Call<OtpLocation> call, Response<OtpLocation> response) {
                progressBar.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    if (!TextUtils.isEmpty(response.body().getOtp())) {
                        otpValueText.setText(response.body().getOtp());
                        otpValueText.setVisibility(View.VISIBLE);
                        generateOtpText.setVisibility(View.GONE);
                    } else {
                        otpValueText.setVisibility(View.GONE);
                        generateOtpText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<OtpLocation> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Draws a dashed circular arc and a faint straight line between the two points. The arc lies
     * on a circle through both points whose centre sits perpendicular to the chord at its
     * midpoint. Both old polylines are removed first.
     */
    private void drawRoute(LatLng pointA, LatLng pointB, double bendiness) {
        if (arcPolyline != null) {
            arcPolyline.remove();
        }
        if (straightPolyline != null) {
            straightPolyline.remove();
        }
        double mDistance = SphericalUtil.computeDistanceBetween(pointA, pointB);
        double mHeading = SphericalUtil.computeHeading(pointA, pointB);
        // Midpoint position
        LatLng mMidLatLng = SphericalUtil.computeOffset(pointA, mDistance * 0.5, mHeading);
        // For bendiness b and distance d, radius = (b² + 1)·d / (4b). The centre offset from the
        // midpoint is (1 − b²)·d / (4b) at heading + 90°. With b = 0.5 and d = 1000 m, the radius
        // is 625 m and the offset is 375 m. Since √(500² + 375²) = 625, both points lie on the
        // circle.
        double bendinessSquared = bendiness * bendiness;
        double doubleBendiness = 2.0 * bendiness;
        double mRadius = (bendinessSquared + 1.0) * mDistance * 0.5 / doubleBendiness;
        // Centre of the circle whose arc joins both points
        LatLng mArcCenterLatLng = SphericalUtil.computeOffset(mMidLatLng, (1.0 - bendinessSquared) * mDistance * 0.5 / doubleBendiness, mHeading + 90.0);
        PolylineOptions polylineOptions = new PolylineOptions();


        // The arc uses a 30 px dash followed by a 20 px gap.
        List<PatternItem> pattern = Arrays.asList(new Dash(30), new Gap(20));
        double h1 = SphericalUtil.computeHeading(mArcCenterLatLng, pointA);
        double h2 = SphericalUtil.computeHeading(mArcCenterLatLng, pointB);
        int numpoints = 100;
        // The arc is sampled by sweeping the bearing from the centre evenly from h1 towards h2.
        // Because computeHeading returns bearings in [-180, 180), h2 − h1 is wrapped into
        // [-180, 180] so that the sweep takes the short way round.
        double delta = h2 - h1;
        // For example, h1 = 170 and h2 = −170 give delta −340, which wraps to 20. With 100 points,
        // each step is then 0.2°.
        if (delta > 180.0) delta -= 360.0;
        else if (delta < -180.0) delta += 360.0;
        double step = delta / numpoints;
        Logger.logError("Track", "step - " + step);
        Logger.logError("Track", "h1 - " + h1);
        Logger.logError("Track", "h2 - " + h2);
        // Samples run from h1 up to h1 + 99·step, so the last arc point stops one step short of
        // pointB's bearing.
        for (int i = 0; i < numpoints; i++) {
            polylineOptions.add(SphericalUtil.computeOffset(mArcCenterLatLng, mRadius, i * step + h1));
        }

        // The arc is drawn black, 10 px wide and dashed. The straight line below uses a
        // translucent colour from resources and no dash pattern.
        arcPolyline = googleMap.addPolyline(polylineOptions
                .width(10)
                .color(Color.BLACK)
                .pattern(pattern)
                .geodesic(true));


        PolylineOptions straightlineOptions = new PolylineOptions()
                .add(pointA)
                .add(pointB)
                .width(10)
                .color(ContextCompat.getColor(activity, R.color.black_translucent_xlight))
                .geodesic(true);


        straightPolyline = googleMap.addPolyline(straightlineOptions);
    }

}
