/*
 * Declares the DBFlow database at version 8 and pairs each schema step from 2 to 8 with a nested
 * AlterTableMigration. DBFlow runs every migration whose version is above the installed one, in
 * version order, so a file at version 4 gains the columns of steps 5 through 8. Steps 2 to 5 alter
 * LocationModel, and steps 6 to 8 alter CartItem. A new column needs a new class at version 9,
 * with the @Database version raised to match.
 */
package com.seldenix.database;

import com.seldenix.model.LocationModel;
import com.seldenix.model.LocationModelAdapter;
import com.seldenix.cart.CartItem;
import com.seldenix.cart.CartItemTable;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Each nested adapter registers TEXT-typed columns for its model table through the base class
 * hook.
 */
// DBFlow's @Database and @Migration are source-only, so the decompiled code lost them; the
// migration versions follow the declaration order (the tables' CREATE statements hold every column).
@Database(version = 8)
public class DbAdapters {

    /**
     * Adds the isDefault column that CartDao.resetOtherItems writes.
     */
    @Migration(version = 2, database = DbAdapters.class)
    public static class ItemKeyAdapter extends AlterTableMigration<LocationModel> {
        public ItemKeyAdapter() {
            super(LocationModel.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(LocationModelAdapter.IS_DEFAULT));
        }
    }

    @Migration(version = 3, database = DbAdapters.class)
    public static class ItemSingleColumnAdapter extends AlterTableMigration<LocationModel> {
        public ItemSingleColumnAdapter() {
            super(LocationModel.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(LocationModelAdapter.HEADER_IMG));
        }
    }

    @Migration(version = 4, database = DbAdapters.class)
    public static class ItemUidAdapter extends AlterTableMigration<LocationModel> {
        public ItemUidAdapter() {
            super(LocationModel.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(LocationModelAdapter.BUSINESS_FEED_VER));
        }
    }

    /**
     * This step adds three columns at once, all applied when a file is upgraded past version 4.
     */
    @Migration(version = 5, database = DbAdapters.class)
    public static class ItemMultiColumnAdapter extends AlterTableMigration<LocationModel> {
        public ItemMultiColumnAdapter() {
            super(LocationModel.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(LocationModelAdapter.FEED_FLOW));
            addColumn(SQLiteType.TEXT, String.valueOf(LocationModelAdapter.CATEGORY_ID));
            addColumn(SQLiteType.TEXT, String.valueOf(LocationModelAdapter.HIDE_WALLET));
        }
    }


    /**
     * Adds the mappingId column that CartActivity2.decrementItemWithNote fills.
     */
    @Migration(version = 6, database = DbAdapters.class)
    public static class CartItemKeyAdapter extends AlterTableMigration<CartItem> {
        public CartItemKeyAdapter() {
            super(CartItem.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(CartItemTable.mappingIdColumn));
        }

    }
    /**
     * Adds the isHnh column, which decrementItem sets to "1" for view type "3".
     */
    @Migration(version = 7, database = DbAdapters.class)
    public static class CartItemIndexAdapter extends AlterTableMigration<CartItem> {
        public CartItemIndexAdapter() {
            super(CartItem.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(CartItemTable.isHnhColumn));
        }

    }

    /**
     * Adds the actualParent column that CartDao.getCartItemsByParent filters on.
     */
    @Migration(version = 8, database = DbAdapters.class)
    public static class CartItemIdAdapter extends AlterTableMigration<CartItem> {
        public CartItemIdAdapter() {
            super(CartItem.class);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT, String.valueOf(CartItemTable.actualParentColumn));
        }
    }
}
