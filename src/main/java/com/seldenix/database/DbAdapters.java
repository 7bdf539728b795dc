package com.seldenix.database;

import com.seldenix.model.LocationModel;
import com.seldenix.model.LocationModelAdapter;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartItemTable;
import com.raizlabs.android.dbflow.e.c_2;

/**
 * Each nested adapter registers TEXT-typed columns for its model table through the base class
 * hook.
 */
public class DbAdapters {

    /**
     * Registers the default-flag column as TEXT.
     */
    public static class ItemKeyAdapter extends com.raizlabs.android.dbflow.e.b.a_2<LocationModel> {
        public ItemKeyAdapter() {
            super(LocationModel.class);
        }

        @Override
        public void a() {
            super.a();
            a(c_2.TEXT, String.valueOf(LocationModelAdapter.IS_DEFAULT));
        }
    }

    /**
     * Registers the header image column as TEXT.
     */
    public static class ItemSingleColumnAdapter extends com.raizlabs.android.dbflow.e.b.a_2<LocationModel> {
        public ItemSingleColumnAdapter() {
            super(LocationModel.class);
        }

        @Override
        public void a() {
            super.a();
            a(c_2.TEXT, String.valueOf(LocationModelAdapter.HEADER_IMG));
        }
    }

    /**
     * Registers the feed version column as TEXT.
     */
    public static class ItemUidAdapter extends com.raizlabs.android.dbflow.e.b.a_2<LocationModel> {
        public ItemUidAdapter() {
            super(LocationModel.class);
        }

        @Override
        public void a() {
            super.a();
            a(c_2.TEXT, String.valueOf(LocationModelAdapter.BUSINESS_FEED_VER));
        }
    }

    /**
     * Registers three columns as TEXT in a single step.
     */
    public static class ItemMultiColumnAdapter extends com.raizlabs.android.dbflow.e.b.a_2<LocationModel> {
        public ItemMultiColumnAdapter() {
            super(LocationModel.class);
        }

        @Override
        public void a() {
            super.a();
            a(c_2.TEXT, String.valueOf(LocationModelAdapter.FEED_FLOW));
            a(c_2.TEXT, String.valueOf(LocationModelAdapter.CATEGORY_ID));
            a(c_2.TEXT, String.valueOf(LocationModelAdapter.HIDE_WALLET));
        }
    }


    /**
     * Registers mappingId, which decrementItemWithNote writes.
     */
    public static class CartItemKeyAdapter extends com.raizlabs.android.dbflow.e.b.a_2<CartItem> {
        public CartItemKeyAdapter() {
            super(CartItem.class);
        }

        @Override
        public void a() {
            super.a();
            a(c_2.TEXT, String.valueOf(CartItemTable.mappingIdColumn));
        }

    }
    /**
     * Registers isHnh, which is set for view type "3".
     */
    public static class CartItemIndexAdapter extends com.raizlabs.android.dbflow.e.b.a_2<CartItem> {
        public CartItemIndexAdapter() {
            super(CartItem.class);
        }

        @Override
        public void a() {
            super.a();
            a(c_2.TEXT, String.valueOf(CartItemTable.isHnhColumn));
        }

    }

    /**
     * Registers actualParent, which getCartItemsByParent filters on.
     */
    public static class CartItemIdAdapter extends com.raizlabs.android.dbflow.e.b.a_2<CartItem> {
        public CartItemIdAdapter() {
            super(CartItem.class);
        }

        @Override
        public void a() {
            super.a();
            a(c_2.TEXT, String.valueOf(CartItemTable.actualParentColumn));
        }
    }
}
