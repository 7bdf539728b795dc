package com.seldenix.fragment;

import com.seldenix.callback.ConfirmCallback;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.TemplateGroup;

import java.util.List;

/**
 * The home screen's menu and cart operations under the names the menu holders, sheets and wizards
 * use. HomeFragment2 is the home screen and supplies the operations; each name here maps onto
 * one of them.
 */
public abstract class HomeFragment extends BaseFragment {

    public abstract void updateCartWithParent(MenuItem2 item, String itemId, String quantity, String actualParentId,
                                              String parentItemId, ConfirmCallback callback);

    public abstract void updateCartWithOptions(MenuItem2 item, String itemId, String quantity, String actualParentId,
                                               String parentItemId, String options, ConfirmCallback callback);

    public abstract void addItem(MenuItem2 item);

    public abstract void removeItem(MenuItem2 item);

    public abstract void applyOption(String itemId, CartQuantity cartQuantity);

    public abstract CartQuantity findOption(String itemId);

    public abstract void selectCategory(String category);

    public abstract int cartCount();

    public abstract List<MenuItem2> getCartItems();

    public abstract void refreshCart();

    public abstract void goToCart();

    public abstract List<TemplateGroup> getCategories();

    public abstract void addCartItem(MenuItem2 item);

    public abstract void removeCartItem(MenuItem2 item);

    public abstract void showLocation(String section);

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

    public void openSection() {
        goToCart();
    }

    public List<TemplateGroup> getSectionVariants() {
        return getCategories();
    }

    /**
     * A banner that points at a menu section opens that section.
     */
    public void scrollToItem(String sectionId) {
        showLocation(sectionId);
    }

    /**
     * Tells the item detail screen it was opened from the home menu.
     */
    public String getSource() {
        return "home";
    }

    /**
     * The home menu lists whole sections, never the section-variants feed.
     */
    public boolean isSectionVariantFlow() {
        return false;
    }
}
