/*
 * Shows the current order as a cart, or a past order when opened read-only, and leads the user
 * through choosing an address, having it verified and paying. onCreate takes the order id from
 * preferences, or from the intent in read-only mode. onResume then either loads that order or
 * first asks the server for the open order and loads it. Each load with items rebuilds cartItems,
 * the list shared with ProductCartAdapter, as keyed rows in a fixed order: order type, address,
 * items, promo (not in read-only mode), pricing, special instructions. Tapping the checkout bar
 * opens the address selector, or, once an address is set, verifies it and opens the payment page.
 */
package com.seldenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.ProductCartAdapter;
import com.seldenix.base.AppConstants;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.callback.Labeled;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.Constants.CartLayoutType;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.Cart;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.model.ItemCustomisation;
import com.seldenix.response.BaseResponse;
import com.seldenix.response.ItemRowsResponse;
import com.seldenix.model.order.Order;
import com.seldenix.model.order.OrderDetails;
import com.seldenix.model.order.OrderRowsResponse;
import com.seldenix.model.orderdetail.OrderDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartActivity extends BaseActivity {
    private static final String TAG2 = "CartActivity";
    private Activity activity;
    private AppPreferences session;
    /**
     * Rows drawn by the adapter. Each row's key or id is a CartLayoutType layout name. The address
     * row is expected at index 1, because addAddressCard and refreshAdapter both work on that
     * position.
     */
    private ArrayList<Labeled> cartItems = new ArrayList<>();
    private LinearLayout checkoutLayout, loadingLayout, noNetworkLayout;
    private TextView checkoutText, priceText, qtyText, noDataText;
    private SwipeRefreshLayout swipeRefresh;
    private ProductCartAdapter adapter;
    private GifView gifProgressBar;
    /**
     * Order being shown. It starts as the stored open order id, is replaced by the intent's id in
     * read-only mode, and is set again when fetchOpenOrder finds an open order. When it is empty,
     * onResume fetches the open order first.
     */
    private String orderId = "";
    /**
     * Taken from the first order-details entry on each load and sent with the payment request.
     */
    private String contactMappingId = "";

    public String getOrderId() {
        return orderId;
    }
    /**
     * Read from the order type of the loaded order; an empty value falls back to "1".
     */
    private String itemCount = "1";

    public String getItemCount() {
        return itemCount;
    }

    private String promoCode = "";
    /**
     * Null until the address selector returns one in onActivityResult. While it is null, the
     * checkout bar asks for an address instead of checking out.
     */
    private DeliveryAddress deliveryAddress = null;
    /**
     * True when the intent asks for a past order. The order id then comes from the intent, the
     * checkout bar stays hidden and no promo row is added.
     */
    private boolean readOnly = false;
    private RecyclerView cartRecycler;
    private ProgressBar progressBar;
    private com.thefinestartist.finestwebview.FinestWebView.Builder finestWebView;

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.Logger.logError(TAG2, "onResume passedOrderId - " + orderId);

        if (orderId != null && !orderId.isEmpty()) {
            loadOrders(orderId);
        } else {
            fetchOpenOrder();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        session = new AppPreferences(activity);
        // The stored open order id is the default. readIntentExtras may replace it, so this has to
        // come first.
        orderId = session.getOpenOrderId();
        readIntentExtras();
        setupViews();
    }

    private void refreshAddressRow() {
        addAddressCard();
    }

    /**
     * The order id extra is read only in read-only mode; with no extras the screen stays editable.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            readOnly = b.getBoolean("isReadOnly");
            if (readOnly) {
                orderId = b.getString("orderId");
            }
            DebugLog.Logger.logError(TAG2, "passedOrderId - " + orderId);
            DebugLog.Logger.logError(TAG2, "isReadOnly - " + readOnly);
        }
    }

    /**
     * Reports read-only mode; setContentVisible uses it to keep the checkout bar hidden for past
     * orders.
     */
    public boolean setupActionBar() {
        return readOnly;
    }

    private void setupViews() {
        if (readOnly) {
            setActionBarTitle("Order");
        } else {
            setActionBarTitle("Cart");
        }

        setHomeButtonEnabled(true);
        setActionBarElevation(1);

        // The cart layout is placed inside the base activity's container, so the view lookups
        // below must come after this.
        container.addView(getLayoutInflater().inflate(R.layout.activity_cart_layout, null));

        //Gif progress bar
        gifProgressBar = (GifView) findViewById(R.id.gif_progressbar);
        gifProgressBar.setImageResource(R.drawable.giphy_pz);
        loadingLayout = (LinearLayout) findViewById(R.id.gif_ll);

        //views
        checkoutText = (TextView) findViewById(R.id.cart_item_count_txt);
        checkoutLayout = (LinearLayout) findViewById(R.id.checkout_ll);
        qtyText = (TextView) findViewById(R.id.cart_qty_txt);
        priceText = (TextView) findViewById(R.id.cart_price_txt);
        noNetworkLayout = (LinearLayout) findViewById(R.id.no_network);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        noDataText = (TextView) findViewById(R.id.no_data_open);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        //initialize recycler views and adapters
        cartRecycler = (RecyclerView) findViewById(R.id.cart_recycler);

        // A pull only clears the refresh indicator; no request is made here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        // The adapter holds cartItems itself; loadOrders later swaps in a fresh adapter over the
        // same list.
        adapter = new ProductCartAdapter(this, cartItems, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        cartRecycler.setLayoutManager(linearLayoutManager);
        cartRecycler.setAdapter(adapter);

        // Stays hidden until a load finds items and the screen is not read-only.
        checkoutLayout.setVisibility(View.GONE);

        checkoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no address, the tap opens the selector, whose result arrives in
                // onActivityResult. With one, the server checks the address before payment.
                if (deliveryAddress == null) {
                    NavigationHelper.openAddressSelector(activity, true);
                } else {
                    verifyAddress();
                }
            }
        });
    }

    /**
     * Only reached from a successful verifyAddress, which has already required deliveryAddress to
     * be non-null. The page URL carries the user, business, token, order and address ids as query
     * parameters. Reaching the success page sends the user back to the main screen.
     */
    private void startPayment() {
        String url = AppConstants.baseUrl + "pay/initiate/native?userId=" + session.getContact().getContactMappingId() + "&businessId=" + session.getBusiness().getId() + "&token=" + session.getContact().getToken() + "&mode=native&contactMappingId=" + contactMappingId + "&orderId=" + orderId + "&deliveryAddressId=" + deliveryAddress.getDeliveryAddressId();
        // the token is masked in the log
        String loggedUrl = url.replaceFirst("&token=[^&]*", "&token=***");
        DebugLog.Logger.logError(TAG2, "pay url - " + loggedUrl);
        finestWebView = NavigationHelper.createPaymentWebView(this);
        finestWebView.setWebViewListener(new com.thefinestartist.finestwebview.listeners.WebViewListener() {
            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                DebugLog.Logger.logError("WEBVIEW", "onPageFinished - " + url);
                if (url.equals("https://www.ordering.example/pay/success")) {
                    NavigationHelper.openMainActivity(CartActivity.this, true);
                } else if (url.equals("https://www.ordering.example/pay/response")) {
                    // nothing is done on the response page
                }
            }

            @Override
            public void onPageStarted(String url) {
                super.onPageStarted(url);
                DebugLog.Logger.logError("WEBVIEW", "onPageStarted - " + url);
            }
        });
        finestWebView.show(url);
    }

    /**
     * For count "3" and amount "250", the texts become "3 item(s) " and the rupee symbol followed
     * by "250". The checkout label is refreshed afterwards because it depends on the address.
     */
    private void updateSummary(String count, String amount) {
        qtyText.setText(count + " item(s) ");
        priceText.setText(getString(R.string.rupee_symbol) + amount);
        updateCheckoutState();

    }

    /**
     * Without an address, the bar only asks for one and the price is hidden. With one, it reads as
     * a checkout label followed by the price.
     */
    private void updateCheckoutState() {
        if (deliveryAddress == null) {
            checkoutText.setText("Select Delivery Address");
            priceText.setVisibility(View.GONE);
        } else {
            checkoutText.setText("Checkout for ");
            priceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marker row holding only a key, so the adapter draws the special-instruction card last.
     */
    private void addSpecialInstructionRow() {
        Cart c = new Cart();
        c.setKey(CartLayoutType.LAYOUT_CART_SPECIAL_INSTRUCTION.getLayoutName());
        cartItems.add(c);

    }

    /**
     * A new Order is built because the source order is later keyed as the pricing row by
     * addPricingRow. Adding that same object here would leave both rows with the pricing key. Only
     * the delivery and self-pickup flags are copied.
     */
    private void addOrderTypeRow(Order item) {
        Order orderItem = new Order();
        orderItem.setOnlineOrdersDelivery(item.getOnlineOrdersDelivery());
        orderItem.setOnlineOrdersSelfPickup(item.getOnlineOrdersSelfPickup());
        orderItem.setKey(CartLayoutType.LAYOUT_CART_ORDER_TYPE.getLayoutName());
        cartItems.add(orderItem);
    }

    private void addOrderRow(OrderDetails rows) {
        DebugLog.Logger.logError(TAG2, "orderRows - " + rows);
        // The whole response rows object becomes a single row keyed as the menu-item card.
        rows.setKey(CartLayoutType.LAYOUT_CART_MENU_ITEM_CARD.getLayoutName());
        cartItems.add(rows);
    }

    /**
     * With no address, a placeholder row is appended at the current end of the list. A chosen
     * address goes at index 1, after the order-type row: it is inserted when the list has fewer
     * than two rows and otherwise replaces what is there. During a load the list holds only the
     * order-type row, so the address is inserted. After a full load of six rows, it replaces the
     * placeholder or the older address.
     */
    private void addAddressCard() {

        if (deliveryAddress == null) {
            DeliveryAddress addr = new DeliveryAddress();
            addr.setAddressLine1("No Delivery Address Selected");
            addr.setAddressLine2("");
            addr.setId(CartLayoutType.LAYOUT_CART_ADDRESS_CARD.getLayoutName());
            cartItems.add(addr);
        } else {
            deliveryAddress.setId(CartLayoutType.LAYOUT_CART_ADDRESS_CARD.getLayoutName());
            if (cartItems.size() < 2) {
                cartItems.add(1, deliveryAddress);
            } else {
                cartItems.set(1, deliveryAddress);
            }
        }
    }

    private void addPromoRow(String code) {
        ItemCustomisation item = new ItemCustomisation();
        // A null or empty code gives a disabled row with no label; otherwise the code is the label
        // and the row is enabled.
        if (code == null || code.isEmpty()) {
            item.setEnabled(false);
        } else {
            item.setLabel(code);
            item.setEnabled(true);
        }
        item.setKey(CartLayoutType.LAYOUT_CART_PROMO_CARD.getLayoutName());
        cartItems.add(item);

    }

    private void addPricingRow(Order item) {
        // The checkout bar's totals come from the same order before it is keyed as the pricing
        // row.
        updateSummary(item.getTotalQty(), item.getTotalAmt());
        item.setKey(CartLayoutType.LAYOUT_CART_PRICING_CARD.getLayoutName());
        cartItems.add(item);
    }

    /**
     * Switches between the list state and the empty state. The empty state also clears the cart
     * entries held by MainActivity and refreshes its action bar. Any exception from those static
     * calls is printed, so the empty text still shows.
     */
    private void setContentVisible(boolean visible) {

        if (visible) {
            if (setupActionBar()) {
                checkoutLayout.setVisibility(View.GONE);
            } else {
                checkoutLayout.setVisibility(View.VISIBLE);
            }
            noDataText.setVisibility(View.GONE);
        } else {
            checkoutLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            if (setupActionBar()) {
                noDataText.setText("No items found");
            } else {
                noDataText.setText("No items found in cart");
            }
            try {
                MainActivity.clearCartEntries();
                MainActivity.setupActionBar();
                DebugLog.Logger.logError(TAG2, "CCC - " + MainActivity.cartItemMap.size());
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose result code equals AppConstants.requestCode and that carry an address
        // model are used. The row at index 1 is replaced, and only that position is redrawn.
        if (resultCode == AppConstants.requestCode) {
            if (data.hasExtra(AppConstants.addressModelKey)) {
                DeliveryAddress addr = (DeliveryAddress) data.getSerializableExtra(AppConstants.addressModelKey);
                if (addr != null) {
                    deliveryAddress = addr;
                    addAddressCard();
                    updateCheckoutState();
                    refreshAdapter();
                }
            }
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            // Redraws only position 1, the address row.
            adapter.notifyItemChanged(1);

        }
    }

    /**
     * Does nothing without a connection. The last argument tells the server whether an old order
     * is wanted: "1" in read-only mode, otherwise "0". A body with no error and with rows clears
     * the list and takes fields from the first order-details entry. If there are order items, the
     * rows are rebuilt and a new adapter is set; if there are none, the empty state is shown. A
     * missing body or a network failure shows a generic toast and leaves the list as it was.
     */
    public void loadOrders(String orderId) {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        String readOldOrder = readOnly ? "1" : "0";
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitClient.createApi().getViewOrdersApi(session.getContact().getContactMappingId(), session.getBusiness().getId(), session.getContact().getToken(), session.getContact().getPhone(), orderId, readOldOrder)
                .enqueue(new Callback<OrderDetailsResponse>() {
            @Override
            public void onResponse(Call<OrderDetailsResponse> call, Response<OrderDetailsResponse> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    OrderDetailsResponse res = response.body();
                    if (res != null && res.getError() == null && res.getRows() != null) {
                        // The list is emptied before items are checked, so a response with no
                        // items leaves it empty.
                        cartItems.clear();
                        if (res.getRows().getOrderDetails() != null && res.getRows().getOrderDetails().size() > 0) {
                            contactMappingId = res.getRows().getOrderDetails().get(0).getContactMappingId();
                            // The order's comments are kept as the promo code only when present.
                            if (res.getRows().getOrderDetails().get(0).getComments() != null) {
                                promoCode = res.getRows().getOrderDetails().get(0).getComments();
                            }
                            if (res.getRows().getOrderDetails().get(0).getOrderType() != null) {
                                itemCount = res.getRows().getOrderDetails().get(0).getOrderType();
                                // An empty order type falls back to "1"; a null one leaves the
                                // previous value.
                                if (TextUtils.isEmpty(itemCount)) {
                                    itemCount = "1";
                                }
                            }
                        }
                        List<?> ordersModelArrayList = res.getRows().getOrderItemDetails();
                        DebugLog.Logger.logError(TAG2, "ordersModelArrayList - " + ordersModelArrayList.size());
                        if (ordersModelArrayList.size() > 0) {
                            setContentVisible(true);
                            addOrderTypeRow(res.getRows().getOrderDetails().get(0));
                            // Read-only mode shows the address stored on the order rather than a
                            // selected one. It is appended after the order-type row, so it also
                            // sits at index 1.
                            if (readOnly) {
                                DeliveryAddress addri = new DeliveryAddress();
                                addri.setAddressLine1(res.getRows().getOrderDetails().get(0).getAddressLine1());
                                addri.setAddressLine2(res.getRows().getOrderDetails().get(0).getAddressLine2());
                                addri.setMobile(res.getRows().getOrderDetails().get(0).getMobile());
                                addri.setId(CartLayoutType.LAYOUT_CART_ADDRESS_CARD.getLayoutName());
                                cartItems.add(addri);
                            } else {
                                // Editable mode shows the selected address, or the placeholder
                                // when none has been chosen yet.
                                refreshAddressRow();
                            }
                            addOrderRow(res.getRows());
                            if (!readOnly) {
                                addPromoRow(res.getRows().getOrderDetails().get(0).getCode());
                            }
                            addPricingRow(res.getRows().getOrderDetails().get(0));
                            addSpecialInstructionRow();

                            // A fresh adapter over the rebuilt list replaces the old one.
                            adapter = new ProductCartAdapter(CartActivity.this, cartItems, null);
                            cartRecycler.setAdapter(adapter);

                        } else {
                            setContentVisible(false);
                            // The cleared list is pushed to the current adapter so the old rows
                            // disappear.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<OrderDetailsResponse> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                t.printStackTrace();
                AppUtil.showToast(activity, getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * A quantity of "0" is sent as a delete and any other value as an update, for the current
     * order. The callback is confirmed when the server returns remaining items or status 1. It is
     * cancelled on any other status or on a network failure. A missing body only shows a toast and
     * calls neither, and nothing at all happens when offline.
     */
    public void updateOrderQuantity(String orderItemId, String quantity, ConfirmCallback confirmCallback) {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        String action = quantity.equals("0") ? "delete" : "update";
        RetrofitClient.createApi()
                .getOrdersApi(action, session.getContact().getContactMappingId(), session.getBusiness().getId(), session.getContact().getToken(), orderItemId, quantity, session.getContact().getPhone(), orderId, "")
                .enqueue(new Callback<OrderRowsResponse>() {
            @Override
            public void onResponse(Call<OrderRowsResponse> call, Response<OrderRowsResponse> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    OrderRowsResponse res = response.body();
                    if (res != null) {
                        if (res.getRows() != null && res.getRows().getOrderItemDetails().size() > 0) {
                            confirmCallback.onConfirm();
                        } else {
                            if (res.getStatus() == 1) {
                                confirmCallback.onConfirm();
                            } else {
                                confirmCallback.onCancel();
                            }
                        }
                    }
                } else {
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<OrderRowsResponse> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                confirmCallback.onCancel();
                t.printStackTrace();
                AppUtil.showToast(activity, getString(R.string.something_went_wrong));
            }
        });
    }


    /**
     * Asks the server for open orders. With status 1 and no rows, the empty cart is shown.
     * Otherwise the last row's id is stored as the open order, copied into orderId and loaded. Any
     * other status shows the server's message and closes the screen.
     */
    private void fetchOpenOrder() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitClient.createApi()
                .getOpenOrdersApi("open_order", session.getContact().getContactMappingId(), session.getBusiness().getId(), session.getContact().getToken(), session.getContact().getPhone(), "5503")
                .enqueue(new Callback<ItemRowsResponse>() {
            @Override
            public void onResponse(Call<ItemRowsResponse> call, Response<ItemRowsResponse> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    ItemRowsResponse res = response.body();
                    if (res != null) {
                        if (res.getStatus() == 1) {
                            if (res.getRows().size() == 0) {
                                setContentVisible(false);
                            } else {
                                // The last row is taken, so with three open orders the third one's
                                // id is used.
                                session.setOpenOrderId(res.getRows().get(res.getRows().size() - 1).getId());
                                orderId = session.getOpenOrderId();
                                loadOrders(session.getOpenOrderId());
                            }
                        } else {
                            AppUtil.showToast(activity, res.getMessage());
                            finish();
                        }
                    }
                } else {
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ItemRowsResponse> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                t.printStackTrace();
                AppUtil.showToast(activity, getString(R.string.something_went_wrong));
            }
        });
    }


    /**
     * Asks the server to accept the chosen address for this order. Status 1 opens payment; any
     * other status shows the server's message as a long toast and stays on the cart.
     */
    private void verifyAddress() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }

        // Guards startPayment, which reads the address id.
        if (deliveryAddress == null) {
            return;
        }

        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitClient.createApi().getVerifyAddressApi(orderId, deliveryAddress.getDeliveryAddressId(), session.getContact().getContactMappingId(), session.getBusiness().getId(), session.getContact().getToken())
                .enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                loadingLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    BaseResponse res = response.body();
                    if (res != null) {
                        if (res.getStatus() == 1) {
                            startPayment();
                        } else {
                            AppUtil.showLongToast(activity, res.getMessage());
                        }
                    }
                } else {
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                t.printStackTrace();
                AppUtil.showToast(activity, getString(R.string.something_went_wrong));
            }
        });
    }

}
