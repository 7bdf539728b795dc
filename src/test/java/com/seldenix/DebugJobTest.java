/*
 * Checks the debug paths. A feed call that the server fails once must show the error text on home
 * and add an entry to the server's debug log. The debug screen must show the message saved in
 * shared preferences, and the location field must filter suggestions only from its third letter.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.seldenix.activity.DebugActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.LocationActivity;
import com.seldenix.backend.ShopServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Job 27: the debug log of failed calls and the debug screens. */
public class DebugJobTest extends AppTest {

    @Test
    public void aFailedFeedCallIsSentToTheDebugLog() throws Exception {
        HomeActivity home = openHome(signIn("9000500401", "List Tester"), "5504");
        home.selectCartTab();
        shadowOf(Looper.getMainLooper()).idle();
        // Counted before the failure is armed, so the wait below passes only on a new log entry.
        int before = SERVER.debugLogs().size();
        ShopServer.failOnce("getAppDisplayFeed");
        // Back from the cart tab returns to home, whose feed request is the one set to fail.
        home.onBackPressed();
        waitUntil(() -> SERVER.debugLogs().size() > before);
        String shown = texts(home.findViewById(R.id.food_container));
        System.out.println("Screen: HomeActivity | " + shown);
        assertTrue(shown, shown.contains(app().getString(R.string.something_went_wrong)));
        List<Map<String, String>> logs = SERVER.debugLogs();
        Map<String, String> log = logs.get(logs.size() - 1);
        System.out.println("Debug log: " + log);
        // The last entry must name the failed feed path with the store id and carry that store as
        // businessId.
        assertTrue(log.toString(), log.get("failed_url").contains("getAppDisplayFeed/5503/5504/"));
        assertEquals("5504", log.get("businessId"));
    }

    @Test
    public void debugScreenShowsTheStoredMessage() throws Exception {
        // commit writes synchronously, so the message is stored before DebugActivity's setup reads
        // it.
        app().getSharedPreferences("seldeNix_pref", Context.MODE_PRIVATE).edit().putString("debug_msg", "feed failed at 10:02").commit();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, new Intent(app(), DebugActivity.class)).setup().get();
        String shown = ((TextView) debug.findViewById(R.id.debug_txt)).getText().toString();
        System.out.println("Screen: DebugActivity | " + texts(debug.getWindow().getDecorView()));
        assertEquals("feed failed at 10:02", shown);
    }

    @Test
    public void locationFieldSuggestsFromTheThirdLetter() throws Exception {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, new Intent(app(), LocationActivity.class)).setup().get();
        AutoCompleteTextView field = location.findViewById(R.id.autoCompleteTextView);
        field.setText("Ma");
        shadowOf(Looper.getMainLooper()).idle();
        // With two letters the field is below its filter threshold, and the adapter still holds
        // all eight entries.
        assertFalse(field.enoughToFilter());
        assertEquals(8, field.getAdapter().getCount());
        field.setText("Man");
        // Filtering runs asynchronously, so the count is polled; the single match must be Mango.
        waitUntil(() -> field.getAdapter().getCount() == 1);
        System.out.println("Suggestions for Man: " + field.getAdapter().getItem(0));
        assertEquals("Mango", field.getAdapter().getItem(0));
    }
}
