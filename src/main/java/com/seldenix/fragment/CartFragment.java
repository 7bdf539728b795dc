/*
 * Shows the user's cart, or a past order in read-only mode, by fetching order details from the
 * server and turning them into a list of typed rows for a RecyclerView adapter. It then drives
 * checkout into a payment web page. Each successful fetch rebuilds the row list in a fixed order
 * and refreshes shared state that the checkout button, its label and later API calls all read:
 * orderId, orderType, the delivery and pickup flags, and the two address fields. Promo, wallet and
 * address-verification calls go through Retrofit callbacks that show a GIF overlay, and an
 * invalid-token reply clears the session and opens onboarding. Lifecycle order matters: onCreate
 * reads the arguments and the session, onCreateView binds the views, and onResume starts the load.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.adapter.ProductCartAdapter;
import com.seldenix.base.AppConstants;
import com.seldenix.base.AppController;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.callback.Labeled;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.Constants.CartLayoutType;
import com.seldenix.helper.cart.DatabaseUtil;
import com.seldenix.helper.retrofit.ApiUtils;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.Cart;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.model.ItemCustomisation;
import com.seldenix.model.MenuItem2;
import com.seldenix.cart.CartItemList;
import com.seldenix.response.BaseResponse;
import com.seldenix.model.order.Order;
import com.seldenix.model.order.OrderDetails;
import com.seldenix.model.order.OrderItem;
import com.seldenix.model.order.PromoCode;
import com.seldenix.model.order.SlotDay;
import com.seldenix.model.order.TimeSlot;
import com.seldenix.model.orderdetail.OrderDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one cart's state across repeated fetches. Most fields are overwritten from the first
 * order-details row on each successful response, but the two address fields are only partly
 * overwritten, so an address the user picked survives a reload.
 */
public class CartFragment extends BaseFragment {

    private static final String TAG = "g";

    private View rootView;
    private RecyclerView cartRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private LinearLayout noNetworkLayout;
    private LinearLayout checkoutLayout;
    private LinearLayout notServiceableLayout;
    private LinearLayout emptyCartLayout;
    private LinearLayout somethingWrongLayout;
    private LinearLayout callStoreLayout;
    private LinearLayout gifLayout;

    private TextView qtyText;
    private TextView priceText;
    private TextView itemCountText;
    private GifView gifProgressBar;
    private TextView noDataText;
    private TextView minDeliveryText;
    private CartFragment cartFragment;

    private Activity activity;
    private AppPreferences userSession;
    private com.thefinestartist.finestwebview.FinestWebView.Builder webView;
    /**
     * Rows handed to ProductCartAdapter. Each entry carries a CartLayoutType key that tells the
     * adapter which card to draw. The list is cleared and refilled on every fetch that has rows,
     * and the same list instance is passed to each new adapter.
     */
    private ArrayList<Labeled> cartItems = new ArrayList<>();
    private ProductCartAdapter cartAdapter;
    /**
     * Empty until a fetch returns. It is set from the server reply, or from the arguments in
     * read-only mode, and reused by the promo, wallet, verify and payment calls. It can be null if
     * the read-only arguments lack an orderId, which loadCart tolerates.
     */
    private String orderId = "";
    private String contactMappingId = "";
    /**
     * "1" means home delivery and "2" means self pickup throughout the class. It defaults to
     * delivery and is sent with every cart fetch.
     */
    private String orderType = "1";
    private String comments = "";
    /**
     * Server total kept as a string and parsed by startCheckout. It stays "0" until a fetch with
     * detail rows arrives.
     */
    private String orderTotal = "0";
    /**
     * Server flags for whether delivery and pickup are enabled. They are empty before the first
     * fetch and set to "0" when the server omits them, so getCartState never sees null after a
     * fetch.
     */
    private String deliveryFlag = "";
    private String pickupFlag = "";
    /**
     * The address the user picked in the selector, or a pickup placeholder with id "-1". While it
     * is non-null, fetches do not replace lastSavedAddress.
     */
    private DeliveryAddress currentAddress = null;
    /**
     * The address the server returned with the order. It is nulled when the user picks a new
     * address, so the picked one takes precedence. An id of "0" counts as no usable address and
     * sends the user to the selector.
     */
    private DeliveryAddress lastSavedAddress = null;
    /**
     * Set from the isReadOnly argument. True shows a past order: no checkout button, no local cart
     * sync, extra payment, customer and address cards, and the order type taken from the server.
     */
    private boolean readOnly = false;
    private boolean isInitialized = false;
    /**
     * Lets addSimilarCard add the suggestions card at most once per rebuild. It is reset at the
     * start of each fetch response.
     */
    private boolean similarAdded = false;
    private List<OrderItem> orderItems = new ArrayList<>();

    private String currencySymbol = "";
    private String phoneNumber = "";
    /**
     * When false, delivery checkout first shows the disclaimer dialog. Confirming the dialog sets
     * it to true.
     */
    private boolean addressConfirmed = true;
    private TextView outerDeliveryText;
    private TextView outerDeliveryChangeText;
    private CardView outerDeliveryCard;
    /**
     * Slot days from the last response that offered slots. The checkout tap opens the slot sheet
     * only when this is non-null.
     */
    private List<SlotDay> slotItems;
    /**
     * Built in onResume from the outlet's delivery radius and shown in the delivery-confirmation
     * dialogs.
     */
    private String deliveryDisclaimer = "";
    /**
     * Holds the first detail row's eligibleForOrdering value, not a count of items. A value of 0
     * blocks checkout with a toast. It starts at 1, so checkout is not blocked before a fetch.
     */
    private int itemCount = 1;
    /**
     * True while a cart, promo or verify request is in flight. The checkout tap and startCheckout
     * return early while it is set.
     */
    private boolean loading = false;
    /**
     * False when any returned item has status "0". It is recomputed on every fetch that returns
     * items.
     */
    private boolean itemsAvailable = true;
    /**
     * False when the server offers slots but the order has no slot date or slot id yet. In that
     * case the checkout button acts as a slot picker.
     */
    private boolean slotsAvailable = true;

    /**
     * AppController.isInForeground is set by the payment page listener once the success page
     * loads. Consuming it here makes a return from a completed payment go back to the previous tab
     * instead of reloading the paid cart. Otherwise the disclaimer is rebuilt and the cart
     * reloaded. The reload also picks up an address chosen in the selector, because activity
     * results are delivered before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.Logger.logError(TAG, "onResume passedOrderId - " + orderId);
        DebugLog.Logger.logError(TAG, "ADD:: onResume currentAddressModel - " + currentAddress);
        if (AppController.isInForeground) {
            // Cleared first, so the next resume loads the cart normally.
            AppController.isInForeground = false;

            if (activity instanceof HomeActivity) {
                userSession.setOpenOrderId("");
                refreshHomeCart();
            }
        } else {
            // Without a configured radius the disclaimer leaves out the distance. With a radius of
            // "5" it reads "more than 5 KMs".
            if (TextUtils.isEmpty(userSession.getBusiness().getOnlineDeliveryRadius())) {
                deliveryDisclaimer = "If your location of delivery is not reachable by the outlet then outlet has right to reject/cancel the order. In case of digital payments, refund will be initiated which will take 7-10 working days to get credited back to your account/card used.";
            } else {
                deliveryDisclaimer = "If your location of delivery is more than " + userSession.getBusiness().getOnlineDeliveryRadius() + " KMs from the outlet then outlet has right to reject/cancel the order. In case of digital payments, refund will be initiated which will take 7-10 working days to get credited back to your account/card used.";
            }
            loadCart();
        }
    }

    /**
     * Only a read-only screen sends the stored orderId, with type "view". The editable cart always
     * asks for the current open cart with type "add" and no order id, so an orderId saved from an
     * earlier reply is not sent from here.
     */
    public void loadCart() {

        if (orderId != null && !orderId.isEmpty()) {
            if (readOnly) {
                fetchCart("view", "", orderId);
            } else {
                fetchCart("add", "", "");
            }
        } else {
            fetchCart("add", "", "");
        }
    }

