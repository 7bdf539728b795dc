package com.seldenix.helper.cart;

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
 */
public class DatabaseUtil {

    public static String homeDataToJson() {
        List<CartItem> rows = CartDao.getAllCartItems();
        CartItemList cart = new CartItemList();
        if (rows != null) {
            for (CartItem row : rows) {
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
            if (child != row && row.getItemId() != null && row.getItemId().equals(child.getParentItemId())) {
                children.add(toSubItem(rows, child));
            }
        }
        return new CartSubItem(row.getItemId(), row.getQty(), row.getParentItemId(), children);
    }

    private static boolean isInCart(List<CartItem> rows, String itemId) {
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
