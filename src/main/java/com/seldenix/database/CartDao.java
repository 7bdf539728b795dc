/*
 * Static DBFlow queries over three tables: LocationModel rows ranked by insertion time, CartItem
 * rows keyed by itemId, and RecentSearchModel history. Cart writes come in a pair: addCartItem
 * inserts a row or overwrites its quantity, and removeCartItem lowers the quantity by one or
 * deletes the row along with its direct children. No cart query filters by business id, and every
 * call needs FlowManager to be initialized first.
 */
package com.seldenix.database;

import android.text.TextUtils;

import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.model.LocationModel;
import com.seldenix.model.LocationModelAdapter;
import com.seldenix.model.RecentSearchModel;
import com.seldenix.model.RecentSearchModelAdapter;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartItemTable;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class CartDao {
    private static final String LOG_TAG = "b";


    /**
     * Setting insertedAt to the current time puts the row first in getRecentItems; the method
     * returns its id, or null for a null item.
     */
    public static String touchItem(LocationModel item) {
        if (item != null) {
            item.setInsertedAt(System.currentTimeMillis());
            item.save();
            return item.getId();
        }
        return null;
    }

    public static List<LocationModel> getRecentItems() {
        // The false flag sorts newest first, and at most five rows come back.
        return SQLite.select().from(LocationModel.class).orderBy(LocationModelAdapter.INSERTED_AT, false).limit(5).queryList();
    }

    /**
     * Only the five newest rows are checked, so older rows keep whatever isDefault value they had;
     * a row with a null id throws NullPointerException.
     */
    public static void resetOtherItems(LocationModel defaultAddress) {
        if (defaultAddress != null) {
            List<LocationModel> items = getRecentItems();
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).getId().equals(defaultAddress.getId())) {
                    items.get(i).setIsDefault("0");
                    items.get(i).save();
                }
            }
        }
    }


    /**
     * Returns the itemId written, or "-1" when item is null. The business is recorded in
     * preferences before the lookup, and the lookup matches on itemId alone.
     */
    public static String addCartItem(AppPreferences pref, CartItem item) {
        if (item != null) {
            pref.setCurrentDbBusiness(item.getBusinessId());

            CartItem cartItem = SQLite.select().from(CartItem.class).where(
                    CartItemTable.itemIdColumn.is(item.getItemId())
            ).querySingle();
            if (cartItem == null) {
                item.save();

                Logger.logError(LOG_TAG, "New Item");
                Logger.logError(LOG_TAG, "addCartItemToDb" + " Id - " + item.getItemId() + ",    Qty - " + item.getQty() + ",     parentId - " + item.getParentItemId() + ",     actualParentId - " + item.getActualParent());
                return item.getItemId();
            } else {
                // An existing row keeps all its other fields; only qty is replaced and status
                // reset to 0. Example: a stored "5" with an item qty of "2" leaves "2".
                cartItem.setQty(item.getQty());
                cartItem.setStatus(0);
                cartItem.save();

                Logger.logError(LOG_TAG, "Old Item");
                Logger.logError(LOG_TAG, "addCartItemToDb" + " Id - " + cartItem.getItemId() + ",    Qty - " + cartItem.getQty());
                return cartItem.getItemId();
            }

        } else {
            return "-1";
        }
    }

    public static List<CartItem> getAllCartItems() {
        return SQLite.select().from(CartItem.class).queryList();
    }


    public static void removeCartItem(CartItem item) {
        if (item != null) {
            CartItem cartItem = SQLite.select().from(CartItem.class).where(
                    CartItemTable.itemIdColumn.is(item.getItemId())
            ).querySingle();
            if (cartItem != null) {

                // A non-numeric stored qty throws NumberFormatException here.
                int qty = Integer.parseInt(cartItem.getQty());

                // Any value of 1 or below, including 0 or a negative number, falls to the delete
                // branch; "3" becomes "2" in this branch.
                if (qty > 1) {
                    qty = qty - 1;
                    cartItem.setQty(String.valueOf(qty));
                    cartItem.save();


                    Logger.logError(LOG_TAG, "> 1 Item");
                    Logger.logError(LOG_TAG, "removeCartItemFromDb" + " Id - " + cartItem.getItemId() + ",    Qty - " + cartItem.getQty());

                } else {

                    // Children whose parentItemId matches are deleted before the row itself, one
                    // level deep, so rows whose parent is one of these children stay.
                    SQLite.delete(CartItem.class).where(CartItemTable.parentItemIdColumn.is(item.getItemId())).execute();

                    SQLite.delete(CartItem.class).where(
                            CartItemTable.itemIdColumn.is(item.getItemId())
                    ).execute();

                    Logger.logError(LOG_TAG, "= 1 Item");
                    Logger.logError(LOG_TAG, "removeCartItemFromDb" + " Id - " + item.getItemId() + ",    Qty - " + item.getQty());
                }

            }

        }
    }

    public static void clearCart() {
        // Removes every cart row, for every business.
        Delete.table(CartItem.class, new SQLOperator[0]);
        Logger.logError(LOG_TAG, "removeAllCartItemsFromDb");
    }


    public static CartItem getCartItemById(String itemId) {
        if(TextUtils.isEmpty(itemId)){
            return null;
        }
        CartItem item = SQLite.select().from(CartItem.class).where(
                CartItemTable.itemIdColumn.is(itemId)
        ).querySingle();
        return item;
    }

    public static void clearSearchHistory() {
        Delete.table(RecentSearchModel.class, new SQLOperator[0]);
    }

    public static List<RecentSearchModel> getSearchHistory() {
        return SQLite.select().from(RecentSearchModel.class)
                .orderBy(RecentSearchModelAdapter.insertedAtProperty, false)
                .limit(3)
                .queryList();
    }

    public static List<CartItem> getCartItemsByParent(String parentId) {
        // An empty or null id gives null rather than an empty list. The match uses actualParent,
        // not the parentItemId that removeCartItem deletes by.
        if(TextUtils.isEmpty(parentId)){
            return null;
        }
        List<CartItem> items = SQLite.select().from(CartItem.class).where(
                CartItemTable.actualParentColumn.is(parentId)
        ).queryList();
        return items;
    }

}