    /**
     * Binds views and sets up the adapter before any data arrives. The cart itself is loaded
     * later, from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cart_layout_v2, container, false);

        bindViews();
        // The return value is discarded here. fetchCart calls the same method again to build its
        // request.
        DatabaseUtil.homeDataToJson();
        return rootView;
    }

    /**
     * Runs before onCreateView, so activity, cartFragment and userSession are ready when bindViews
     * creates the adapter. readArguments has also set readOnly and orderId before the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        cartFragment = this;
        userSession = new AppPreferences(activity);
        currencySymbol = getString(R.string.rupee_symbol);

        readArguments();
    }

    /**
     * Does nothing once the fragment is detached, since it runs from a network callback. It first
     * refreshes the outer address card through setAddressData. The minimum-order text is left
     * unchanged when the business has no minimum or the screen is read-only.
     */
    private void updateMinOrderText() {
        if (isAdded()) {
            setAddressData();
            String minValue = userSession.getBusiness().getLowOrderValue();
            if (!TextUtils.isEmpty(minValue) && !isReadOnly()) {
                minDeliveryText.setText("Minimum order amount for home delivery order is " + currencySymbol + minValue);
            }
        }
    }

    /**
     * orderId is read only for a read-only screen. An editable cart keeps "" and learns its id
     * from the first fetch.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            readOnly = arguments.getBoolean("isReadOnly");
            if (readOnly) {
                orderId = arguments.getString("orderId");
            }
            DebugLog.Logger.logError(TAG, "passedOrderId - " + orderId);
            DebugLog.Logger.logError(TAG, "isReadOnly - " + readOnly);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }


    /**
     * Looks up every view from rootView, so it must run after inflation. The listeners it installs
     * read the fragment's fields at tap time, not values captured here.
     */
    private void bindViews() {
        notServiceableLayout = rootView.findViewById(R.id.not_serviceable_ll);
        outerDeliveryText = rootView.findViewById(R.id.outer_delivery_txt);
        outerDeliveryChangeText = rootView.findViewById(R.id.outer_delivery_change_txt);
        outerDeliveryCard = rootView.findViewById(R.id.outer_delivery_card);
        callStoreLayout = rootView.findViewById(R.id.call_store_ll);
        minDeliveryText = rootView.findViewById(R.id.min_delivery_txt);
        somethingWrongLayout = rootView.findViewById(R.id.sww_ll);
        emptyCartLayout = rootView.findViewById(R.id.empty_cart_ll);
        gifProgressBar = rootView.findViewById(R.id.gif_progressbar);
        gifProgressBar.setImageResource(R.drawable.giphy_pz);
        gifLayout = rootView.findViewById(R.id.gif_ll);
        itemCountText = rootView.findViewById(R.id.cart_item_count_txt);
        checkoutLayout = rootView.findViewById(R.id.checkout_ll);
        qtyText = rootView.findViewById(R.id.cart_qty_txt);
        priceText = rootView.findViewById(R.id.cart_price_txt);
        noNetworkLayout = rootView.findViewById(R.id.no_network);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        noDataText = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);

