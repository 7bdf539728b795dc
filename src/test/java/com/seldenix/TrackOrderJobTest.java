package com.seldenix;

import static org.junit.Assert.assertEquals;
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
import com.seldenix.activity.ActiveOrdersDetailActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MyOrderDetailActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.order.Order;

import org.junit.Test;

import java.time.Duration;

/** Job 19: track an active order from the home feed's order card. */
public class TrackOrderJobTest extends AppTest {

    @Test
    public void theHomeFeedCardOpensTrackingWithTheRiderOtpCallsAndTheOrder() throws Exception {
        AppPreferences session = signIn("9000400001", "Asha");
        // The order is placed before home opens so that the feed shows its card.
        String orderId = placeOrder(session, "5504");
        HomeActivity home = openHome(session, "5504");
        android.support.v7.widget.RecyclerView feed = home.findViewById(R.id.home_recycler_v2);
        // Wait for the feed to fill before searching it for the order card.
        waitUntil(() -> feed.getAdapter().getItemCount() > 1);
        View trackButton = inFeed(home, "Order #" + orderId, R.id.order_track_order);
        System.out.println("Screen: HomeActivity | " + texts(home.getWindow().getDecorView()));
        trackButton.performClick();
        ActiveOrdersDetailActivity track = follow(home, ActiveOrdersDetailActivity.class);
        View root = track.getWindow().getDecorView();
        TextView otp = track.findViewById(R.id.otp_value_txt);
        waitUntil(() -> otp.getVisibility() == View.VISIBLE);
        System.out.println("Screen: ActiveOrdersDetailActivity | " + texts(root));
        // The expected OTP is fetched from the server separately and compared with the screen.
        String code = RetrofitClient.createApi().getDeliveryOTPApi("5504", session.getContact().getContactId(),
                session.getContact().getToken(), orderId).execute().body().getOtp();
        assertEquals(code, otp.getText().toString());
        assertTrue(texts(root).contains("ORDER #" + orderId));
        assertTrue(texts(root).contains("Call Ravi ( Rider )"));

        // The rider's position comes from each poll; the camera keeps rider and customer in view.
        LatLng first = camera(track);
        // Ten seconds of clock let the tracking poll run again and move the rider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> !camera(track).equals(first));
        System.out.println("Map camera: " + first + " -> " + camera(track));

        track.findViewById(R.id.rider_info_ll).performClick();
        // Each info row starts a dial intent, which only opens the dialler and places no call.
        assertEquals("tel:9000000001", dialled(track));
        track.findViewById(R.id.rest_info_ll).performClick();
        assertEquals("tel:02040001111", dialled(track));

        track.findViewById(R.id.view_order).performClick();
        Intent view = shadowOf(track).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(orderId, view.getStringExtra("orderId"));
        // The order detail opens read-only when reached from tracking.
        assertTrue(view.getBooleanExtra("isReadOnly", false));
    }

    private static String dialled(Activity activity) {
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    private static LatLng camera(Activity activity) {
        // A one-element array lets the anonymous callback hand the map out.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Idle so the map callback has run before map[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0].getCameraPosition().target;
    }

}
