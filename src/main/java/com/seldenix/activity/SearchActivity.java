/*
 * Reads a template list and an item list from the intent extras, lists the items through
 * PopularItemAdapter and filters them again on every change of the search text. A cart bar sums
 * the quantities stored in CartDao. Tapping it finishes with RESULT_OK and goToCart set to true
 * for the calling screen. The other public methods hand the adapter's cart calls, under other
 * names, to inherited methods and pass their arguments through unchanged.
 */
package com.seldenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.PopularItemAdapter;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.cart.CartItem;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppUtil;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.TemplateGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Search the store's items (the popular_list extra) by name and add them to the cart, with the
 * customise sheets (template_list extra). The cart bar returns goToCart to the home screen.
 */
public class SearchActivity extends CartActivity2 implements PopularItemAdapter.Listener {

    /**
     * Replaced by the template_list extra when that extra is present; otherwise the getters return
     * this empty list.
     */
    protected List<TemplateGroup> templateList = new ArrayList<>();
    /**
     * The popular_list items are added into this list rather than replacing it, and the adapter is
     * built on this same list object.
     */
    protected List<MenuItem2> items = new ArrayList<>();
    protected PopularItemAdapter adapter;
    protected EditText searchEdit;
    private TextView noResultText;
    private TextView cartBarText;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setActionBarTitle("Search");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        searchActivity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra is checked for null before its unchecked cast, so a missing extra keeps
            // the empty default.
            if (extras.getSerializable("template_list") != null)
                templateList = (List<TemplateGroup>) extras.getSerializable("template_list");
            if (extras.getSerializable("popular_list") != null)
                items.addAll((List<MenuItem2>) extras.getSerializable("popular_list"));
        }
        noResultText = findViewById(R.id.search_no_result_txt);
        cartBarText = findViewById(R.id.search_cart_bar_txt);
        cartBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });
        recycler = findViewById(R.id.search_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PopularItemAdapter(this, items, this);
        recycler.setAdapter(adapter);
        searchEdit = findViewById(R.id.search_edt);
        // Each change sends the full current text, not just the edited range, to the adapter's
        // Filter, which filters asynchronously.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs last, after cartBarText is bound, so the bar shows the current cart count as soon
        // as the screen opens.
        updateCartLayout();
    }

    /**
     * The list shows only for a query with matches; "No items found" for a query without.
     */
    public void setResultsVisibility(int visibility) {
        recycler.setVisibility(visibility);
        // The empty-query check keeps the message hidden when the field is cleared. GONE with the
        // text "xyz" shows the message, GONE with an empty field hides it, and VISIBLE always
        // hides it.
        noResultText.setVisibility(visibility == View.VISIBLE || TextUtils.isEmpty(searchEdit.getText()) ? View.GONE : View.VISIBLE);
    }

    public void updateCartLayout() {
        // Sums the quantities of all CartDao rows but leaves out rows whose isHnh is "1" and rows
        // whose quantity is not numeric. Rows of "2" and "3" plus an isHnh "1" row of "4" give 5,
        // and a sum of 0 hides the bar.
        int count = 0;
        for (CartItem line : CartDao.getAllCartItems()) {
            if (!"1".equals(line.getIsHnh()) && AppUtil.isNumeric(line.getQty())) {
                count += Integer.parseInt(line.getQty());
            }
        }
        cartBarText.setText(count + " item(s) in cart  -  View Cart");
        cartBarText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Finishes with RESULT_OK and goToCart true in the result intent, and leaves it to the caller
     * to open the cart.
     */
    public void openCart() {
        Intent intent = new Intent();
        intent.putExtra("goToCart", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Both getters return the templateList field itself, so a change made through one is seen
     * through the other.
     */
    public List<TemplateGroup> getTemplateList() {
        return templateList;
    }

    public List<TemplateGroup> getSectionVariants() {
        return templateList;
    }

    /**
     * The next two methods forward every argument, in order, to the inherited decrementItem and
     * decrementItemWithNote. Nothing is checked or changed here.
     */
    public void addToCart(MenuItem2 item, String itemId, String qty, String actualParentId, String parentItemId, ConfirmCallback callback) {
        decrementItem(item, itemId, qty, actualParentId, parentItemId, callback);
    }

    public void addToCartWithNote(MenuItem2 item, String itemId, String qty, String actualParentId, String parentItemId, String mappingId, ConfirmCallback callback) {
        decrementItemWithNote(item, itemId, qty, actualParentId, parentItemId, mappingId, callback);
    }

    /**
     * storeCartItem, saveQuantity and getSavedQuantity likewise only delegate, to trackItem,
     * saveVariant and getVariant, with the same item or item id.
     */
    public void storeCartItem(MenuItem2 item) {
        trackItem(item);
    }

    public void saveQuantity(String itemId, CartQuantity cartQuantity) {
        saveVariant(itemId, cartQuantity);
    }

    public CartQuantity getSavedQuantity(String itemId) {
        return getVariant(itemId);
    }

    /**
     * A saved quantity of "0" (item removed) is dropped.
     */
    public void updateCartEntry(String itemId) {
        // Only a stored entry whose quantity is exactly "0" leads to showMessage with the item id;
        // a missing entry or any other quantity does nothing.
        CartQuantity saved = getVariant(itemId);
        if (saved != null && "0".equals(saved.getQty())) {
            showMessage(itemId);
        }
    }

    public void updateCartItem(MenuItem2 item) {
        updateItem(item);
    }

    // The options picked in the open customise sheet, kept by the home screen.

    public void addSearchItem(MenuItem2 item) {
        // addSearchItem, removeSearchItem and getToppingList delegate to addItem, removeItem and
        // getCartItems, and getToppingList returns whatever getCartItems returns.
        addItem(item);
    }

    public void removeSearchItem(MenuItem2 item) {
        removeItem(item);
    }

    public List<MenuItem2> getToppingList() {
        return getCartItems();
    }

    /**
     * Clears the picked options once they are in the cart.
     */
    public void notifyCartChanged() {
        // Delegates to the inherited setupActionBar.
        setupActionBar();
    }
}