        cartRecycler = rootView.findViewById(R.id.cart_recycler);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The swipe spinner stops at once. Progress is shown instead by the GIF overlay
                // that fetchCart displays.
                swipeRefresh.setRefreshing(false);
                loadCart();
            }
        });
        // This first adapter shows the empty list. Each successful fetch replaces it with a new
        // adapter over the refilled list.
        cartAdapter = new ProductCartAdapter(activity, cartItems, cartFragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        cartRecycler.setLayoutManager(layoutManager);
        cartRecycler.setAdapter(cartAdapter);

        // Hidden until a fetch decides, through showCartState and updateCheckoutButton, whether
        // checkout is offered.
        checkoutLayout.setVisibility(View.GONE);

        // Checks run in a fixed order, and the first failing one ends the tap: a request in
        // flight, neither mode enabled, an order not yet eligible, unavailable items, a missing
        // delivery slot, then the address rules. Pickup skips the slot and address checks.
        checkoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                if (getCartState().equals("-1")) {
                    return;
                }
                if (itemCount == 0) {
                    AppUtil.showToast(activity, "Please add more item(s) to cart to proceed.");
                    return;
                }

                if (!itemsAvailable) {
                    AppUtil.showToast(activity, "Few item(s) in the cart are not available. Please delete the item to proceed further.");
                    return;
                }

                // An empty orderType, or any value other than "1" or "2", makes the tap do nothing
                // after the earlier checks.
                if (!TextUtils.isEmpty(orderType)) {
                    if (orderType.equals("1")) {
                        // A missing slot takes priority over the address checks. The sheet cannot
                        // be dismissed without a choice, and after it submits the cart is reloaded
                        // so slotsAvailable reflects the chosen slot.
                        if (!slotsAvailable && slotItems != null) {
                            SlotSelectorSheetFragment slotSheet = SlotSelectorSheetFragment.newInstance(slotItems, orderId, 1);
                            slotSheet.setListener(new SlotSelectorSheetFragment.SlotSelectListener() {
                                @Override
                                public void onSlotSelected(SlotDay slot, TimeSlot timeSlot) {

                                }

                                @Override
                                public void onSubmitted() {
                                    loadCart();
                                }
                            });
                            slotSheet.setCancelable(false);
                            slotSheet.show(getFragmentManager(), "slotSheet");
                        } else {
                            // Uses the same address cases as updateCheckoutButton, so the label
                            // and the action agree. A saved address with a real id goes to
                            // checkout. A saved id of "0", or no picked address, opens the
                            // selector. A picked address goes to checkout.
                            if (lastSavedAddress != null && !TextUtils.isEmpty(lastSavedAddress.getDeliveryAddressId()) && !lastSavedAddress.getDeliveryAddressId().equals("0")) {
                                if (!addressConfirmed && orderType.equals("1")) {
                                    DialogUtils.showDeliveryConfirmDialog(activity, deliveryDisclaimer, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            addressConfirmed = true;
                                            startCheckout();
                                        }
                                    });
                                } else {
                                    startCheckout();
                                }
                            } else if (lastSavedAddress != null && !TextUtils.isEmpty(lastSavedAddress.getDeliveryAddressId()) && lastSavedAddress.getDeliveryAddressId().equals("0")) {
                                NavigationHelper.openAddressSelectorWithAddress(activity, true, lastSavedAddress);
                            } else if (currentAddress == null) {
                                NavigationHelper.openAddressSelectorWithAddress(activity, true, lastSavedAddress);
                            } else {
                                if (!addressConfirmed && orderType.equals("1")) {
                                    DialogUtils.showDeliveryConfirmDialog(activity, deliveryDisclaimer, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            addressConfirmed = true;
                                            startCheckout();
                                        }
                                    });
                                } else {
                                    startCheckout();
                                }
                            }
                        }
                    } else if (orderType.equals("2")) {
                        // Pickup needs no address, so it goes straight to checkout.
                        startCheckout();
                    }
                }
            }
        });

        callStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialStore();
            }
        });

        // The change link is ignored on a read-only screen. Otherwise the selector is seeded with
        // the saved address, else the picked one, else nothing.
        outerDeliveryChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isReadOnly()) {
                    if (lastSavedAddress != null) {
                        NavigationHelper.openAddressSelectorWithAddress(activity, true, lastSavedAddress);
                    } else if (currentAddress != null) {
                        NavigationHelper.openAddressSelectorWithAddress(activity, true, currentAddress);
                    } else {
                        NavigationHelper.openAddressSelectorWithAddress((Activity) activity, true, (DeliveryAddress) null);
                    }
                }
            }
        });
    }

    /**
     * Delivery with a saved address whose id is non-empty and not "0" pays at once. Any other
     * delivery case, including a picked address, is first checked by verifyAddress, which moves on
     * to payment only on status 1. Pickup pays directly. Any exception, such as Double.parseDouble
     * failing on a non-numeric orderTotal, is caught and printed, and the tap then does nothing.
     */
    private void startCheckout() {
        if (loading) {
            return;
        }
        try {
            double total = Double.parseDouble(orderTotal);
            double minOrderValue = Double.parseDouble(!TextUtils.isEmpty(userSession.getBusiness().getLowOrderValue())? userSession.getBusiness().getLowOrderValue():"0");
            TextUtils.isEmpty(userSession.getBusiness().getContactNumber());
            if (orderType.equals("1")) {
                if (lastSavedAddress != null && !TextUtils.isEmpty(lastSavedAddress.getDeliveryAddressId()) && !lastSavedAddress.getDeliveryAddressId().equals("0")) {
                    openPaymentWebView();
                } else {
                    verifyAddress();
                }
            } else if (orderType.equals("2")) {
                openPaymentWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the business contact number from the session. dialStore instead dials the phone number
     * from the last order response.
     */
    public String getStorePhone() {
        return userSession.getBusiness().getContactNumber();
    }

    /**
     * Builds the payment page URL from session ids, the fetched order and the chosen address, then
     * opens it in an in-app web view. The web view's listener reports success back through
     * AppController.isInForeground.
     */
    private void openPaymentWebView() {
        String deliveryAddressId = "";
        if (orderType.equals("1")) {
            // For delivery the saved address id wins when present. Otherwise currentAddress must
            // be non-null, which holds because verifyAddress returns before reaching payment when
            // no address was picked. Pickup sends "0".
            if (lastSavedAddress != null && !TextUtils.isEmpty(lastSavedAddress.getDeliveryAddressId())) {
                deliveryAddressId = lastSavedAddress.getDeliveryAddressId();
            } else {
                deliveryAddressId = currentAddress.getDeliveryAddressId();
            }
        } else if (orderType.equals("2")) {
            deliveryAddressId = "0";
        }

        // Only comments is URI-encoded. The ids, token and order type are appended as they are.
        String url = AppConstants.baseUrl + "pay/initiate/native"
                + "?userId=" + userSession.getContact().getContactMappingId() +
                "&businessId=" + userSession.getBusiness().getId() +
                "&token=" + userSession.getContact().getToken() +
                "&mode=native" +
                "&contactMappingId=" + contactMappingId +
                "&orderId=" + orderId +
                "&deliveryAddressId=" + deliveryAddressId +
                "&comments=" + Uri.encode(comments) +
                "&orderType=" + orderType;
        // The token is masked in the log by replacing its exact query fragment.
        DebugLog.Logger.logError(TAG, "pay url - " + url.replace("&token=" + userSession.getContact().getToken(), "&token=***"));

        webView = NavigationHelper.createPaymentWebView(activity);
        webView.backPressToClose(true);

        webView.setWebViewListener(new com.thefinestartist.finestwebview.listeners.WebViewListener() {
            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                // The open-order id is cleared after every page load inside the payment flow, not
                // only on success.
                userSession.setOpenOrderId("");
                DebugLog.Logger.logError("WEBVIEW", "onPageFinished - " + url);
                // Reaching the payment success page while hosted by HomeActivity sets the flag
                // that onResume consumes to switch tabs once the web view closes.
                if (url.startsWith("https://www.orderpay.example/pay/success") && activity instanceof HomeActivity) {
                    AppController.isInForeground = true;
                }
            }

            @Override
            public void onPageStarted(String url) {
                DebugLog.Logger.logError("WEBVIEW", "onPageStarted - " + url);
                // Play Store addresses are passed to AppUtil.openPlayStore, and the web view's own
                // page-start handling is skipped for them.
                if (url.contains("play.google.com")) {
                    AppUtil.openPlayStore(activity);
                } else {
                    super.onPageStarted(url);
                }
            }
        });

        webView.show(url);
    }

    /**
     * Acts only inside HomeActivity, where it returns to the previously selected tab.
     */
    public void refreshHomeCart() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).selectPreviousTab();
        }
    }

    /**
     * Writes the quantity and price footer. When the order is not eligible and the server supplies
     * the required value, the footer shows that minimum instead and returns early, so
     * updateCheckoutButton cannot overwrite the message. Example: eligibleForOrdering 0 with
     * eligibleOrderValue "199" shows the minimum text and hides the price.
     */
    private void updateTotals(String totalQty, String totalPrice, Order detailsModel) {
        qtyText.setText(totalQty + " item(s) ");
        priceText.setText(currencySymbol + totalPrice);

        if (detailsModel != null) {
            if (detailsModel.getEligibleForOrdering() == 0 && !TextUtils.isEmpty(detailsModel.getEligibleOrderValue())) {
                itemCountText.setText("Minimum value to place order is " + activity.getString(R.string.rupee_symbol) + detailsModel.getEligibleOrderValue());
                priceText.setVisibility(View.GONE);
                return;
            }
        }
        updateCheckoutButton();
    }

    /**
     * Sets the footer label and the checkout visibility from orderType, slotsAvailable and the two
     * address fields, matching the cases the checkout tap handles.
     */
    private void updateCheckoutButton() {
        DebugLog.Logger.logError(TAG, "currentOrderType - " + orderType);
        DebugLog.Logger.logError(TAG, "lastSavedAddress - " + lastSavedAddress);
        DebugLog.Logger.logError(TAG, "currentAddressModel - " + currentAddress);

        // With neither delivery nor pickup enabled, the not-serviceable banner replaces checkout.
        if (getCartState().equals("-1")) {
            notServiceableLayout.setVisibility(View.VISIBLE);
            checkoutLayout.setVisibility(View.GONE);
        } else {
            notServiceableLayout.setVisibility(View.GONE);
            // Read-only screens never show checkout here, but the banner is still hidden.
            if (!readOnly) {
                checkoutLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(orderType)) {
                if (orderType.equals("1")) {
                    // Example: delivery with slotsAvailable false shows "Select Delivery Slot" and
                    // no price, whatever the address. With slots set and a saved address id of
                    // "0", it shows "Select Delivery Address".
                    if (!slotsAvailable) {
                        itemCountText.setText("Select Delivery Slot");
                        priceText.setVisibility(View.GONE);
                    } else {
                        if (lastSavedAddress != null && !TextUtils.isEmpty(lastSavedAddress.getDeliveryAddressId()) && !lastSavedAddress.getDeliveryAddressId().equals("0")) {
                            itemCountText.setText("Checkout for ");
                            priceText.setVisibility(View.VISIBLE);
                        } else if (lastSavedAddress != null && !TextUtils.isEmpty(lastSavedAddress.getDeliveryAddressId()) && lastSavedAddress.getDeliveryAddressId().equals("0")) {
                            itemCountText.setText("Select Delivery Address");
                            priceText.setVisibility(View.GONE);
                        } else if (currentAddress == null) {
                            itemCountText.setText("Select Delivery Address");
                            priceText.setVisibility(View.GONE);
                        } else {
                            itemCountText.setText("Checkout for ");
                            priceText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (orderType.equals("2")) {
                    itemCountText.setText("Checkout for ");
                    priceText.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty orderType falls back to the checkout label with the price shown.
                itemCountText.setText("Checkout for ");
                priceText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the whole rows object as a single item-list row. The adapter recognises it by the
     * menu-item-card key set here.
     */
    private void addCartItem(OrderDetails item) {
        DebugLog.Logger.logError(TAG, "orderRows - " + item);
        item.setKey(CartLayoutType.LAYOUT_CART_MENU_ITEM_CARD.getLayoutName());
        cartItems.add(item);
    }

    private void addSimilarCard(OrderDetails rows) {
        // Added only when suggestions exist and no suggestions card was added in this rebuild. The
        // new row carries just the suggestion list.
        if (!similarAdded && rows != null && rows.getSuggestions() != null && !rows.getSuggestions().isEmpty()) {
            OrderDetails card = new OrderDetails();
            card.setSuggestions(rows.getSuggestions());
            card.setKey(CartLayoutType.LAYOUT_CART_SIMILAR_CARD.getLayoutName());
            cartItems.add(card);

            similarAdded = true;
        }
    }

    /**
     * Updates the outer delivery card for the current orderType. With neither mode enabled the
     * card is hidden. For pickup, a placeholder address with id "-1" becomes currentAddress, so
     * later fetches leave lastSavedAddress as it is. For delivery without a usable saved address,
     * the card shows the picked address's first line or a no-address message.
     */
    private void setAddressData() {

        if (getCartState().equals("-1")) {
            outerDeliveryCard.setVisibility(View.GONE);
        } else {
            // A read-only pickup order keeps whatever the card already shows.
            if (readOnly && orderType.equals("2")) {
                return;
            }
            DebugLog.Logger.logError(TAG, "ADD:: setAddressData called");

            if (orderType.equals("2")) {
                outerDeliveryCard.setVisibility(View.GONE);
                currentAddress = new DeliveryAddress();
                currentAddress.setDeliveryAddressId("-1");
                currentAddress.setId(CartLayoutType.LAYOUT_CART_ADDRESS_CARD.getLayoutName());
                DebugLog.Logger.logError(TAG, "cartBaseArrayList size - " + cartItems.size());
            } else {
                DebugLog.Logger.logError(TAG, "ADD:: setAddressData lastSavedAddress - " + lastSavedAddress);
                DebugLog.Logger.logError(TAG, "ADD:: setAddressData currentAddressModel - " + currentAddress);

                if (lastSavedAddress == null || TextUtils.isEmpty(lastSavedAddress.getDeliveryAddressId())) {
                    outerDeliveryCard.setVisibility(View.VISIBLE);
                    if (readOnly) {
                        outerDeliveryChangeText.setVisibility(View.GONE);
                    }
                    if (currentAddress == null) {
                        outerDeliveryText.setText("No Delivery Address Selected");
                        DeliveryAddress addressModel = new DeliveryAddress();
                        addressModel.setAddressLine1("No Delivery Address Selected");
                        addressModel.setAddressLine2("");
                        addressModel.setId(CartLayoutType.LAYOUT_CART_ADDRESS_CARD.getLayoutName());
                    } else {
                        currentAddress.setId(CartLayoutType.LAYOUT_CART_ADDRESS_CARD.getLayoutName());
                        DebugLog.Logger.logError(TAG, "cartBaseArrayList size - " + cartItems.size());
                        outerDeliveryText.setText(currentAddress.getAddressLine1());
                    }
                }

                // Read-only delivery screens hide the outer card, because their address appears as
                // a list row instead.
                if (readOnly) {
                    outerDeliveryCard.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Added after the pricing row, so the instruction card ends the list.
     */
    private void addSpecialInstruction() {
        Cart card = new Cart();
        card.setKey(CartLayoutType.LAYOUT_CART_SPECIAL_INSTRUCTION.getLayoutName());
        cartItems.add(card);
    }

    /**
     * Copies only the slot fields into a new Order. The slot row therefore does not share the
     * details object that later becomes the pricing row.
     */
    private void addSlotCard(Order detailsModel) {
        if (detailsModel == null) {
            return;
        }

        Order order = new Order();
        order.setOrderId(detailsModel.getOrderId());
        order.setSlotDate(detailsModel.getSlotDate());
        order.setSlotId(detailsModel.getSlotId());
        order.setSlotsAvailable(detailsModel.getSlotsAvailable());
        order.setSlotsDetails(detailsModel.getSlotsDetails());

        order.setKey(CartLayoutType.LAYOUT_CART_SLOT_CARD.getLayoutName());
        cartItems.add(order);
    }

    /**
     * Copies the delivery and pickup flags, store address, coordinates and baggage flag into a new
     * Order for the order-type row. Null details add nothing.
     */
    private void addOrderTypeCard(Order detailsModel) {
        if (detailsModel == null) {
            return;
        }

        Order order = new Order();
        order.setOnlineOrdersDelivery(detailsModel.getOnlineOrdersDelivery());
        order.setOnlineOrdersSelfPickup(detailsModel.getOnlineOrdersSelfPickup());
        order.setStoreAddress(detailsModel.getStoreAddress());
        order.setLatitude(detailsModel.getLatitude());
        order.setLongitude(detailsModel.getLongitude());
        order.setBaggageFlag(detailsModel.getBaggageFlag());
        order.setKey(CartLayoutType.LAYOUT_CART_ORDER_TYPE.getLayoutName());
        cartItems.add(order);
    }

    /**
     * Used for read-only screens only, and skipped when the order has no payment mode.
     */
    private void addPaymentModeCard(Order detailsModel) {
        if (detailsModel != null) {

            if (TextUtils.isEmpty(detailsModel.getPaymentMode())) {
                return;
            }

            Order order = new Order();
            order.setPaymentMode(detailsModel.getPaymentMode());
            order.setKey(CartLayoutType.LAYOUT_CART_PAYMENT_MODE.getLayoutName());
            cartItems.add(order);
        }
    }

    /**
     * Used for read-only delivery orders only. Like the payment-mode card, it is skipped when the
     * order has no payment mode.
     */
    private void addCustomerInfoCard(Order detailsModel) {
        if (detailsModel != null) {

            if (TextUtils.isEmpty(detailsModel.getPaymentMode())) {
                return;
            }

            Order order = new Order();
            order.setMobile(detailsModel.getCashbackValue());
            order.setUpdatedAt(detailsModel.getUpdatedAt());
            order.setEmail(detailsModel.getEmail());
            order.setKey(CartLayoutType.LAYOUT_CART_CUSTOMER_INFO.getLayoutName());
            cartItems.add(order);
        }
    }

    /**
     * Packs the promo row into an ItemCustomisation. The label is the applied code, enabled marks
     * that a code is applied, the options are the available promo codes and the selected option is
     * the order details. Example: an empty or null applied code gives a disabled row with no
     * label.
     */
    private void addPromoCard(String appliedPromo, List<PromoCode> promoList, Order detailsModel) {
        ItemCustomisation promo = new ItemCustomisation();
        if (appliedPromo != null && !appliedPromo.isEmpty()) {
            promo.setLabel(appliedPromo);
            promo.setEnabled(true);
        } else {
            promo.setEnabled(false);
        }
        // This is the same details instance that addPricingCard later re-keys and adds as the
        // pricing row.
        promo.setSelectedOption(detailsModel);
        promo.setOptions(promoList);
        promo.setKey(CartLayoutType.LAYOUT_CART_PROMO_CARD.getLayoutName());
        cartItems.add(promo);
    }

    /**
     * Added only when fetchCart found the wallet flag "1" and a non-empty wallet total. It copies
     * the three wallet fields into a new Order.
     */
    private void addWalletCard(Order detailsModel) {
        DebugLog.Logger.logError(TAG, "LAYOUT_CART_WALLET_CARD detailsModel - " + detailsModel);
        if (detailsModel != null) {
            Order order = new Order();
            order.setWallet(detailsModel.getWallet());
            order.setWalletAmount(detailsModel.getWalletAmount());
            order.setWalletTotal(detailsModel.getWalletTotal());
            order.setKey(CartLayoutType.LAYOUT_CART_WALLET_CARD.getLayoutName());
            cartItems.add(order);
        }
    }

    /**
     * Updates the footer first, then re-keys and adds the details object itself rather than a
     * copy. The details must be non-null here.
     */
    private void addPricingCard(Order detailsModel) {
        updateTotals(detailsModel.getTotalQty(), detailsModel.getTotalAmt(), detailsModel);
        detailsModel.setKey(CartLayoutType.LAYOUT_CART_PRICING_CARD.getLayoutName());
        cartItems.add(detailsModel);
    }

    /**
     * Switches between the item view and the empty view. With items, read-only screens replace
     * checkout with a call-store button, shown only when the order has a phone number. Without
     * items, checkout is hidden; a read-only screen shows "No items found" text and an editable
     * one shows the empty-cart layout.
     */
    private void showCartState(boolean hasItems) {
        if (hasItems) {
            if (isReadOnly()) {
                checkoutLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    callStoreLayout.setVisibility(View.VISIBLE);
                } else {
                    callStoreLayout.setVisibility(View.GONE);
                }
            } else {
                checkoutLayout.setVisibility(View.VISIBLE);
                callStoreLayout.setVisibility(View.GONE);
            }
            noDataText.setVisibility(View.GONE);
            emptyCartLayout.setVisibility(View.GONE);
        } else {

            checkoutLayout.setVisibility(View.GONE);
            if (isReadOnly()) {
                noDataText.setVisibility(View.VISIBLE);
                emptyCartLayout.setVisibility(View.GONE);
                noDataText.setText("No items found");
            } else {
                emptyCartLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                noDataText.setText("No items found in cart");
            }

            // An empty cart also resets HomeActivity's action bar and session items. Failures
            // there are printed and ignored, so the empty view still shows.
            try {
                HomeActivity.setupActionBar();
                HomeActivity.clearSessionItems();
                DebugLog.Logger.logError(TAG, "CCC - " + HomeActivity.storeMap.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Branches on resultCode, not requestCode. AppConstants.requestCode marks an address chosen in
     * the selector, and 200 marks a chosen promo code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AppConstants.requestCode) {
            if (data.hasExtra(AppConstants.addressModelKey)) {
                DeliveryAddress address = (DeliveryAddress) data.getSerializableExtra(AppConstants.addressModelKey);
                DebugLog.Logger.logError(TAG, "RES:: addressModel - " + address);
                if (address != null) {
                    currentAddress = address;
                    // Clearing the saved address lets the picked one decide checkout, the button
                    // label and the payment address id. Fetches leave lastSavedAddress null while
                    // currentAddress is set.
                    lastSavedAddress = null;

                    // For delivery the disclaimer is shown right away. Confirming it marks the
                    // address as confirmed, so checkout skips the dialog.
                    if (orderType.equals("1")) {
                        DialogUtils.showDeliveryConfirmDialog(activity, deliveryDisclaimer, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                addressConfirmed = true;
                                dialog.dismiss();
                            }
                        });
                    }

                    DebugLog.Logger.logError(TAG, "ADD:: result currentAddressModel - " + currentAddress);
                    DebugLog.Logger.logError(TAG, "ADD:: result lastSavedAddress - " + lastSavedAddress);
                }
            }
        } else if (resultCode == 200) {
            if (data.hasExtra(AppConstants.promoModelKey)) {
                PromoCode promo = (PromoCode) data.getSerializableExtra(AppConstants.promoModelKey);
                // Applies the selected code with action "1". On success the cart is reloaded, so
                // the totals and the promo row reflect it.
                applyPromo("1", promo.getCode(), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        loadCart();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Sends the promo action and code for the current order and reports the outcome through
     * callback. onConfirm runs on status 1; onCancel runs on status 0, a missing body or a network
     * failure. Any other status calls neither. When there is no connection it returns without
     * calling back.
     */
    public void applyPromo(String promo, String promoCode, ConfirmCallback callback) {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        gifLayout.setVisibility(View.VISIBLE);

        UenApiInterface uai = RetrofitClient.createApi();

        // Blocks checkout taps until the response or the failure clears it.
        loading = true;

        Call<BaseResponse> getQuantityRes = uai.getApplyPromoApi(promo, userSession.getContact().getContactId(), contactMappingId, userSession.getBusiness().getId(), userSession.getContact().getToken(), orderId, promoCode);
        getQuantityRes.enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                gifLayout.setVisibility(View.GONE);
                loading = false;
                if (response != null && response.body() != null) {
                    BaseResponse orderDetailsResponse = response.body();
                    if (orderDetailsResponse != null) {

                        try {
                            // getMessage may be null, so the check sits in a try, and a null
                            // message simply skips the session reset.
                            if (orderDetailsResponse.getStatus() == 0 && orderDetailsResponse.getMessage().equals("Invalid Token")) {
                                userSession.clearSession();
                                NavigationHelper.openOnBoardActivity(activity, true);
                                return;
                            }
                        } catch (Exception ignored) {

                        }

                        if (orderDetailsResponse.getStatus() == 1) {
                            if (!TextUtils.isEmpty(orderDetailsResponse.getMessage())) {
                                // On success, messages that mention removal show as a toast and
                                // other messages open the success sheet. On failure, removal
                                // messages are not shown at all.
                                if (orderDetailsResponse.getMessage().toLowerCase().contains("remove")) {
                                    AppUtil.showToast(activity, orderDetailsResponse.getMessage());
                                } else {
                                    showSuccessSheet(orderDetailsResponse.getMessage());
                                }
                            }
                            callback.onConfirm();
                        } else if (orderDetailsResponse.getStatus() == 0) {
                            if (!TextUtils.isEmpty(orderDetailsResponse.getMessage())) {
                                if (!orderDetailsResponse.getMessage().toLowerCase().contains("remove")) {
                                    AppUtil.showToast(activity, orderDetailsResponse.getMessage());
                                }
                            }
                            callback.onCancel();
                        }
                    }
                } else {
                    // A reply without a body is reported to the server through
                    // ApiUtils.sendDebugLog with the request URL.
                    callback.onCancel();
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                    ApiUtils.sendDebugLog(activity, userSession.getContact().getContactMappingId(), userSession.getBusiness().getId(), call.request().url().toString(), "", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                loading = false;
                // When the fragment has been detached, all UI work and the callback are skipped.
                if (isAdded() && activity != null) {
                    gifLayout.setVisibility(View.GONE);
                    callback.onCancel();
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                    ApiUtils.sendDebugLog(activity, userSession.getContact().getContactMappingId(), userSession.getBusiness().getId(), call.request().url().toString(), "", null);
                }
            }
        });
    }

    /**
     * Loads the cart, or a past order when read-only, and rebuilds cartItems from the reply. An
     * empty type becomes "add". The request also carries the current orderType and the local cart
     * serialised by DatabaseUtil.homeDataToJson.
     */
    public void fetchCart(String type, String deliveryAddressId, String orderIdParam) {

        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        DebugLog.Logger.logError(TAG, "cart api call");
        DatabaseUtil.homeDataToJson();
        String viewOrderType = "0";
        if (isReadOnly()) {
            viewOrderType = "1";
        }
        gifLayout.setVisibility(View.VISIBLE);
        loading = true;
        UenApiInterface uai = RetrofitClient.createApi();
        uai.getViewOrdersApi(userSession.getContact().getPhone(), userSession.getBusiness().getId(), userSession.getContact().getToken(), userSession.getContact().getEmail(), "", viewOrderType);
        Call<OrderDetailsResponse> getCartApi =
                uai.getCartApi(userSession.getBusiness().getId(),
                        userSession.getContact().getToken(),
                        userSession.getContact().getPhone(),
                        TextUtils.isEmpty(type) ? "add" : type,
                        !TextUtils.isEmpty(deliveryAddressId) ? deliveryAddressId : "",
                        DatabaseUtil.homeDataToJson(),
                        orderIdParam, "1", orderType);

        getCartApi.enqueue(new Callback<OrderDetailsResponse>() {

            @Override
            public void onResponse(Call<OrderDetailsResponse> call, Response<OrderDetailsResponse> response) {
                gifLayout.setVisibility(View.GONE);
                somethingWrongLayout.setVisibility(View.GONE);
                // Reset before rebuilding, so this response can add its own suggestions card.
                similarAdded = false;
                loading = false;

                if (response != null && response.body() != null) {
                    OrderDetailsResponse orderDetailsResponse = response.body();
                    if (orderDetailsResponse != null) {

                        try {
                            // Same invalid-token handling as the other requests: the session is
                            // cleared and onboarding opened before any rows change.
                            if (orderDetailsResponse.getStatus() == 0 && orderDetailsResponse.getMessage().equals("Invalid Token")) {
                                userSession.clearSession();
                                NavigationHelper.openOnBoardActivity(activity, true);
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }

                    // A reply with an error or no rows leaves the previous list on screen. The
                    // something-wrong layout is shown only when the status is 0.
                    if (orderDetailsResponse == null || orderDetailsResponse.getError() != null || orderDetailsResponse.getRows() == null) {
                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            if (response.body().getStatus() == 0) {
                                somethingWrongLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (response.body().getStatus() == 0) {
                                somethingWrongLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        return;
                    }
                    // For an editable cart the server reply replaces local cart state. The local
                    // cart table is cleared and HomeActivity gets a new CartItemList before the
                    // rows are rebuilt.
                    if (!readOnly) {
                        CartDao.clearCart();
                        HomeActivity.cart = new CartItemList();
                    }

                    // orderItems is cleared here but then replaced by the response list, which may
                    // be null.
                    cartItems.clear();
                    orderItems.clear();

                    if (orderDetailsResponse.getRows().getOrderDetails() != null && orderDetailsResponse.getRows().getOrderDetails().size() > 0) {

                        // The first detail row carries every order-level field. Later detail rows
                        // are not read.
                        itemCount = orderDetailsResponse.getRows().getOrderDetails().get(0).getEligibleForOrdering();

                        contactMappingId = orderDetailsResponse.getRows().getOrderDetails().get(0).getContactMappingId();
                        orderId = orderDetailsResponse.getRows().getOrderDetails().get(0).getOrderId();
                        phoneNumber = orderDetailsResponse.getRows().getOrderDetails().get(0).getPhone();
                        if (orderDetailsResponse.getRows().getOrderDetails().get(0).getComments() != null) {
                            comments = orderDetailsResponse.getRows().getOrderDetails().get(0).getComments();
                        }

                        deliveryFlag = orderDetailsResponse.getRows().getOrderDetails().get(0).getOnlineOrdersDelivery();
                        pickupFlag = orderDetailsResponse.getRows().getOrderDetails().get(0).getOnlineOrdersSelfPickup();
                        // Only a read-only screen takes the server's order type. An editable cart
                        // keeps the user's choice unless the flags below force one.
                        if (readOnly) {
                            if (orderDetailsResponse.getRows().getOrderDetails().get(0).getOrderType() != null) {
                                orderType = orderDetailsResponse.getRows().getOrderDetails().get(0).getOrderType();
                            }
                        }
                        DebugLog.Logger.logError(TAG, "getOrderType - " + orderDetailsResponse.getRows().getOrderDetails().get(0).getOrderType());
                        if (TextUtils.isEmpty(deliveryFlag)) {
                            deliveryFlag = "0";
                        }
                        if (TextUtils.isEmpty(pickupFlag)) {
                            pickupFlag = "0";
                        }

                        // A business offering only one mode forces it. Example: deliveryFlag "1"
                        // and pickupFlag "0" give state "1", so orderType becomes "1" even if
                        // pickup was selected. With both flags "1", orderType is left as it was.
                        if (getCartState().equals("1")) {
                            orderType = "1";
                        } else if (getCartState().equals("2")) {
                            orderType = "2";
                        }

                        orderTotal = orderDetailsResponse.getRows().getOrderDetails().get(0).getTotalAmt();

                        DeliveryAddress addressModel = new DeliveryAddress();

                        addressModel.setLocality(orderDetailsResponse.getRows().getOrderDetails().get(0).getLocality());
                        addressModel.setAddressLine1(orderDetailsResponse.getRows().getOrderDetails().get(0).getAddressLine1());
                        addressModel.setAddressLine2(orderDetailsResponse.getRows().getOrderDetails().get(0).getAddressLine2());
                        addressModel.setDeliveryAddressId(orderDetailsResponse.getRows().getOrderDetails().get(0).getDeliveryAddressId());
                        addressModel.setCity(orderDetailsResponse.getRows().getOrderDetails().get(0).getCity());
                        addressModel.setPin(orderDetailsResponse.getRows().getOrderDetails().get(0).getPincode());
                        addressModel.setLatitude(orderDetailsResponse.getRows().getOrderDetails().get(0).getLatitude());
                        addressModel.setLongitude(orderDetailsResponse.getRows().getOrderDetails().get(0).getLongitude());

                        // The server's address becomes the saved one only while the user has
                        // picked neither an address nor the pickup placeholder.
                        if (currentAddress == null) {
                            lastSavedAddress = addressModel;
                        }
                    }

                    List<OrderItem> ordersModelArrayList = orderDetailsResponse.getRows().getOrderItemDetails();
                    orderItems = ordersModelArrayList;
                    DebugLog.Logger.logError(TAG, "ordersModelArrayList - " + (ordersModelArrayList != null ? ordersModelArrayList.size() : 0));

                    if (ordersModelArrayList != null && ordersModelArrayList.size() > 0) {
                        showCartState(true);

                        // Rows are added in this order: order type, slot, payment mode, items,
                        // suggestions, delivery address, promo, wallet, pricing, special
                        // instruction. Items, pricing and the special instruction are always
                        // added; the others depend on the checks around them.
                        addOrderTypeCard(orderDetailsResponse.getRows().getOrderDetails().get(0));

                        // Slot state is updated only when the server offers slots. Otherwise
                        // slotsAvailable keeps its value from an earlier fetch.
                        if (!TextUtils.isEmpty(orderDetailsResponse.getRows().getOrderDetails().get(0).getSlotsAvailable()) && orderDetailsResponse.getRows().getOrderDetails().get(0).getSlotsAvailable().equals("1")) {

                            slotItems = orderDetailsResponse.getRows().getOrderDetails().get(0).getSlotsDetails();
                            addSlotCard(orderDetailsResponse.getRows().getOrderDetails().get(0));

                            // Example: slots offered with an empty slotDate mark the slot as
                            // missing, which changes the footer to "Select Delivery Slot".
                            if (TextUtils.isEmpty(orderDetailsResponse.getRows().getOrderDetails().get(0).getSlotDate()) || TextUtils.isEmpty(orderDetailsResponse.getRows().getOrderDetails().get(0).getSlotId())) {
                                slotsAvailable = false;
                            } else {
                                slotsAvailable = true;
                            }
                        }
                        // Any item with status "0" blocks checkout until it is deleted; the items
                        // are still listed, so the user can delete it.
                        itemsAvailable = true;
                        for (int i = 0; i < ordersModelArrayList.size(); i++) {
                            if (!TextUtils.isEmpty(ordersModelArrayList.get(i).getItemStatus()) && ordersModelArrayList.get(i).getItemStatus().equals("0")) {
                                itemsAvailable = false;
                                break;
                            }
                        }

                        // Fills the outer delivery card from the saved address when the user has
                        // not picked one. An empty first line shows the no-address message.
                        if (currentAddress == null && lastSavedAddress != null && !TextUtils.isEmpty(lastSavedAddress.getDeliveryAddressId())) {
                            lastSavedAddress.setId(CartLayoutType.LAYOUT_CART_ADDRESS_CARD.getLayoutName());

                            // The card is skipped for read-only pickup orders, and any read-only
                            // screen hides it again just below.
                            if (!readOnly || !orderType.equals("2")) {
                                if (!TextUtils.isEmpty(lastSavedAddress.getAddressLine1())) {
                                    outerDeliveryText.setText(lastSavedAddress.getAddressLine1());
                                    outerDeliveryCard.setVisibility(View.VISIBLE);
                                } else {
                                    outerDeliveryText.setText("No Delivery Address Selected");
                                    outerDeliveryCard.setVisibility(View.VISIBLE);
                                }
                            }

                            if (readOnly) {
                                outerDeliveryCard.setVisibility(View.GONE);
                            }
                        }

                        //Add payment Mode row
                        if (readOnly) {
                            // Read-only screens show how the past order was paid, above the items.
                            addPaymentModeCard(orderDetailsResponse.getRows().getOrderDetails().get(0));
                        }

                        addCartItem(orderDetailsResponse.getRows());

                        //Add similar layout
                        if (!readOnly) {
                            addSimilarCard(orderDetailsResponse.getRows());
                        }

                        // A read-only delivery order gets a customer-info row and an address row
                        // built from the order's address lines. Every other case refreshes the
                        // minimum-order text and may seed HomeActivity's cart.
                        if (readOnly && orderType.equals("1")) {
                            addCustomerInfoCard(orderDetailsResponse.getRows().getOrderDetails().get(0));
                            DeliveryAddress model = new DeliveryAddress();
                            model.setAddressLine1(orderDetailsResponse.getRows().getOrderDetails().get(0).getAddressLine1());
                            model.setAddressLine2(orderDetailsResponse.getRows().getOrderDetails().get(0).getAddressLine2());
                            model.setMobile(orderDetailsResponse.getRows().getOrderDetails().get(0).getCashbackValue());
                            model.setId(CartLayoutType.LAYOUT_CART_ADDRESS_CARD.getLayoutName());
                            cartItems.add(model);
                        } else {
                            updateMinOrderText();
                            // HomeActivity's cart is seeded from the server items only when its
                            // store map is empty. Each item is stored under its id with its parent
                            // id and quantity, then added as a MenuItem2 whose MRP and selling
                            // price are both the item price.
                            if (HomeActivity.storeMap.size() == 0) {
                                for (int i = 0; i < ordersModelArrayList.size(); i++) {
                                    CartQuantity quantity = new CartQuantity(ordersModelArrayList.get(i).getParentId(), ordersModelArrayList.get(i).getQty());
                                    HomeActivity.storeMenuItem(ordersModelArrayList.get(i).getItemId(), quantity);
                                    MenuItem2 menuItemCard = new MenuItem2();
                                    menuItemCard.setItemName(ordersModelArrayList.get(i).getItemName());
                                    menuItemCard.setId(ordersModelArrayList.get(i).getItemId());

                                    // A missing or non-numeric quantity falls back to 1. For
                                    // example, "3" becomes 3 and "" becomes 1.
                                    if (!TextUtils.isEmpty(ordersModelArrayList.get(i).getQty()) && AppUtil.isNumeric(ordersModelArrayList.get(i).getQty())) {
                                        menuItemCard.setQuantity(Integer.parseInt(ordersModelArrayList.get(i).getQty()));
                                    } else {
                                        menuItemCard.setQuantity(1);
                                    }
                                    menuItemCard.setMrp(ordersModelArrayList.get(i).getItemPrice());
                                    menuItemCard.setSp(ordersModelArrayList.get(i).getItemPrice());
                                    menuItemCard.setTax(ordersModelArrayList.get(i).getTaxes());

                                    HomeActivity.addToCart(menuItemCard);
                                }
                                // The cart bar is refreshed once, after all items are added.
                                // Failures are printed and ignored.
                                try {
                                    if (activity instanceof HomeActivity) {
                                        ((HomeActivity) activity).updateCartBar();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!readOnly) {
                            //Add promo card
                            addPromoCard(orderDetailsResponse.getRows().getOrderDetails().get(0).getCode(), orderDetailsResponse.getRows().getPromoCodes(), orderDetailsResponse.getRows().getOrderDetails().get(0));

                            String minWalletAmount = orderDetailsResponse.getRows().getOrderDetails().get(0).getWalletTotal();
                            String walletEligible = orderDetailsResponse.getRows().getOrderDetails().get(0).getWallet();

                            // The wallet card needs the eligibility flag "1" and a non-empty
                            // wallet total. For example, wallet "1" with walletTotal "" adds no
                            // card.
                            if (!TextUtils.isEmpty(walletEligible) && walletEligible.equals("1") && !TextUtils.isEmpty(minWalletAmount) && !walletEligible.equals("0")) {
                                addWalletCard(orderDetailsResponse.getRows().getOrderDetails().get(0));
                            }
                        }

                        //Add pricing row
                        addPricingCard(orderDetailsResponse.getRows().getOrderDetails().get(0));

                        //Add special instruction card
                        addSpecialInstruction();

                        // A new adapter is attached instead of notifying the old one, so the list
                        // is redrawn from the rebuilt rows.
                        cartAdapter = new ProductCartAdapter(activity, cartItems, cartFragment);
                        cartRecycler.setAdapter(cartAdapter);
                    } else {
                        showCartState(false);
                    }
                } else {
                    somethingWrongLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<OrderDetailsResponse> call, Throwable t) {
                // loading is cleared before the attached check, so it never stays set after a
                // failure.
                loading = false;
                if (isAdded() && activity != null) {
                    gifLayout.setVisibility(View.GONE);
                    somethingWrongLayout.setVisibility(View.VISIBLE);

                    ApiUtils.sendDebugLog(activity, userSession.getContact().getContactMappingId(), userSession.getBusiness().getId(), call.request().url().toString(), "", null);
                }
            }
        });
    }

    /**
     * Asks the server to accept the picked delivery address for this order and opens payment only
     * on status 1. Any other status shows the server's message. No request is sent when offline or
     * when no address was picked.
     */
    private void verifyAddress() {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        if (currentAddress == null) {
            return;
        }
        gifLayout.setVisibility(View.VISIBLE);
        loading = true;

        UenApiInterface uai = RetrofitClient.createApi();
        // Sends the picked address id, not the saved one. startCheckout calls this only when there
        // is no saved address with a real id.
        Call<BaseResponse> verifyResposne = uai.getVerifyAddressApi(orderId, currentAddress.getDeliveryAddressId(), userSession.getContact().getPhone(), userSession.getBusiness().getId(), userSession.getContact().getToken());

        verifyResposne.enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                gifLayout.setVisibility(View.GONE);
                loading = false;
                if (response != null && response.body() != null) {
                    BaseResponse orderDetailsResponse = response.body();
                    if (orderDetailsResponse != null) {

                        try {
                            if (orderDetailsResponse.getStatus() == 0 && orderDetailsResponse.getMessage().equals("Invalid Token")) {
                                userSession.clearSession();
                                NavigationHelper.openOnBoardActivity(activity, true);
                                return;
                            }
                        } catch (Exception ignored) {

                        }

                        if (orderDetailsResponse.getStatus() == 1) {
                            openPaymentWebView();
                        } else {
                            AppUtil.showLongToast(activity, orderDetailsResponse.getMessage());
                        }
                    }
                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                loading = false;
                if (isAdded() && activity != null) {
                    gifLayout.setVisibility(View.GONE);
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Action 1 redeems the wallet against the order and action 2 removes it. Status 1 calls
     * onConfirm; anything else calls onCancel and shows the server message. callback may be null.
     */
    public void applyWallet(final int action, final ConfirmCallback callback) {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        gifLayout.setVisibility(View.VISIBLE);
        UenApiInterface uai = RetrofitClient.createApi();
        Call<BaseResponse> redeemWalletCall = null;
        if (action == 1) {
            redeemWalletCall = uai.getApplyWallet(userSession.getContact().getPhone(), userSession.getBusiness().getId(), userSession.getContact().getToken(), orderId, userSession.getContact().getContactMappingId(), userSession.getContact().getEmail(), "5503");
        } else if (action == 2) {
            redeemWalletCall = uai.getRemoveWallet(userSession.getContact().getPhone(), userSession.getBusiness().getId(), userSession.getContact().getToken(), orderId, userSession.getContact().getContactMappingId(), userSession.getContact().getEmail(), "5503");
        }
        redeemWalletCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                gifLayout.setVisibility(View.GONE);

                if (response != null && response.body() != null) {
                    BaseResponse statusModel = response.body();

                    if (statusModel != null) {

                        try {
                            if (statusModel.getStatus() == 0 && statusModel.getMessage().equals("Invalid Token")) {
                                userSession.clearSession();
                                NavigationHelper.openOnBoardActivity(activity, true);
                                return;
                            }
                        } catch (Exception ignored) {

                        }

                        if (statusModel.getStatus() == 1) {
                            if (callback != null) {
                                callback.onConfirm();
                            }
                        } else {
                            if (callback != null) {
                                callback.onCancel();
                            }
                            AppUtil.showLongToast(activity, statusModel.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (isAdded() && activity != null) {
                    gifLayout.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onCancel();
                    }
                    AppUtil.showToast(activity, getString(R.string.something_went_wrong));
                }
            }
        });
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Updates the footer at once. Pickup then installs a placeholder address with id "-1",
     * delivery clears the picked address, and both cases reload the cart. Clearing the picked
     * address lets the next fetch restore the server's saved address. Other values only update the
     * footer.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
        updateCheckoutButton();

        if (this.orderType.equals("2")) {
            currentAddress = new DeliveryAddress();
            currentAddress.setDeliveryAddressId("-1");
            loadCart();
        } else if (this.orderType.equals("1")) {
            DebugLog.Logger.logError(TAG, "ADD:: setting current address as null");
            currentAddress = null;
            loadCart();
        }
    }

    /**
     * Stored comments are sent URI-encoded in the payment URL. A later fetch overwrites them with
     * the server's comments when those are non-null.
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getComments() {
        return comments;
    }

    public String getContactMappingId() {
        return contactMappingId;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. The number is the order phone from the last fetch, and any launch error is printed
     * and ignored.
     */
    private void dialStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The visibility update and the scroll to the top both run 300 ms later on a Handler bound to
     * the calling thread's Looper.
     */
    public void handleMinOrderView(final boolean show) {
        DebugLog.Logger.logError(TAG, "handleMinOrderView - " + show);

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (!show || isReadOnly()) {
                            minDeliveryText.setVisibility(View.GONE);
                        } else {
                            minDeliveryText.setVisibility(View.GONE);
                        }
                    }
                }, 300);

        // The null check matters only when this is called before onCreateView has bound the list.
        if (cartRecycler != null) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            cartRecycler.scrollTo(0, 0);
                        }
                    }, 300);
        }

    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Returns "-1" when neither mode is enabled, and "1" or "2" when only one is. Otherwise it
     * returns the current orderType, falling back to "0". Before the first fetch both flags are
     * empty, so the first three checks fail and the default orderType gives "1". Example: both
     * flags "1" with orderType "2" returns "2".
     */
    public String getCartState() {
        if (deliveryFlag.equals("0") && pickupFlag.equals("0")) {
            return "-1";
        }
        if (deliveryFlag.equals("1") && pickupFlag.equals("0")) {
            return "1";
        }
        if (pickupFlag.equals("1") && deliveryFlag.equals("0")) {
            return "2";
        }

        if (!TextUtils.isEmpty(orderType)) {
            if (orderType.equals("1")) {
                return "1";
            } else if (orderType.equals("2")) {
                return "2";
            }
        }
        return "0";
    }

    /**
     * Shows the promo success message in a sheet that cannot be dismissed by tapping outside it.
     * Any exception while showing it is swallowed.
     */
    private void showSuccessSheet(String message) {
        try {
            SuccessSheetFragment fragment = SuccessSheetFragment.newInstance(message);
            fragment.setCancelable(false);
            fragment.show(getFragmentManager(), "successSheet");
        } catch (Exception e) {

        }
    }
}
