/*
 * Signs in, places an order with a store, then calls the rider tracking endpoint five times so
 * that the server side moves that order to delivered. After that, opening home is enough for the
 * rating screen to be started without any tap. The test checks three things: the title names the
 * store, a submit with no stars is refused while the screen stays open, and four stars with a
 * comment finish the screen with a thank-you toast.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.RatingActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the home screen asks to rate a delivered order; the rating goes to getOrderRating. */
public class RateOrderJobTest extends AppTest {

    @Test
    public void aDeliveredOrderIsRatedFromTheHomeScreen() throws Exception {
        AppPreferences session = signIn("9000400002", "Bina");
        String orderId = placeOrder(session, "5504");
        // The tracking screen polls until the rider arrives; the server then calls it delivered.
        for (int i = 0; i < 5; i++) {
            RetrofitClient.createApi().getRiderOrderTracking(session.getContact().getContactId(), "5504",
                    session.getContact().getToken(), orderId).execute();
        }
        HomeActivity home = openHome(session, "5504");
        // Home starts the rating screen by itself, so the test waits for any started activity
        // before following it.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        RatingActivity rating = follow(home, RatingActivity.class);
        System.out.println("Screen: RatingActivity | " + texts(rating.getWindow().getDecorView()));
        assertEquals("How was your order from Seldenix Pizza Koregaon Park?",
                ((TextView) rating.findViewById(R.id.rating_title_txt)).getText().toString());

        // No star chosen: the server's refusal is shown and the screen stays.
        rating.findViewById(R.id.rating_submit_btn).performClick();
        // The refusal arrives asynchronously, so the toast is awaited before its text is compared.
        // isFinishing staying false then shows that the failed submit left the screen open.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please choose a rating from 1 to 5", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isFinishing());

        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.rating_comment_edt)).setText("Hot and on time");
        rating.findViewById(R.id.rating_submit_btn).performClick();
        waitUntil(rating::isFinishing);
        assertEquals("Thank you for rating your order", ShadowToast.getTextOfLatestToast());
    }
}
