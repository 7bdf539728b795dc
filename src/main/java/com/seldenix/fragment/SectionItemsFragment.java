/*
 * Shows the menu items of one section, received in the arguments, as a vertical list and keeps
 * them in step with the server and the cart. loadMenuItems fetches the items on every resume, on
 * pull-to-refresh, and when the ChangeListener callback onChanged fires. Cart state is held by the
 * hosting MainActivity; the cart methods here cast the activity and delegate to it. A quantity
 * change enters through updateOrder, which finds or reuses an open order id. callOrdersApi then
 * sends the action and copies the returned order lines into the cart before calling the
 * ConfirmCallback.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.BaseActivity;
import com.seldenix.activity.MainActivity;
import com.seldenix.adapter.MenuAdapter;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.MenuSection;
import com.seldenix.response.ItemRowsResponse;
import com.seldenix.response.RowsResponse;
import com.seldenix.model.order.OrderRowsResponse;

import java.util.ArrayList;

import lal.adhish.gifprogressbar.GifView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SectionItemsFragment extends CartManager implements MenuItemHolder.ChangeListener {
    private static final String TAG = "n";
    private View rootView;
    private MenuSection menuSection;
    private Activity activity;
    private SectionItemsFragment fragment;
    private RecyclerView recycler;
    private TextView noDataText, cartCountText, cartPriceText;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noNetworkLayout, cartLayout;
    private MenuAdapter adapter;
    private ArrayList<MenuItem2> items = new ArrayList<>();
    private AppPreferences session;
    private GifView gifView;
    private LinearLayout gifLayout;
    /**
     * Set to this fragment in onCreate and handed to each MenuAdapter, so item holders can trigger
     * onChanged here.
     */
    private MenuItemHolder.ChangeListener changeListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        fragment = this;
        activity = getActivity();
        session = new AppPreferences(activity);
        changeListener = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // loadMenuItems reads this section's id without a null check, so the argument is
            // required.
            menuSection = (MenuSection) bundle.getSerializable("menu_section_model");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from another screen;
        // onChanged reuses this same path.
        loadMenuItems();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_list_fragment_layout, container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        gifLayout = rootView.findViewById(R.id.gif_ll);
        gifView = rootView.findViewById(R.id.gif_progressbar);
        cartPriceText = rootView.findViewById(R.id.cart_price_txt);
        cartCountText = rootView.findViewById(R.id.cart_item_count_txt);
        cartLayout = rootView.findViewById(R.id.cart_ll);
        noNetworkLayout = rootView.findViewById(R.id.no_network);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        noDataText = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recycler = rootView.findViewById(R.id.token_recycler);
        gifView.setImageResource(R.drawable.giphy_pz);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; loadMenuItems shows the gif layout as the
                // loading indicator instead.
                swipeRefresh.setRefreshing(false);
                loadMenuItems();
            }
        });

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // An adapter over the still-empty list, so the recycler has one before the first response
        // arrives.
        adapter = new MenuAdapter(getActivity(), items, fragment, changeListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

    }

    /**
     * The host activity must be a MainActivity, or the cast throws ClassCastException. A null item
     * is ignored.
     */
    public void addItem(MenuItem2 menuItem2) {
        if (menuItem2 != null) {
            ((MainActivity) activity).addCartItem(menuItem2);
        }
    }

    public void removeItem(MenuItem2 menuItem2) {
        if (menuItem2 != null) {
            ((MainActivity) activity).removeCartItem(menuItem2);
        }
    }

    public void loadMenuItems() {

        // When offline, it returns before showing the loader, so the list on screen stays as it
        // was.
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }

        gifLayout.setVisibility(View.VISIBLE);

        Call<RowsResponse> call = RetrofitClient.createApi().getMenuItemsApi(menuSection.getId());
        call.enqueue(new Callback<RowsResponse>() {
            @Override
            public void onResponse(Call<RowsResponse> call, Response<RowsResponse> response) {
                gifLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {

                    RowsResponse responseModel = response.body();
                    if (responseModel != null) {

                        DebugLog.Logger.logError(TAG, "menuItemIdMap - " + MainActivity.cartItemMap.size());

                        // With nothing in the shared cart map, the store header is cleared by
                        // passing null.
                        if (MainActivity.cartItemMap.size() == 0)
                            ((MainActivity) activity).showStoreHeader(null);
                        // Status 1 rebuilds the list: rows replace the items, and an empty or null
                        // row list shows a fixed message. Status 0 shows the server's message.
                        // Other statuses leave the list unchanged.
                        if (responseModel.getStatus() == 1) {

                            noDataText.setVisibility(View.GONE);
                            items.clear();

                            if (responseModel.getRows() != null && responseModel.getRows().size() > 0) {

                                items.addAll(responseModel.getRows());
                                // A new adapter replaces the old one, rather than notifying it,
                                // each time rows arrive.
                                adapter = new MenuAdapter(activity, items, fragment, changeListener);
                                recycler.setAdapter(adapter);

                            } else {

                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText("No Menu Items Available for this section");

                            }

                        } else if (responseModel.getStatus() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(responseModel.getMessage());
                        }
                    }
                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<RowsResponse> call, Throwable t) {
                gifLayout.setVisibility(View.GONE);
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }


    /**
     * Sends one cart action ("add", "update" or "delete" from the callers) for an item and
     * quantity. It also sends the contact's mapping id, token and phone, and the business id from
     * the session, so both must be stored. On the outcome it reports exactly one of onConfirm or
     * onCancel, except when the response body is null inside a non-null response.
     */
    private void callOrdersApi(String action, String itemId, String qty, String openOrderId, String sectionId, ConfirmCallback callback) {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }

        ((BaseActivity) activity).showProgress();

        Call<OrderRowsResponse> call = RetrofitClient.createApi().getOrdersApi(action, session.getContact().getContactMappingId(), session.getBusiness().getId(), session.getContact().getToken(), itemId, qty, session.getContact().getPhone(), openOrderId, sectionId);
        call.enqueue(new Callback<OrderRowsResponse>() {
            @Override
            public void onResponse(Call<OrderRowsResponse> call, Response<OrderRowsResponse> response) {
                ((BaseActivity) activity).hideProgress();
                if (response != null && response.body() != null) {

                    OrderRowsResponse responseModel = response.body();
                    if (responseModel != null) {

                        // When the order has item lines, the cart is rebuilt from them and the
                        // first order detail drives the header. Otherwise status 1 is treated as
                        // success with only the server message, for example when a delete leaves
                        // no lines. Anything else cancels.
                        if (responseModel.getRows() != null && responseModel.getRows().getOrderItemDetails().size() > 0) {
                            ((MainActivity) activity).setOrderId(openOrderId);
                            // sync the local cart with every item of the returned order
                            for (int i = 0; i < responseModel.getRows().getOrderItemDetails().size(); i++) {
                                DebugLog.Logger.logError(TAG, "key - " + responseModel.getRows().getOrderItemDetails().get(i).getItemId());
                                DebugLog.Logger.logError(TAG, "value - " + responseModel.getRows().getOrderItemDetails().get(i).getQty());
                                // Every returned line becomes a cart entry keyed by item id,
                                // pairing its parent id with its quantity string.
                                CartQuantity cartQuantity = new CartQuantity(responseModel.getRows().getOrderItemDetails().get(i).getParentId(), responseModel.getRows().getOrderItemDetails().get(i).getQty());
                                putCartEntry(responseModel.getRows().getOrderItemDetails().get(i).getItemId(), cartQuantity);
                                // Lines other than the item being changed are also added to the
                                // activity cart as MenuItem2, with the line price used for both
                                // mrp and sp. Example: changing item A in an order holding A and B
                                // gives both a cart entry, but only B goes through addItem.
                                if (!responseModel.getRows().getOrderItemDetails().get(i).getItemId().equals(itemId)) {
                                    MenuItem2 menuItem = new MenuItem2();
                                    menuItem.setItemName(responseModel.getRows().getOrderItemDetails().get(i).getItemName());
                                    menuItem.setId(responseModel.getRows().getOrderItemDetails().get(i).getItemId());
                                    // The line quantity must be an integer string, or parseInt
                                    // throws.
                                    menuItem.setQuantity(Integer.parseInt(responseModel.getRows().getOrderItemDetails().get(i).getQty()));
                                    menuItem.setMrp(responseModel.getRows().getOrderItemDetails().get(i).getItemPrice());
                                    menuItem.setSp(responseModel.getRows().getOrderItemDetails().get(i).getItemPrice());
                                    menuItem.setTax(responseModel.getRows().getOrderItemDetails().get(i).getTaxes());
                                    addItem(menuItem);
                                }
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                            ((MainActivity) activity).showStoreHeader(responseModel.getRows().getOrderDetails().get(0));
                            callback.onConfirm();

                        } else if (responseModel.getStatus() == 1){
                            DebugLog.Logger.logError(TAG, "delete");
                            AppUtil.showToast(activity, responseModel.getMessage());
                            callback.onConfirm();
                        }
                        else
                        {
                            callback.onCancel();
                        }
                    }

                } else {
                    // A missing body counts as a failure: the caller is told to cancel and a
                    // generic error is shown.
                    callback.onCancel();
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<OrderRowsResponse> call, Throwable t) {
                ((BaseActivity) activity).hideProgress();
                t.printStackTrace();
                callback.onCancel();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Looks up the contact's open orders when no open order id is stored, then continues with the
     * matching cart action. The action name "open_order" and the last argument are sent as fixed
     * values.
     */
    private void fetchOpenOrder(String itemId, String qty, String openOrderId, String sectionId, ConfirmCallback callback) {
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }

        ((BaseActivity) activity).showProgress();

        Call<ItemRowsResponse> call = RetrofitClient.createApi().getOpenOrdersApi("open_order", session.getContact().getContactMappingId(), session.getBusiness().getId(), session.getContact().getToken(), session.getContact().getPhone(), "5503");
        call.enqueue(new Callback<ItemRowsResponse>() {
            @Override
            public void onResponse(Call<ItemRowsResponse> call, Response<ItemRowsResponse> response) {
                ((BaseActivity) activity).hideProgress();
                if (response != null && response.body() != null) {

                    ItemRowsResponse responseModel = response.body();
                    if (responseModel != null) {

                        if (responseModel != null) {
                            if (responseModel.getStatus() == 1) {
                                // reuse the latest open order if there is one, otherwise start a new one
                                if (responseModel.getRows().size() > 0) {
                                    // The last row is taken as the open order. Its id is saved in
                                    // the session, so later updateOrder calls skip this lookup.
                                    session.setOpenOrderId(responseModel.getRows().get(responseModel.getRows().size() - 1).getId());

                                    // Only the exact string "0" means delete. For example, "3" or
                                    // even "00" is sent as an update.
                                    if (qty.equals("0")) {
                                        callOrdersApi("delete", itemId, qty, session.getOpenOrderId(), sectionId, callback);
                                    } else
                                        callOrdersApi("update", itemId, qty, session.getOpenOrderId(), sectionId, callback);
                                } else {
                                    // With no open order on the server, the item is added using
                                    // the order id the caller supplied.
                                    callOrdersApi("add", itemId, qty, openOrderId, sectionId, callback);
                                }
                            } else {
                                AppUtil.showToast(activity, responseModel.getMessage());
                            }
                        } else {
                            AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                        }
                    }

                } else {
                    callback.onCancel();
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ItemRowsResponse> call, Throwable t) {
                ((BaseActivity) activity).hideProgress();
                t.printStackTrace();
                callback.onCancel();
                AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
            }
        });
    }


    /**
     * Entry point for a quantity change. A stored open order id goes straight to delete or update,
     * and a null or empty one triggers fetchOpenOrder first. Example: the first change with no
     * stored id and no open order on the server results in "add". After a lookup that found an
     * order, qty "2" is an "update" and qty "0" a "delete".
     */
    public void updateOrder(String itemId, String qty, String openOrderId, String sectionId, ConfirmCallback callback) {

        DebugLog.Logger.logError(TAG, "getOpenOrderId - " + session.getOpenOrderId());

        if (session.getOpenOrderId() == null || session.getOpenOrderId().isEmpty())
            fetchOpenOrder(itemId, qty, openOrderId, sectionId, callback);
        else {
            if (qty.equals("0")) {
                callOrdersApi("delete", itemId, qty, session.getOpenOrderId(), sectionId, callback);
            } else
                callOrdersApi("update", itemId, qty, session.getOpenOrderId(), sectionId, callback);
        }
    }

    /**
     * These three cart helpers share the activity's cart through MainActivity, so they fail with a
     * ClassCastException under any other host.
     */
    public void putCartEntry(String itemId, CartQuantity cartQuantity) {
        ((MainActivity) activity).putCartEntry(itemId, cartQuantity);
    }

    public CartQuantity getCartEntry(String itemId) {
        return ((MainActivity) activity).getCartEntry(itemId);
    }

    public void removeCartEntry(String itemId) {
        ((MainActivity) activity).removeCartEntry(itemId);
    }


    @Override
    public void onChanged() {
        // The adapter exists only after onCreateView, so a change reported before the view is
        // built is ignored. Otherwise it reruns the resume path, which refetches the section's
        // items.
        if (adapter != null) {
            DebugLog.Logger.logError(TAG, "onNotifyAdapter");
            onResume();
        }
    }
}
