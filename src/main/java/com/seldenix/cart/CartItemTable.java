/*
 * Maps CartItem to the SQLite table CartItemModel for DBFlow. The bind methods push a model's
 * getters into prepared statements, and loadFromCursor pushes a row back through the setters. The
 * SQL strings, the column list and the bind and load methods all follow one eleven-column order,
 * from itemId to isHnh, so adding or moving a column means changing each of them together. Rows
 * are keyed by itemId alone, as the primary key and in the WHERE of updates and existence checks.
 */
package com.seldenix.cart;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

final public class CartItemTable extends ModelAdapter<CartItem> {

    /**
     * Each Property names a CartItemModel column after its field, for building typed conditions
     * such as the itemId check in getPrimaryConditionClause.
     */
    public static final Property<String> itemIdColumn = new Property<String>(CartItem.class, "itemId");

    public static final Property<String> qtyColumn = new Property<String>(CartItem.class, "qty");

    public static final Property<String> parentItemIdColumn = new Property<String>(CartItem.class, "parentItemId");

    public static final Property<String> businessIdColumn = new Property<String>(CartItem.class, "businessId");

    public static final Property<Integer> statusColumn = new Property<Integer>(CartItem.class, "status");

    public static final Property<String> itemPriceColumn = new Property<String>(CartItem.class, "itemPrice");

    public static final Property<String> subtotalColumn = new Property<String>(CartItem.class, "subtotal");

    public static final Property<String> taxColumn = new Property<String>(CartItem.class, "tax");

    public static final Property<String> actualParentColumn = new Property<String>(CartItem.class, "actualParent");

    public static final Property<String> mappingIdColumn = new Property<String>(CartItem.class, "mappingId");

    public static final Property<String> isHnhColumn = new Property<String>(CartItem.class, "isHnh");

    /**
     * Lists the eleven columns in the same order as the insert, update and create queries.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
            itemIdColumn, qtyColumn, parentItemIdColumn, businessIdColumn,
            statusColumn, itemPriceColumn, subtotalColumn, taxColumn, actualParentColumn, mappingIdColumn, isHnhColumn};

    public CartItemTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CartItem> getModelClass() {
        return CartItem.class;
    }


    @Override
    public final CartItem newInstance() {
        return c();
    }

    /**
     * Builds an empty CartItem with the no-argument constructor, so status starts at 0 and isHnh
     * at "0" until loadFromCursor overwrites them.
     */
    public final CartItem c() {
        return new CartItem();
    }

    /**
     * Binds the eleven values to slots start+1 through start+11, matching the insert placeholders;
     * with start 0, itemId goes to slot 1 and isHnh to slot 11. Null strings are bound as SQL
     * NULL.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, CartItem model, int start) {
        statement.bindStringOrNull(start + 1, model.getItemId());
        statement.bindStringOrNull(start + 2, model.getQty());
        statement.bindStringOrNull(start + 3, model.getParentItemId());
        statement.bindStringOrNull(start + 4, model.getBusinessId());
        // The int status is widened to long for the INTEGER column.
        statement.bindLong(start + 5, model.getStatus());
        statement.bindStringOrNull(start + 6, model.getItemPrice());
        statement.bindStringOrNull(start + 7, model.getSubtotal());
        statement.bindStringOrNull(start + 8, model.getTax());
        statement.bindStringOrNull(start + 9, model.getActualParent());
        statement.bindStringOrNull(start + 10, model.getMappingId());
        statement.bindStringOrNull(start + 11, model.getIsHnh());
    }

    /**
     * Fills the twelve placeholders of the update query with no offset: slots 1 to 11 take the new
     * values, and slot 12 takes the key. Slots 1 and 12 both come from getItemId, so the statement
     * reaches only the row whose key already equals the model's current itemId.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CartItem model) {
        statement.bindStringOrNull(1, model.getItemId());
        statement.bindStringOrNull(2, model.getQty());
        statement.bindStringOrNull(3, model.getParentItemId());
        statement.bindStringOrNull(4, model.getBusinessId());
        statement.bindLong(5, model.getStatus());
        statement.bindStringOrNull(6, model.getItemPrice());
        statement.bindStringOrNull(7, model.getSubtotal());
        statement.bindStringOrNull(8, model.getTax());
        statement.bindStringOrNull(9, model.getActualParent());
        statement.bindStringOrNull(10, model.getMappingId());
        statement.bindStringOrNull(11, model.getIsHnh());

        // key for the WHERE `itemId`=? of the update query
        statement.bindStringOrNull(12, model.getItemId());
    }


    /**
     * Reads each column by name, not by position, into the given model, falling back to the
     * cursor's default where a value is missing.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, CartItem model) {
        model.setItemId(cursor.getStringOrDefault("itemId"));
        model.setQty(cursor.getStringOrDefault("qty"));
        model.setParentItemId(cursor.getStringOrDefault("parentItemId"));
        model.setBusinessId(cursor.getStringOrDefault("businessId"));
        model.setStatus(cursor.getIntOrDefault("status"));
        model.setItemPrice(cursor.getStringOrDefault("itemPrice"));
        model.setSubtotal(cursor.getStringOrDefault("subtotal"));
        model.setTax(cursor.getStringOrDefault("tax"));
        model.setActualParent(cursor.getStringOrDefault("actualParent"));
        model.setMappingId(cursor.getStringOrDefault("mappingId"));
        model.setIsHnh(cursor.getStringOrDefault("isHnh"));
    }

    /**
     * Counts rows whose itemId equals the model's itemId and returns true when at least one is
     * found.
     */
    @Override
    public final boolean exists(CartItem model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(CartItem.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    /**
     * Builds the single condition itemId = model's itemId, which exists uses as its WHERE clause.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(CartItem model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(itemIdColumn.eq(model.getItemId()));
        return clause;
    }

    @Override
    public final String getTableName() {
        // The table name differs from the class name CartItem, so raw SQL must use CartItemModel.
        return "`CartItemModel`";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `CartItemModel`(`itemId`,`qty`,`parentItemId`,`businessId`,`status`,`itemPrice`,`subtotal`,`tax`,`actualParent`,`mappingId`,`isHnh`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CartItemModel` SET `itemId`=?,`qty`=?,`parentItemId`=?,`businessId`=?,`status`=?,`itemPrice`=?,`subtotal`=?,`tax`=?,`actualParent`=?,`mappingId`=?,`isHnh`=? WHERE `itemId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table as it is, so changing the column list here does
        // not alter a table already on disk.
        return "CREATE TABLE IF NOT EXISTS `CartItemModel`(`itemId` TEXT, `qty` TEXT, `parentItemId` TEXT, `businessId` TEXT, `status` INTEGER, `itemPrice` TEXT, `subtotal` TEXT, `tax` TEXT, `actualParent` TEXT, `mappingId` TEXT, `isHnh` TEXT, PRIMARY KEY(`itemId`))";
    }

}
