package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.seldenix.activity.ActiveOrdersDetailActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MyOrderDetailActivity;
import com.seldenix.activity.SplashActivity;
import com.seldenix.cart.CartItemList;
import com.seldenix.cart.CartSubItem;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.LocationModel;
import com.seldenix.model.order.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job 19: track an active order from the home feed's order card. */
public class TrackOrderJobTest extends AppTest {

    @Test
    public void theHomeFeedCardOpensTrackingWithTheRiderOtpCallsAndTheOrder() throws Exception {
        AppPreferences session = signIn("9000400001", "Asha");
        String orderId = placeOrder(session, "5504");
        HomeActivity home = openHome();
        android.support.v7.widget.RecyclerView feed = home.findViewById(R.id.home_recycler_v2);
        waitUntil(() -> feed.getAdapter().getItemCount() > 1);
        View trackButton = ShoppingListJobTest.inFeed(home, R.id.order_track_order, "Order #" + orderId);
        System.out.println("Screen: HomeActivity | " + texts(home.getWindow().getDecorView()));
        trackButton.performClick();
        ActiveOrdersDetailActivity track = follow(home, ActiveOrdersDetailActivity.class);
        View root = track.getWindow().getDecorView();
        TextView otp = track.findViewById(R.id.otp_value_txt);
        waitUntil(() -> otp.getVisibility() == View.VISIBLE);
        System.out.println("Screen: ActiveOrdersDetailActivity | " + texts(root));
        String code = RetrofitClient.createApi().getDeliveryOTPApi("5504", session.getContact().getContactId(),
                session.getContact().getToken(), orderId).execute().body().getOtp();
        assertEquals(code, otp.getText().toString());
        assertTrue(texts(root).contains("ORDER #" + orderId));
        assertTrue(texts(root).contains("Call Ravi ( Rider )"));

        // The rider's position comes from each poll; the camera keeps rider and customer in view.
        LatLng first = camera(track);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> !camera(track).equals(first));
        System.out.println("Map camera: " + first + " -> " + camera(track));

        track.findViewById(R.id.rider_info_ll).performClick();
        assertEquals("tel:9000000001", dialled(track));
        track.findViewById(R.id.rest_info_ll).performClick();
        assertEquals("tel:02040001111", dialled(track));

        track.findViewById(R.id.view_order).performClick();
        Intent view = shadowOf(track).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(orderId, view.getStringExtra("orderId"));
        assertTrue(view.getBooleanExtra("isReadOnly", false));
    }

    private static String dialled(Activity activity) {
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    private static LatLng camera(Activity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0].getCameraPosition().target;
    }

    /** The launcher path of a signed-in user with a chosen store: splash, then home. */
    static HomeActivity openHome() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(splash, HomeActivity.class);
    }

    /** Chooses the store as the store list does: the default store, saved for the session. */
    static UenApiInterface chooseStore(AppPreferences session, String storeId) throws Exception {
        UenApiInterface api = RetrofitClient.createApi();
        for (LocationModel store : api.getAllStoresApi("5503").execute().body().getStores()) {
            if (store.getId().equals(storeId)) {
                CartDao.resetOtherItems(store);
                store.setIsDefault("1");
                store.save();
                session.saveBusiness(store);
                CartDao.touchItem(store);
            }
        }
        return api;
    }

    /**
     * Chooses the store, then places a delivery order the way the cart
     * and the payment page do: an address, the cart sent with getCartApi, the payment page.
     */
    static String placeOrder(AppPreferences session, String storeId) throws Exception {
        UenApiInterface api = chooseStore(session, storeId);
        String token = session.getContact().getToken();
        api.getAddAddressApi(session.getContact().getContactId(), storeId, session.getContact().getContactMappingId(),
                "12 Lane 5", "North Main Road", "Koregaon Park", "Pune", "MH", "411001", session.getPhone(), "",
                "Home", "18.5362", "73.8940", "", token).execute();
        String addressId = api.getAddressApi(storeId, session.getContact().getContactMappingId(), token)
                .execute().body().getRows().get(0).getDeliveryAddressId();
        CartItemList cart = new CartItemList();
        cart.getItems().add(new CartSubItem("10012", "1", "1001", new ArrayList<CartSubItem>()));
        Order order = api.getCartApi(storeId, token, session.getPhone(), "add", "", new Gson().toJson(cart), "", "1", "1")
                .execute().body().getRows().getOrderDetails().get(0);
        String url = com.seldenix.base.AppConstants.baseUrl + "pay/initiate/native?userId=" + session.getContact().getContactMappingId()
                + "&businessId=" + storeId + "&token=" + token + "&mode=native&contactMappingId=" + order.getContactMappingId()
                + "&orderId=" + order.getOrderId() + "&deliveryAddressId=" + addressId + "&comments=&orderType=1";
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("pay/success"));
        return order.getOrderId();
    }
}
