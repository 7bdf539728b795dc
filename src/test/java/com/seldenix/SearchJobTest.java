/*
 * Drives the menu search started from home. Typing a partial name narrows the list to one row, and
 * that row's add, plus and minus controls change the quantity CartDao stores. The same quantity
 * drives the cart bar's text and visibility. A query with no match shows the empty message, and
 * tapping the cart bar finishes the search screen; once its result is handed to home, home selects
 * the cart tab.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.SearchActivity;
import com.seldenix.database.CartDao;

import org.junit.Test;

/** Job 8: search the menu, add and remove items, open the cart. */
public class SearchJobTest extends AppTest {

    @Test
    public void searchByNameAddRemoveAndOpenTheCart() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000100021", "Asha"), "5504");
        home.findViewById(R.id.search_home_ll).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.search_recycler);
        ((EditText) search.findViewById(R.id.search_edt)).setText("gar");
        // The adapter count settling at exactly 1 marks the moment the filter for "gar" has been
        // applied.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        System.out.println("Screen: SearchActivity (\"gar\") | " + texts(search.getWindow().getDecorView()));
        assertTrue(texts(list).contains("Garlic Bread"));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.menu_add_txt).performClick();
        waitUntil(() -> true);
        TextView bar = search.findViewById(R.id.search_cart_bar_txt);
        System.out.println("After Add | " + texts(search.getWindow().getDecorView()));
        // CartDao returns quantities as strings, so each step is compared as "1", "2" and so on
        // under item id 1101.
        assertEquals("1", CartDao.getCartItemById("1101").getQty());
        assertEquals("1 item(s) in cart  -  View Cart", bar.getText().toString());
        row.findViewById(R.id.quantity_plus).performClick();
        waitUntil(() -> true);
        assertEquals("2", CartDao.getCartItemById("1101").getQty());
        row.findViewById(R.id.quantity_minus).performClick();
        waitUntil(() -> true);
        assertEquals("1", CartDao.getCartItemById("1101").getQty());
        // Minus at quantity 1 removes the item instead of going to 0: getCartItemById then returns
        // null, and the empty cart hides the bar.
        row.findViewById(R.id.quantity_minus).performClick();
        waitUntil(() -> true);
        assertEquals(null, CartDao.getCartItemById("1101"));
        assertEquals(View.GONE, bar.getVisibility());
        // The same row view is reused after the removal; add starts the quantity again at 1, which
        // keeps the bar showing for the tap below.
        row.findViewById(R.id.menu_add_txt).performClick();
        waitUntil(() -> true);
        assertEquals("1", CartDao.getCartItemById("1101").getQty());
        ((EditText) search.findViewById(R.id.search_edt)).setText("pasta");
        waitUntil(() -> search.findViewById(R.id.search_no_result_txt).getVisibility() == View.VISIBLE);
        System.out.println("Screen: SearchActivity (\"pasta\") | " + texts(search.getWindow().getDecorView()));
        // This tap must finish the search screen at once, as the next assertion runs with no wait.
        bar.performClick();
        assertTrue(search.isFinishing());
        // Robolectric does not route results between activities, so the request home started and
        // the search screen's result code and data are handed back to home here.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The home screen switches to the cart tab (the cart itself is job 11).
        assertEquals(1, ((TabLayout) home.findViewById(R.id.home_tabs)).getSelectedTabPosition());
    }
}
