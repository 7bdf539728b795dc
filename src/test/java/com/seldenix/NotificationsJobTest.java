package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.activity.ActiveOrdersActivity;
import com.seldenix.activity.ActiveOrdersDetailActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Job 21: the notification list (ActiveOrdersActivity, from the home screen's drawer), pull to
 * refresh, and opening one.
 */
public class NotificationsJobTest extends AppTest {

    @Test
    public void theListShowsTheNotificationsRefreshesOnPullAndOpensTheOrderScreen() throws Exception {
        AppPreferences session = signIn("9000400003", "Chitra");
        String orderId = placeOrder(session, "5504");
        ActiveOrdersActivity list = AddressJobTest.openFromProfile(openHome(session, "5504"), R.id.drawer_notifications_txt, ActiveOrdersActivity.class);
        RecyclerView rows = list.findViewById(R.id.notification_recycler);
        // The welcome note of the sign-up and the placed order.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        System.out.println("Screen: ActiveOrdersActivity | " + texts(list.getWindow().getDecorView()));

        // The rider sets off, which the server notes; a pull on the list fetches it.
        RetrofitClient.createApi().getRiderOrderTracking(session.getContact().getContactId(), "5504",
                session.getContact().getToken(), orderId).execute();
        pullDown(list.findViewById(R.id.swiperefresh));
        // The tracking call adds one notification, so after the pull the count goes from 2 to 3.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_order_card).performClick();
        ActiveOrdersDetailActivity detail = follow(list, ActiveOrdersDetailActivity.class);
        System.out.println("Screen: ActiveOrdersDetailActivity | " + texts(detail.getWindow().getDecorView()));
        // A notification names no order, so the server has no delivery code to give.
        detail.findViewById(R.id.generate_otp_txt).performClick();
        // The progress bar hides once the server has answered, so the visibility checks below see
        // the final state.
        waitUntil(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.generate_otp_txt).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.otp_value_txt).getVisibility());
    }

    @Test
    public void anEndedSessionShowsTheEmptyState() throws Exception {
        AppPreferences session = signIn("9000400004", "Deepa");
        placeOrder(session, "5504");
        com.seldenix.model.UserProfile contact = session.getContact();
        // The saved token no longer matches the one the server issued, so the notification fetch
        // is refused.
        contact.setToken("ended");
        session.saveContact(contact);
        // The activity is built directly, so it reads the changed token when it is created.
        ActiveOrdersActivity list = Robolectric.buildActivity(ActiveOrdersActivity.class).setup().get();
        // gif_ll is the loading view; once it is gone, the load has ended, whether or not it
        // succeeded.
        waitUntil(() -> list.findViewById(R.id.gif_ll).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_ll).getVisibility());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.notification_recycler)).getAdapter().getItemCount());
    }

    /** A finger dragged down the list from its top, as a user pulls to refresh. */
    private static void pullDown(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The press starts at y=10, near the top, so the gesture reads as a pull from the list's
        // top.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves run from y=60 to y=1160 in 50-pixel steps, 23 in all, with event times rising
        // along with y.
        for (int y = 60; y <= 1200; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The release at t+1300 comes after the last move at t+1160.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        // The library refreshes when its spinner's animation ends, which the view hears from its
        // frames; Robolectric's animation runner ends the animation without telling the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 1 is taken as the spinner. View.onAnimationEnd is protected, hence the reflective
        // call.
        View spinner = ((ViewGroup) view).getChildAt(1);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }
}
