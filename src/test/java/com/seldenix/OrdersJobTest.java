/*
 * Checks that an order placed through the server is listed in MyOrdersActivity and opens read-only
 * in MyOrderDetailActivity and in the legacy CartActivity. It also checks that viewing it leaves a
 * separate cart in progress untouched. The second test covers the list's empty state, a one-off
 * server failure injected with ShopServer.failOnce, and a session whose stored token was replaced.
 */
package com.seldenix;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.seldenix.activity.CartActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MyOrderDetailActivity;
import com.seldenix.activity.MyOrdersActivity;
import com.seldenix.backend.ShopServer;
import com.seldenix.database.CartDao;
import com.seldenix.cart.CartItem;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.UserProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 18: my orders from the profile, and a past order's read-only detail. */
public class OrdersJobTest extends AppTest {

    @Test
    public void aPlacedOrderIsListedAndOpensReadOnly() throws Exception {
        HomeActivity home = AddressJobTest.atStore("9000300201", "Orders Tester", "5504");
        // The order is placed directly on the server for the number just signed in, not through
        // the app's screens.
        String orderId = placeOrder(AddressJobTest.signedIn(), "5504");
        // A new cart in progress, which viewing the past order leaves as it is.
        CartDao.addCartItem(AddressJobTest.signedIn(), new CartItem("1001", "1", "", "5504", "", "", ""));
        MyOrdersActivity orders = AddressJobTest.openFromProfile(home, R.id.orders_ll, MyOrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.my_orders_recycler);
        // Waits for both the adapter count and the laid-out row, because the row's views are read
        // right after.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        String row = texts(list.getChildAt(0));
        System.out.println("Screen: MyOrdersActivity | " + row);
        // The row must show the order id prefixed with # and the order type.
        assertTrue(row, row.contains("#" + orderId) && row.contains("Delivery"));
        list.getChildAt(0).findViewById(R.id.my_order_card).performClick();
        MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
        CartFragment cart = (CartFragment) detail.getSupportFragmentManager().findFragmentById(R.id.food_container);
        assertTrue(cart.isReadOnly());
        waitUntil(() -> texts(cart.getView()).contains("Garlic Bread"));
        System.out.println("Screen: MyOrderDetailActivity | " + texts(cart.getView()));
        // Opening the past order must not replace the local cart, so item 1001 is still stored.
        assertTrue(CartDao.getCartItemById("1001") != null);

        // The legacy cart screen shows the same past order read-only (NavigationHelper's extras).
        Bundle past = new Bundle();
        past.putString("orderId", orderId);
        past.putBoolean("isReadOnly", true);
        NavigationHelper.openCartActivity(detail, past);
        CartActivity legacy = follow(detail, CartActivity.class);
        waitUntil(() -> texts(legacy.getWindow().getDecorView()).contains("Garlic Bread"));
        System.out.println("Screen: CartActivity | " + texts(legacy.getWindow().getDecorView()));
        // isShown is false when the checkout area or any of its ancestors is hidden.
        assertTrue(!legacy.findViewById(R.id.checkout_ll).isShown());
    }

    @Test
    public void noOrdersAndAnExpiredSessionAreShownOnTheList() throws Exception {
        HomeActivity home = AddressJobTest.atStore("9000300202", "No Orders", "5504");
        MyOrdersActivity orders = AddressJobTest.openFromProfile(home, R.id.orders_ll, MyOrdersActivity.class);
        waitUntil(() -> "No orders yet".equals(((android.widget.TextView) orders.findViewById(R.id.my_orders_no_data_txt)).getText().toString()));
        // failOnce makes only the next getOrderInfo call fail, so only this second opening shows
        // the error toast.
        ShopServer.failOnce("getOrderInfo");
        MyOrdersActivity failed = AddressJobTest.openFromProfile(home, R.id.orders_ll, MyOrdersActivity.class);
        waitUntil(() -> app().getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // On failure, the empty-state text stays hidden instead of showing "No orders yet".
        assertTrue(!failed.findViewById(R.id.my_orders_no_data_txt).isShown());
        AppPreferences s = AddressJobTest.signedIn();
        UserProfile c = s.getContact();
        // With the stored token replaced, the next list request gets the server's invalid-token
        // answer, which appears in the empty-state text.
        c.setToken("expired");
        s.saveContact(c);
        MyOrdersActivity again = AddressJobTest.openFromProfile(home, R.id.orders_ll, MyOrdersActivity.class);
        waitUntil(() -> "Invalid Token".equals(((android.widget.TextView) again.findViewById(R.id.my_orders_no_data_txt)).getText().toString()));
    }

}
