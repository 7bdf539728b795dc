package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MyOrderDetailActivity;
import com.seldenix.activity.MyOrdersActivity;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.UserProfile;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job 18: my orders from the profile, and a past order's read-only detail. */
public class OrdersJobTest extends AppTest {

    @Test
    public void aPlacedOrderIsListedAndOpensReadOnly() throws Exception {
        HomeActivity home = AddressJobTest.atStore("9000300201", "Orders Tester", "5504");
        String orderId = placeOrder(AddressJobTest.signedIn(), "5504");
        MyOrdersActivity orders = AddressJobTest.openFromProfile(home, R.id.orders_ll, MyOrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.my_orders_recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        String row = texts(list.getChildAt(0));
        System.out.println("Screen: MyOrdersActivity | " + row);
        assertTrue(row, row.contains("#" + orderId) && row.contains("Delivery"));
        list.getChildAt(0).findViewById(R.id.my_order_card).performClick();
        MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
        CartFragment cart = (CartFragment) detail.getSupportFragmentManager().findFragmentById(R.id.food_container);
        assertTrue(cart.isReadOnly());
        waitUntil(() -> texts(cart.getView()).contains("Garlic Bread"));
        System.out.println("Screen: MyOrderDetailActivity | " + texts(cart.getView()));
    }

    @Test
    public void noOrdersAndAnExpiredSessionAreShownOnTheList() throws Exception {
        HomeActivity home = AddressJobTest.atStore("9000300202", "No Orders", "5504");
        MyOrdersActivity orders = AddressJobTest.openFromProfile(home, R.id.orders_ll, MyOrdersActivity.class);
        waitUntil(() -> "No orders yet".equals(((android.widget.TextView) orders.findViewById(R.id.my_orders_no_data_txt)).getText().toString()));
        AppPreferences s = AddressJobTest.signedIn();
        UserProfile c = s.getContact();
        c.setToken("expired");
        s.saveContact(c);
        MyOrdersActivity again = AddressJobTest.openFromProfile(home, R.id.orders_ll, MyOrdersActivity.class);
        waitUntil(() -> "Invalid Token".equals(((android.widget.TextView) again.findViewById(R.id.my_orders_no_data_txt)).getText().toString()));
    }

    /**
     * Places an order the way the cart tab does: the cart priced on the server, an address added
     * and verified, then the payment page, which places it.
     */
    static String placeOrder(AppPreferences s, String storeId) throws Exception {
        UenApiInterface api = RetrofitClient.createApi();
        UserProfile c = s.getContact();
        api.getAddAddressApi(c.getContactId(), storeId, c.getContactMappingId(), "Flat 7", "Near the gate", "Koregaon Park", "Pune",
                "", "411001", c.getPhone(), "o@t.in", "Home", "18.5362", "73.8940", "", c.getToken()).execute();
        String addressId = api.getAddressApi(storeId, c.getContactMappingId(), c.getToken()).execute().body().getRows().get(0).getDeliveryAddressId();
        String orderId = api.getCartApi(storeId, c.getToken(), c.getContactMappingId(), "add", "",
                "[{\"itemId\":\"1101\",\"qty\":\"5\",\"parentItemId\":\"\",\"subItems\":[]}]", "", "1", "1")
                .execute().body().getRows().getOrderDetails().get(0).getOrderId();
        assertEquals(1, api.getVerifyAddressApi(orderId, addressId, c.getPhone(), storeId, c.getToken()).execute().body().getStatus());
        String page = new OkHttpClient().newCall(new Request.Builder().url(com.seldenix.base.AppConstants.baseUrl + "pay/initiate/native?userId=" + c.getContactMappingId()
                + "&businessId=" + storeId + "&token=" + c.getToken() + "&mode=native&contactMappingId=" + c.getContactMappingId()
                + "&orderId=" + orderId + "&deliveryAddressId=" + addressId + "&comments=&orderType=1").build()).execute().body().string();
        assertTrue(page, page.contains("pay/success?orderId=" + orderId));
        return orderId;
    }
}
