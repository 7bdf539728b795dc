package com.seldenix.fragment;

import com.seldenix.callback.ConfirmCallback;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;

/**
 * The legacy menu's cart operations under the names the menu item rows use. SectionItemsFragment
 * is that menu and supplies the operations: quantity changes go to the server order, and the
 * activity keeps the items and their quantities.
 */
public abstract class CartManager extends BaseFragment {

    public abstract void updateOrder(String itemId, String qty, String openOrderId, String sectionId, ConfirmCallback callback);

    public abstract void putCartEntry(String itemId, CartQuantity cartQuantity);

    public abstract CartQuantity getCartEntry(String itemId);

    public abstract void removeCartEntry(String itemId);

    public abstract void addItem(MenuItem2 menuItem2);

    public abstract void removeItem(MenuItem2 menuItem2);

    public void confirmQuantityChange(String itemId, String qty, String openOrderId, String sectionId, ConfirmCallback callback) {
        updateOrder(itemId, qty, openOrderId, sectionId, callback);
    }

    public void putQuantity(String itemId, CartQuantity cartQuantity) {
        putCartEntry(itemId, cartQuantity);
    }

    public CartQuantity getQuantity(String itemId) {
        return getCartEntry(itemId);
    }

    /**
     * Drops the item's quantity entry once its quantity has reached 0.
     */
    public void removeIfEmpty(String itemId) {
        CartQuantity cartQuantity = getCartEntry(itemId);
        if (cartQuantity != null && "0".equals(cartQuantity.getQty())) {
            removeCartEntry(itemId);
        }
    }

    // The same operations under the names the cart and variant sheets use.

    public void addItemToCart(MenuItem2 item, String itemId, String quantity, String actualParentId,
                              String parentItemId, ConfirmCallback callback) {
        updateOrder(itemId, quantity, "", "", callback);
    }

    public void onItemClicked(MenuItem2 item) {
        addItem(item);
    }

    public void storeMenuItem(String itemId, CartQuantity cartQuantity) {
        putCartEntry(itemId, cartQuantity);
    }

    public CartQuantity findMenuItem(String itemId) {
        return getCartEntry(itemId);
    }

    public void onItemSelected(MenuItem2 item) {
        updateItem(item);
    }

    public void onStoreChanged(String itemId) {
        removeIfEmpty(itemId);
    }

    /**
     * Keeps the item in the cart while its quantity is above 0 and takes it out at 0.
     */
    public void updateItem(MenuItem2 item) {
        if (item.getQuantity() > 0) {
            addItem(item);
        } else {
            removeItem(item);
        }
    }
}
