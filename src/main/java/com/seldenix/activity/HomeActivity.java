package com.seldenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartItemList;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.CartFragment;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.fragment.ProfileFragment;
import com.seldenix.fragment.WalletFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.MenuSection;
import com.seldenix.model.TemplateGroup;
import com.seldenix.model.order.Order;
import com.seldenix.model.order2.OrderResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's main screen: Home, Cart and Wallet tabs over R.id.food_container, a cart bar, and a
 * drawer with the profile, offers, notifications, feedback and the veg-only switch. It also holds
 * the session's cart state that the menu screens share.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Tab positions follow the order the tabs are added in onCreate. showTab, selectPreviousTab
     * and onBackPressed index the tabs by these values.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CART = 1;
    private static final int TAB_WALLET = 2;

    /** Cart lines built by the customise sheets and wizards, sent with the cart. */
    public static CartItemList cart = new CartItemList();
    /** The options picked in the open customise sheet; cleared once they are added. */
    public static List<MenuItem2> cartItems = new ArrayList<>();
    /** Quantity per item id of what was added this session; both names are the same map. */
    public static final Map<String, CartQuantity> storeMap = new HashMap<>();
    /**
     * This is the same map object as storeMap, not a copy. A put, remove or clear through either
     * name shows through the other.
     */
    public static final Map<String, CartQuantity> cartQuantities = storeMap;
    /** The store's popular items and every orderable item, from the static feed. */
    public static List<MenuItem2> archivedItems = new ArrayList<>();
    public static List<MenuItem2> recentItems = new ArrayList<>();
    public static HomeFragment2 homeFragment;
    public static boolean isBusy = false;
    /** Items added to the cart this session. */
    private static List<MenuItem2> sessionItems = new ArrayList<>();
    /** The store's template groups (customisation options), from the static feed. */
    private static List<TemplateGroup> templateGroups = new ArrayList<>();
    /**
     * Never null: setCurrentCategory stores "" for a null or empty category.
     */
    private static String currentCategory = "";
    private static Order currentOrder;

    private TabLayout tabs;
    private TextView cartBarText;
    private DrawerLayout drawer;
    private int currentTab = TAB_HOME;
    private int previousTab = TAB_HOME;
    private boolean drawerFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        hideActionBar();
        // CartActivity2 reaches this screen through this field. It is set again in onResume
        // because another HomeActivity may have taken it over, and onDestroy clears it only while
        // it still points here.
        CartActivity2.homeActivity = this;
        drawer = findViewById(R.id.home_drawer);
        cartBarText = findViewById(R.id.home_cart_bar_txt);
        cartBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCartTab();
            }
        });
        findViewById(R.id.drawer_offers_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openPromo(HomeActivity.this, true, true);
            }
        });
        findViewById(R.id.drawer_notifications_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ActiveOrdersActivity.class));
            }
        });
        findViewById(R.id.drawer_feedback_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openFeedback(HomeActivity.this);
            }
        });
        // Final so the veg switch listener can write the preference through it.
        final AppPreferences session = new AppPreferences(this);
        Switch vegSwitch = findViewById(R.id.drawer_veg_switch);
        vegSwitch.setChecked(session.getShowVeg());
        vegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                session.setShowVeg(isChecked);
                // Replaces the content with a new HomeFragment2 so it is built again after the veg
                // setting changes.
                showTab(TAB_HOME);
            }
        });
        tabs = findViewById(R.id.home_tabs);
        tabs.addTab(tabs.newTab().setText("Home"));
        tabs.addTab(tabs.newTab().setText("Cart"));
        tabs.addTab(tabs.newTab().setText("Wallet"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Kept for selectPreviousTab before currentTab moves on.
                previousTab = currentTab;
                currentTab = tab.getPosition();
                showTab(currentTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added after the tabs, so it does not fire for the first tab's automatic
        // selection; the first content has to be shown here.
        showTab(TAB_HOME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken back in case another HomeActivity claimed the field while this one was paused.
        CartActivity2.homeActivity = this;
        updateCartBar();
    }

    /**
     * The home tab gets the extras the activity was started with (a deep link's business_uri).
     */
    private void showTab(int position) {
        Fragment fragment;
        if (position == TAB_CART) {
            fragment = new CartFragment();
        } else if (position == TAB_WALLET) {
            fragment = new WalletFragment();
        } else {
            fragment = new HomeFragment2();
            // Only the home content gets the launch extras, so a deep link's business_uri reaches
            // HomeFragment2.
            fragment.setArguments(getIntent().getExtras());
        }
        // Replaced without a back stack, so Back is handled entirely in onBackPressed.
        getSupportFragmentManager().beginTransaction().replace(R.id.food_container, fragment).commit();
        // Runs after currentTab is set by the tab listener, so the bar hides on the cart tab.
        updateCartBar();
    }

    public void selectCartTab() {
        tabs.getTabAt(TAB_CART).select();
    }

    public void selectPreviousTab() {
        // Never goes back to the cart tab itself; a cart previous tab maps to Home. For example,
        // Wallet to Cart returns to Wallet, while Cart to Wallet, then back, lands on Home.
        tabs.getTabAt(previousTab == TAB_CART ? TAB_HOME : previousTab).select();
    }

    /**
     * Shows the number of items in the local cart under the page, except on the cart tab.
     */
    public void updateCartBar() {
        int count = 0;
        List<CartItem> lines = CartDao.getAllCartItems();
        for (CartItem line : lines) {
            // Lines whose isHnh is "1" are not counted, and non-numeric quantities are skipped so
            // parseInt cannot throw. For example, quantities "2" and "1" plus a "3" on an isHnh
            // "1" line give 3.
            if (!"1".equals(line.getIsHnh()) && AppUtil.isNumeric(line.getQty())) {
                count += Integer.parseInt(line.getQty());
            }
        }
        // Hidden when the cart is empty or when the cart tab is showing.
        if (count > 0 && currentTab != TAB_CART) {
            cartBarText.setText(count + " item(s) in cart  -  View Cart");
            cartBarText.setVisibility(View.VISIBLE);
        } else {
            cartBarText.setVisibility(View.GONE);
        }
    }

    /**
     * The drawer holds the profile; it is filled on first opening.
     */
    public void openDrawer() {
        // The profile fragment is committed only on the first opening; later openings reuse it.
        if (!drawerFilled) {
            getSupportFragmentManager().beginTransaction().replace(R.id.home_drawer_frame, new ProfileFragment()).commit();
            drawerFilled = true;
        }
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Opens the items of a section of the menu: on the section-variants screen when the store's
     * feed flow is "1", otherwise in the menu (HomeFragment) in place of the home feed, scrolled to
     * the section.
     */
    public void selectSection(String sectionId) {
        MenuSection section = new MenuSection();
        section.setId(sectionId);
        // Any feed flow other than "1", including null, opens the menu in place.
        if (!"1".equals(new AppPreferences(this).getBusiness().getFeedFlow())) {
            Bundle args = new Bundle();
            args.putSerializable("menu_section", section);
            Fragment menu = new HomeFragment();
            menu.setArguments(args);
            // Shown without changing tabs. On the home tab, Back puts the feed back before
            // leaving.
            getSupportFragmentManager().beginTransaction().replace(R.id.food_container, menu).commit();
            return;
        }
        Intent intent = new Intent(this, MenuSectionVariantsActivity.class);
        intent.putExtra("menu_section_model", section);
        intent.putExtra("source", "section");
        // The variants screen answers with result code 122, which onActivityResult reads as a
        // request for the cart.
        startActivityForResult(intent, 122);
    }

    /**
     * The feed names the last delivered order that waits for a rating.
     */
    public void setRating(OrderResponse rating) {
        // A rating screen opens only for status 1 with order data attached.
        if (rating != null && rating.getStatus() == 1 && rating.getOrderData() != null) {
            NavigationHelper.openRating(this, rating.getOrderData());
        }
    }

    /**
     * Result 122 asks for the cart; a section picked on the menu sections screen (204) is opened;
     * any other result goes to the fragment on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked by result code alone, whatever request started the screen.
        if (resultCode == 122) {
            selectCartTab();
        } else if (requestCode == 204 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("menu_section")) {
            // A section picked on the sections screen opens the same way as one picked from the
            // feed.
            selectSection(((MenuSection) data.getSerializableExtra("menu_section")).getId());
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.food_container);
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back order: close the drawer, then return to Home, then restore the feed over the menu,
        // then leave.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (currentTab != TAB_HOME) {
            tabs.getTabAt(TAB_HOME).select();
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.food_container) instanceof HomeFragment2)) {
            showTab(TAB_HOME);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only cleared while it still points here, so a newer HomeActivity's reference survives an
        // older one being destroyed.
        if (CartActivity2.homeActivity == this)
            CartActivity2.homeActivity = null;
    }

    // The options picked in the open customise sheet.

    public void addItem(MenuItem2 item) {
        cartItems.add(item);
    }

    public void removeItem(MenuItem2 item) {
        // Matches by MenuItem2.equals and removes only the first match.
        cartItems.remove(item);
    }

    public void removeCartItem(MenuItem2 item) {
        removeItem(item);
    }

    /**
     * An entry at quantity 0 is dropped, otherwise replaced in place.
     */
    public void updateItem(MenuItem2 item) {
        // Found by equals. An item that is not in the list is ignored, not added.
        int pos = cartItems.indexOf(item);
        if (pos >= 0) {
            if (item.getQuantity() == 0) {
                cartItems.remove(pos);
            } else {
                cartItems.set(pos, item);
            }
        }
    }

    public int getCartItemCount() {
        return cartItems.size();
    }

    public List<MenuItem2> getCartItems() {
        return cartItems;
    }

    public void clearCartItems() {
        cartItems.clear();
    }

    // Quantities of what was added this session, by item id.

    public static void putCachedStore(String itemId, CartQuantity cartQuantity) {
        storeMap.put(itemId, cartQuantity);
    }

    public static void storeMenuItem(String itemId, CartQuantity cartQuantity) {
        putCachedStore(itemId, cartQuantity);
    }

    public static void applyCartQuantity(String itemId, CartQuantity cartQuantity) {
        putCachedStore(itemId, cartQuantity);
    }

    public CartQuantity getCachedStore(String itemId) {
        return storeMap.get(itemId);
    }

    public void removeCachedStore(String itemId) {
        storeMap.remove(itemId);
    }

    // Items added this session.

    public static void addToCart(MenuItem2 item) {
        // Remove then add keeps one entry per item, with the latest added at the end.
        sessionItems.remove(item);
        sessionItems.add(item);
    }

    public static void trackItem(MenuItem2 item) {
        addToCart(item);
    }

    public static void showItem(MenuItem2 item) {
        addToCart(item);
    }

    public static void clearSessionItems() {
        sessionItems.clear();
        // This also empties cartQuantities, which is the same map.
        storeMap.clear();
    }

    public static void clearSelection() {
        clearSessionItems();
    }

    /**
     * Drops the cart lines and options in memory, when the store changes or the cart is empty.
     */
    public static void resetState() {
        // The cart gets a new list rather than being cleared, so anyone holding the old
        // CartItemList keeps its lines. cartItems is cleared in place. storeMap and sessionItems
        // are left as they are.
        cart = new CartItemList();
        cartItems.clear();
    }

    public static void setupActionBar() {
        resetState();
    }

    public static void resetBusinessData() {
        resetState();
    }

    public static void clearMenuData() {
        resetState();
    }

    public static void setCurrentCategory(String category) {
        currentCategory = TextUtils.isEmpty(category) ? "" : category;
    }

    public static void setSelectedCategoryId(String category) {
        setCurrentCategory(category);
    }

    public static void setCurrentOrder(Order order) {
        currentOrder = order;
    }

    public static void setSelectedOrder(Order order) {
        setCurrentOrder(order);
    }

    public static void setAddresses(Order order) {
        setCurrentOrder(order);
    }

    /**
     * Returns the template groups list itself. setAddresses(Order) is the overload that sets the
     * current order.
     */
    public static List<TemplateGroup> getAddresses() {
        return templateGroups;
    }

    public static void setAddresses(List<TemplateGroup> groups) {
        // The list is kept as given.
        templateGroups = groups;
    }
}
