/*
 * Fetches the store's feed when its view is created and turns the banners, popular items and menu
 * sections into one list of MenuSection entries for HomeSectionAdapter. It then may scroll to the
 * section named in its arguments. Its public methods carry cart actions either to the hosting
 * HomeActivity, which keeps items, cached quantities, the cart bar and the cart tab, or to
 * CartDao, where a quantity change becomes an added or removed CartItem row. Many of them are
 * aliases of one another. The host must be a HomeActivity, since most methods cast to it.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.adapter.HomeSectionAdapter;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.cart.CartItem;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.MenuSection;
import com.seldenix.model.TemplateGroup;
import com.seldenix.model.home.HomeContent;
import com.seldenix.model.home.HomeData;
import com.seldenix.model.home.Section;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store's menu: a banner strip, a popular strip and every menu section with its items, from
 * the store's feed (getFeedApi), listed by HomeSectionAdapter. HomeActivity shows it, scrolled to
 * the section given as "menu_section", when a section is picked on a store that does not use the
 * section-variants flow. It also holds the cart operations under the names the menu holders,
 * sheets and wizards use; HomeFragment2, the home feed, shares them.
 */
public class HomeFragment extends BaseFragment implements MenuItemHolder.ChangeListener {

    /**
     * The host activity, taken in onCreate. The feed callbacks and every cast to HomeActivity use
     * it, so the methods here need onCreate to have run first.
     */
    private Activity activity;
    /**
     * The host's preferences, read for the business id, the veg flag and the feed flow.
     */
    private AppPreferences session;
    private RecyclerView recyclerView;
    private HomeSectionAdapter adapter;
    /**
     * Filled by showMenu and handed to the adapter as this same list; scrollToItem searches it.
     */
    private List<MenuSection> sections = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is made in code rather than inflated, and it has no adapter until the feed
        // request succeeds.
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        loadMenu();
        return recyclerView;
    }

    private void loadMenu() {
        // Asks for the feed of the current business with the fixed value "5503" and with "1" or
        // "0" from the stored veg preference. Retrofit delivers the reply to the callback on the
        // main thread.
        RetrofitClient.createApi().getFeedApi(session.getBusiness().getId(), "5503", session.getShowVeg() ? "1" : "0")
                .enqueue(new Callback<HomeData>() {
                    @Override
                    public void onResponse(Call<HomeData> call, Response<HomeData> response) {
                        // Only a body with status 1 and non-null rows builds the menu. Any other
                        // reply and a network failure both end with the same toast and an empty
                        // list.
                        if (response.body() != null && response.body().getStatus() == 1 && response.body().getRows() != null) {
                            showMenu(response.body().getRows());
                        } else {
                            AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(Call<HomeData> call, Throwable t) {
                        AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * The banners and the popular items each make a strip with no child rows; each menu section
     * makes a header with its items as child rows.
     */
    private void showMenu(HomeContent content) {
        // Each strip is added only when its list is non-null and non-empty, so a store without
        // banners starts with its popular strip or its first section.
        if (content.getBanners() != null && !content.getBanners().isEmpty()) {
            MenuSection banners = new MenuSection();
            // The banners are held as the section's choices, while popular items go in items
            // below. Neither strip is given an id, name or image here.
            banners.setChoices(content.getBanners());
            banners.setExtraItems(new ArrayList<MenuItem2>());
            sections.add(banners);
        }
        if (content.getPopular() != null && !content.getPopular().isEmpty()) {
            MenuSection popular = new MenuSection();
            popular.setItems(content.getPopular());
            popular.setExtraItems(new ArrayList<MenuItem2>());
            sections.add(popular);
        }
        // Menu sections keep the feed's order and carry its id, name, image and item list; only
        // these get ids set, which scrollToItem matches.
        for (Section item : content.getMenu()) {
            MenuSection section = new MenuSection();
            section.setId(item.getSectionId());
            section.setSectionName(item.getSectionName());
            section.setImage(item.getImage());
            section.setExtraItems(item.getItems());
            sections.add(section);
        }
        // This fragment is passed for two of the adapter's parameters.
        adapter = new HomeSectionAdapter(activity, sections, this, this);
        recyclerView.setAdapter(adapter);
        // When arguments are present, "menu_section" must hold a MenuSection. Its id picks the
        // header to scroll to, so a section with id "12" brings the header of section "12" to the
        // top.
        if (getArguments() != null) {
            scrollToItem(((MenuSection) getArguments().getSerializable("menu_section")).getId());
        }
    }

    /**
     * Rows show the quantities of the cart, which a change in one row may alter in another.
     */
    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A null item is ignored; otherwise the item goes to HomeActivity's static showItem, unlike
     * addCartItem, which calls the activity's own addItem.
     */
    public void addItem(MenuItem2 item) {
        if (item != null) {
            HomeActivity.showItem(item);
        }
    }

    public void removeItem(MenuItem2 item) {
        if (item != null) {
            ((HomeActivity) activity).removeItem(item);
        }
    }

    /**
     * applyOption, findOption and selectCategory work on HomeActivity's per-id store: the static
     * applyCartQuantity writes, getCachedStore reads and removeCachedStore removes, each keyed by
     * the string passed in.
     */
    public void applyOption(String itemId, CartQuantity cartQuantity) {
        HomeActivity.applyCartQuantity(itemId,cartQuantity);
    }

    public CartQuantity findOption(String itemId) {
        return ((HomeActivity)activity).getCachedStore(itemId);
    }

    public void selectCategory(String category) {
        ((HomeActivity)activity).removeCachedStore(category);
    }

    /**
     * cartCount, getCartItems and refreshCart pass straight through to the activity's item count,
     * its item list and clearCartItems.
     */
    public int cartCount() {
        return ((HomeActivity) activity).getCartItemCount();
    }

    public List<MenuItem2> getCartItems() {
        return ((HomeActivity) activity).getCartItems();
    }

    public void refreshCart() {
        ((HomeActivity) activity).clearCartItems();
    }

    /**
     * Like HomeFragment2.updateCart, but the category slot holds parentItemId. actualParentId is set only when
     * non-empty, so an empty value leaves the CartItem default.
     */
    public void updateCartWithParent(MenuItem2 item, String itemId, String quantity, String actualParentId,
                                     String parentItemId, ConfirmCallback callback) {
        // A quantity of "0" removes the row. Any other quantity adds it through
        // CartDao.addCartItem, with the selling price and tax taken from item, or "" when item is
        // null, and the removal row carries empty price fields. For itemId "A", quantity "2" and
        // parentItemId "P", the added row is built from "A", "2", "P", the business id, the item's
        // price, "" and its tax.
        if (quantity.equals("0")) {
            // These lines only log under the tag "LIS" while DebugLog is enabled; they have no
            // effect on the cart.
            DebugLog.Logger.logError("LIS", "LIS:: minus qty zero");
            DebugLog.Logger.logError("LIS",
                    "LIS:: minus qty zero - itemId: " + itemId + "    parentItemId: " + parentItemId + "      qty: " + quantity);
            DebugLog.Logger.logError("LIS", "LIS:: minus actualParentId - " + actualParentId);
            CartItem cartItem = new CartItem(itemId, quantity, parentItemId, session.getBusiness().getId(), "", "", "");
            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem.setActualParent(actualParentId);
            }
            CartDao.removeCartItem(cartItem);
        } else {
            DebugLog.Logger.logError("LIS", "LIS:: minus non zero");
            DebugLog.Logger.logError("LIS",
                    "LIS:: minus non zero - itemId: " + itemId + "    parentItemId: " + parentItemId + "      qty: " + quantity);
            DebugLog.Logger.logError("LIS", "LIS:: minus actualParentId - " + actualParentId);
            CartItem cartItem = new CartItem(itemId, quantity, parentItemId, session.getBusiness().getId(),
                    item != null ? item.getSp() : "", "", item != null ? item.getTax() : "");
            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem.setActualParent(actualParentId);
            }
            CartDao.addCartItem(session, cartItem);
        }
        ((HomeActivity) activity).updateCartBar();
        // Runs after the cart bar refresh on both branches, and a null callback is skipped.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    /**
     * Same as updateCartWithParent, plus the options string, kept as the row's mapping id. It is
     * set for both removal and addition, so removal can tell option variants of one item apart.
     */
    public void updateCartWithOptions(MenuItem2 item, String itemId, String quantity, String actualParentId,
                                      String parentItemId, String options, ConfirmCallback callback) {
        // The two branches match updateCartWithParent's, including the empty price fields on
        // removal and the "" fallbacks for a null item.
        if (quantity.equals("0")) {
            DebugLog.Logger.logError("LIS", "LIS:: minus qty zero");
            DebugLog.Logger.logError("LIS",
                    "LIS:: minus qty zero - itemId: " + itemId + "    parentItemId: " + parentItemId + "      qty: " + quantity);
            DebugLog.Logger.logError("LIS", "LIS:: minus actualParentId - " + actualParentId);
            CartItem cartItem = new CartItem(itemId, quantity, parentItemId, session.getBusiness().getId(), "", "", "");
            cartItem.setMappingId(options);
            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem.setActualParent(actualParentId);
            }
            CartDao.removeCartItem(cartItem);
        } else {
            DebugLog.Logger.logError("LIS", "LIS:: minus non zero");
            DebugLog.Logger.logError("LIS",
                    "LIS:: minus non zero - itemId: " + itemId + "    parentItemId: " + parentItemId + "      qty: " + quantity);
            DebugLog.Logger.logError("LIS", "LIS:: minus actualParentId - " + actualParentId);
            CartItem cartItem = new CartItem(itemId, quantity, parentItemId, session.getBusiness().getId(),
                    item != null ? item.getSp() : "", "", item != null ? item.getTax() : "");
            cartItem.setMappingId(options);
            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem.setActualParent(actualParentId);
            }
            CartDao.addCartItem(session, cartItem);
        }
        ((HomeActivity) activity).updateCartBar();
        // As in updateCartWithParent, the bar is refreshed first and a null callback is skipped.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    /**
     * Returns the activity's getAddresses list, which getSectionVariants also returns.
     */
    public List<TemplateGroup> getCategories() {
        return ((HomeActivity) activity).getAddresses();
    }

    /**
     * addCartItem and removeCartItem reach the activity's addItem and removeCartItem. Unlike
     * addItem and removeItem here, they pass a null item on rather than ignoring it.
     */
    public void addCartItem(MenuItem2 item) {
        ((HomeActivity) activity).addItem(item);
    }

    public void removeCartItem(MenuItem2 item) {
        ((HomeActivity) activity).removeCartItem(item);
    }

    /**
     * Switches the host to its cart tab.
     */
    public void goToCart() {
        ((HomeActivity) activity).selectCartTab();
    }

    /**
     * The three overloads differ only in whether an options string is passed. The two that take
     * options, addItemToCart and addItemToCartExtended, do the same thing.
     */
    public void addItemToCart(MenuItem2 item, String itemId, String quantity, String actualParentId,
                              String parentItemId, ConfirmCallback callback) {
        updateCartWithParent(item, itemId, quantity, actualParentId, parentItemId, callback);
    }

    public void addItemToCart(MenuItem2 item, String itemId, String quantity, String actualParentId,
                              String parentItemId, String options, ConfirmCallback callback) {
        updateCartWithOptions(item, itemId, quantity, actualParentId, parentItemId, options, callback);
    }

    public void addItemToCartExtended(MenuItem2 item, String itemId, String quantity, String actualParentId,
                                      String parentItemId, String options, ConfirmCallback callback) {
        updateCartWithOptions(item, itemId, quantity, actualParentId, parentItemId, options, callback);
    }

    /**
     * The methods below are further names for those above. onItemSelected removes the item, and
     * onStoreChanged drops the stored entry for the given item id.
     */
    public void storeMenuItem(String itemId, CartQuantity cartQuantity) {
        applyOption(itemId, cartQuantity);
    }

    public CartQuantity findMenuItem(String itemId) {
        return findOption(itemId);
    }

    public void onItemClicked(MenuItem2 item) {
        addItem(item);
    }

    public void onItemSelected(MenuItem2 item) {
        removeItem(item);
    }

    public void onStoreChanged(String itemId) {
        selectCategory(itemId);
    }

    /**
     * A topping or option ticked in a customisation sheet joins the items being customised.
     */
    public void onItemAdded(MenuItem2 item) {
        // A ticked option goes through the activity's addItem, not this fragment's addItem, which
        // calls showItem instead.
        addCartItem(item);
    }

    public void onItemRemoved(MenuItem2 item) {
        removeCartItem(item);
    }

    public int getCartCount() {
        return cartCount();
    }

    public void onMenuChanged() {
        refreshCart();
    }

    /**
     * openSection goes to the cart tab through goToCart.
     */
    public void openSection() {
        goToCart();
    }

    public List<TemplateGroup> getSectionVariants() {
        return getCategories();
    }

    /**
     * Scrolls the list to the header of the section with this id, if the menu has it.
     */
    public void scrollToItem(String sectionId) {
        // Checks every section, and the strips without an id are passed over by the null check.
        // Each match scrolls, so when two sections share an id the later one ends at the top. An
        // unknown id leaves the position unchanged.
        for (MenuSection section : sections) {
            if (section.getId() != null && section.getId().equals(sectionId)) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getGroupPosition(section), 0);
            }
        }
    }

    /**
     * Tells the item detail screen it was opened from the home menu.
     */
    public String getSource() {
        // Always the fixed value "home".
        return "home";
    }

    /**
     * Whether the store shows its sections on the section-variants screen (feed flow "1").
     */
    public boolean isSectionVariantFlow() {
        // Compares with "1".equals, so a null feed flow reads as false rather than throwing.
        return "1".equals(session.getBusiness().getFeedFlow());
    }
}
