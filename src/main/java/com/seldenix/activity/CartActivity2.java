/*
 * Thin cart front end: most methods forward to HomeActivity, either through the static
 * homeActivity field or through static HomeActivity methods, and the two decrement methods write
 * to the cart table through CartDao. Both decrement methods follow the same order: choose remove
 * or add by qty, write the row, refresh the optional searchActivity, update the home cart bar,
 * then call onConfirm. Methods that use homeActivity or sessionManager throw NullPointerException
 * until that field is set and onCreate has run.
 */
package com.seldenix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.MenuItem2;
import com.seldenix.cart.CartItem;

import java.util.List;

public class CartActivity2 extends BaseActivity implements MenuItemHolder.ChangeListener {
    /**
     * Static and never assigned in this class, so other code must set it before any method here
     * dereferences it.
     */
    public static HomeActivity homeActivity;
    public SearchActivity searchActivity = null;
    /**
     * Built in onCreate; both decrement methods read the business id from it.
     */
    private AppPreferences sessionManager;
    private Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        sessionManager = new AppPreferences(this);

    }

    public void setupActionBar() {
        homeActivity.clearCartItems();
    }

    public void showMessage(String messageText) {
        homeActivity.removeCachedStore(messageText);

    }

    @Override
    public void onChanged() {
    }

    public void addItem(MenuItem2 item) {
        homeActivity.addItem(item);
    }

    public void removeItem(MenuItem2 item) {
        homeActivity.removeItem(item);
    }


    public int getCartCount() {
        return homeActivity.getCartItemCount();
    }


    public List<MenuItem2> getCartItems() {
        return homeActivity.getCartItems();
    }

    public void trackItem(MenuItem2 menuItem2) {
        if (menuItem2 != null) {
           HomeActivity.trackItem(menuItem2);
        }
    }

    public void updateItem(MenuItem2 item) {
        if (item == null) {
            return;
        }
        homeActivity.updateItem(item);
    }

    /**
     * Writes through the static HomeActivity.putCachedStore, while getVariant reads back through
     * the homeActivity instance using the same key.
     */
    public void saveVariant(String elementsKey, CartQuantity cartQuantity) {
        HomeActivity.putCachedStore(elementsKey, cartQuantity);
    }


    public CartQuantity getVariant(String key) {
        return homeActivity.getCachedStore(key);
    }

    public void reloadCart() {
        homeActivity.selectCartTab();
    }


    /**
     * qty is compared as a string, so only exactly "0" takes the remove path; "00" is stored as a
     * quantity, and a null qty throws NullPointerException.
     */
    public void decrementItem(MenuItem2 cartItem, String itemId, String qty, String actualParentId, String paretItemId, ConfirmCallback confirmCallback) {
        if (qty.equals("0")) {
            Logger.logError("LIS", "LIS:: minus qty zero");
            Logger.logError("LIS", "LIS:: minus qty zero" + " - itemId: " + itemId + "    parentItemId: " + paretItemId + "      qty: " + qty);
            Logger.logError("LIS", "LIS:: minus actualParentId" + " - " + actualParentId);

            // removeCartItem matches on itemId alone and lowers the stored quantity by one, or
            // deletes the row and its children when it is at 1, so the qty, actual parent and
            // empty sp and tax set here do not change the result. Example: a stored "3" becomes
            // "2".
            CartItem cartItem2 = new CartItem(itemId, qty, paretItemId, sessionManager.getBusiness().getId(),"","","");
            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem2.setActualParent(actualParentId);
            }
            CartDao.removeCartItem(cartItem2);

        } else {
            Logger.logError("LIS", "LIS:: minus non zero");
            Logger.logError("LIS", "LIS:: minus non zero" + " - itemId: " + itemId + "    parentItemId: " + paretItemId + "      qty: " + qty);
            Logger.logError("LIS", "LIS:: minus actualParentId" + " - " + actualParentId);

            // addCartItem saves this whole object only when no row has this itemId; an existing
            // row takes just qty and a reset status, so sp, tax, actual parent and isHnh reach new
            // rows only. Example: a stored "3" with qty "2" becomes "2".
            CartItem cartItem2 = new CartItem(itemId, qty, paretItemId, sessionManager.getBusiness().getId(), cartItem!=null?cartItem.getSp():"","",cartItem!=null?cartItem.getTax():"");
            if (!TextUtils.isEmpty(actualParentId)) {
                cartItem2.setActualParent(actualParentId);
            }
            // Only a viewType of exactly "3" sets isHnh to "1".
            if(cartItem != null && !TextUtils.isEmpty(cartItem.getViewType()) && cartItem.getViewType().equals("3")){
                cartItem2.setIsHnh("1");
            }

            CartDao.addCartItem(sessionManager,cartItem2);
        }
        // The views are refreshed only after the database write, and onConfirm is called last.
        if (searchActivity != null) {
            searchActivity.updateCartLayout();
        }

        homeActivity.updateCartBar();


        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
    }

    /**
     * Same flow as decrementItem, except that mappingId is set on both paths and isHnh is never
     * set; removeCartItem ignores mappingId, and addCartItem keeps it only when it inserts a new
     * row.
     */
    public void decrementItemWithNote(MenuItem2 cartItemPrepared, String itemId, String qty, String actualParentId, String paretItemId, String mappingId, ConfirmCallback confirmCallback) {
        if(qty.equals("0")){
            Logger.logError("LIS","LIS:: minus qty zero");
            Logger.logError("LIS","LIS:: minus qty zero"+" - itemId: "+itemId+"    parentItemId: "+paretItemId+"      qty: "+qty);
            Logger.logError("LIS","LIS:: minus actualParentId"+" - "+actualParentId);

            CartItem cartItem = new CartItem(itemId,qty,paretItemId, sessionManager.getBusiness().getId(),"","","");
            cartItem.setMappingId(mappingId);
            if(!TextUtils.isEmpty(actualParentId)){
                cartItem.setActualParent(actualParentId);

            }
            CartDao.removeCartItem(cartItem);
        }else {
            Logger.logError("LIS","LIS:: minus non zero");
            Logger.logError("LIS","LIS:: minus non zero"+" - itemId: "+itemId+"    parentItemId: "+paretItemId+"      qty: "+qty);
            Logger.logError("LIS","LIS:: minus actualParentId"+" - "+actualParentId);

            CartItem cartItem = new CartItem(itemId,qty,paretItemId, sessionManager.getBusiness().getId(),cartItemPrepared!=null?cartItemPrepared.getSp():"","",cartItemPrepared!=null?cartItemPrepared.getTax():"");
            cartItem.setMappingId(mappingId);
            if(!TextUtils.isEmpty(actualParentId)){
                cartItem.setActualParent(actualParentId);
            }

            CartDao.addCartItem(sessionManager,cartItem);
        }
        if (searchActivity != null){
            searchActivity.updateCartLayout();
        }

        homeActivity.updateCartBar();

        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
    }
}
