package com.seldenix.helper.cart;

import com.seldenix.activity.HomeActivity;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartItemList;
import com.seldenix.cart.CartSubItem;
import com.seldenix.database.CartDao;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the local cart table into the JSON the cart API takes in its "cart" parameter:
 * {"items":[{"itemId","qty","parentItemId","subItems":[...]}]}. A row whose parentItemId names
 * another row of the cart is sent among that row's subItems; every other row is a top-level item.
 * The options that a customise sheet chose for a row and keeps in HomeActivity.cart only (a
 * variant's toppings) are sent among that row's subItems too.
 */
public class DatabaseUtil {

    public static String homeDataToJson() {
        List<CartItem> rows = CartDao.getAllCartItems();
        CartItemList cart = new CartItemList();
        if (rows != null) {
            for (CartItem row : rows) {
                // A row is top-level when its parentItemId is null or names no row of the cart, so
                // a row whose parent is gone is still sent, at the top.
                if (!isInCart(rows, row.getParentItemId())) {
                    cart.getItems().add(toSubItem(rows, row));
                }
            }
        }
        return new Gson().toJson(cart);
    }

    private static CartSubItem toSubItem(List<CartItem> rows, CartItem row) {
        List<CartSubItem> children = new ArrayList<>();
        for (CartItem child : rows) {
            // child != row keeps a row whose parentItemId is its own itemId from nesting under
            // itself without end.
            if (child != row && row.getItemId() != null && row.getItemId().equals(child.getParentItemId())) {
                children.add(toSubItem(rows, child));
            }
        }
        for (CartSubItem option : chosenOptions(HomeActivity.cart.getItems(), row.getItemId())) {
            // An option that is also a row of the cart is already sent from the table, so it is
            // skipped here and not sent twice.
            if (!isInCart(rows, option.getItemId())) {
                children.add(option);
            }
        }
        return new CartSubItem(row.getItemId(), row.getQty(), row.getParentItemId(), children);
    }

    /**
     * The sub-items of the first entry for the item, at any depth of the entries, that has some.
     */
    private static List<CartSubItem> chosenOptions(List<CartSubItem> entries, String itemId) {
        if (entries != null) {
            for (CartSubItem entry : entries) {
                List<CartSubItem> options = entry.getSubItems();
                if (options != null && !options.isEmpty()) {
                    // A matching entry gives its own options; any other entry is searched deeper.
                    // An entry without sub-items is skipped even when it matches, so the search
                    // goes on to later entries.
                    List<CartSubItem> found = itemId != null && itemId.equals(entry.getItemId()) ? options : chosenOptions(options, itemId);
                    if (!found.isEmpty()) {
                        return found;
                    }
                }
            }
        }
        // Never null, so the caller loops without a check.
        return new ArrayList<>();
    }

    private static boolean isInCart(List<CartItem> rows, String itemId) {
        // A null parent counts as not in the cart, which makes the row top-level.
        if (itemId == null) {
            return false;
        }
        for (CartItem row : rows) {
            if (itemId.equals(row.getItemId())) {
                return true;
            }
        }
        return false;
    }
}
