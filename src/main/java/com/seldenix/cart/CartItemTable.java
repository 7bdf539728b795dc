package com.seldenix.cart;

import com.raizlabs.android.dbflow.e.a.n;
import com.raizlabs.android.dbflow.e.a.p;
import com.raizlabs.android.dbflow.e.a.q;
import com.raizlabs.android.dbflow.structure.a.g;
import com.raizlabs.android.dbflow.structure.a.i;
import com.raizlabs.android.dbflow.structure.a.j;
import com.raizlabs.android.dbflow.structure.e;

/**
 * Maps CartItem to the `CartItemModel` table, with itemId as primary key. The columns, the INSERT
 * column list and the bind positions must stay in the same order.
 */
final public class CartItemTable extends e<CartItem> {

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> itemIdColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "itemId");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> qtyColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "qty");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> parentItemIdColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "parentItemId");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> businessIdColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "businessId");

    public static final com.raizlabs.android.dbflow.e.a.a.b<Integer> statusColumn = new com.raizlabs.android.dbflow.e.a.a.b<Integer>(CartItem.class, "status");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> itemPriceColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "itemPrice");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> subtotalColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "subtotal");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> taxColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "tax");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> actualParentColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "actualParent");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> mappingIdColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "mappingId");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> isHnhColumn = new com.raizlabs.android.dbflow.e.a.a.b<String>(CartItem.class, "isHnh");

    /**
     * Same order as the INSERT and UPDATE column lists; a new column needs an entry here, in both
     * statements, in the CREATE TABLE and in each binder.
     */
    public static final com.raizlabs.android.dbflow.e.a.a.a_2[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.e.a.a.a_2[]{
            itemIdColumn, qtyColumn, parentItemIdColumn, businessIdColumn,
            statusColumn, itemPriceColumn, subtotalColumn, taxColumn, actualParentColumn, mappingIdColumn, isHnhColumn};

    public CartItemTable(com.raizlabs.android.dbflow.config.c databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CartItem> a() {
        return CartItem.class;
    }


    @Override
    public final CartItem g() {
        return c();
    }

    public final CartItem c() {
        return new CartItem();
    }

    /**
     * Binds the eleven values after an offset. With start = 0, itemId goes to 1 and isHnh to 11;
     * with start = 11, they go to 12 and 22.
     */
    @Override
    public final void a(g statement, CartItem model, int start) {
        statement.b(start + 1, model.getItemId());
        statement.b(start + 2, model.getQty());
        statement.b(start + 3, model.getParentItemId());
        statement.b(start + 4, model.getBusinessId());
        // status is an int bound through the integer setter, unlike the others, which are strings.
        statement.a(start + 5, model.getStatus());
        statement.b(start + 6, model.getItemPrice());
        statement.b(start + 7, model.getSubtotal());
        statement.b(start + 8, model.getTax());
        statement.b(start + 9, model.getActualParent());
        statement.b(start + 10, model.getMappingId());
        statement.b(start + 11, model.getIsHnh());
    }

    /**
     * Binds the UPDATE statement. Positions 1 to 11 fill the SET list and position 12 fills the
     * WHERE clause.
     */
    @Override
    public final void a(g statement, CartItem model) {
        statement.b(1, model.getItemId());
        statement.b(2, model.getQty());
        statement.b(3, model.getParentItemId());
        statement.b(4, model.getBusinessId());
        statement.a(5, model.getStatus());
        statement.b(6, model.getItemPrice());
        statement.b(7, model.getSubtotal());
        statement.b(8, model.getTax());
        statement.b(9, model.getActualParent());
        statement.b(10, model.getMappingId());
        statement.b(11, model.getIsHnh());

        // key for the WHERE `itemId`=? of the update query
        statement.b(12, model.getItemId());
    }


    /**
     * Copies every column back by name, transient fields included, so a loaded item has price,
     * subtotal and tax as they were saved.
     */
    @Override
    public final void a(j cursor, CartItem model) {
        model.setItemId(cursor.a("itemId"));
        model.setQty(cursor.a("qty"));
        model.setParentItemId(cursor.a("parentItemId"));
        model.setBusinessId(cursor.a("businessId"));
        model.setStatus(cursor.b("status"));
        model.setItemPrice(cursor.a("itemPrice"));
        model.setSubtotal(cursor.a("subtotal"));
        model.setTax(cursor.a("tax"));
        model.setActualParent(cursor.a("actualParent"));
        model.setMappingId(cursor.a("mappingId"));
        model.setIsHnh(cursor.a("isHnh"));
    }

    /**
     * Checks for a row with this model's itemId; the result depends only on the key, not on the
     * other columns.
     */
    @Override
    public final boolean a(CartItem model, i wrapper) {
        return q.b().a(CartItem.class).a(new p[]{a(model)}).d(wrapper);
    }

    /**
     * Matches on itemId alone, so two items with the same itemId count as one row.
     */
    @Override
    public final n a(CartItem model) {
        n clause = n.h();
        clause.a(itemIdColumn.b(model.getItemId()));
        return clause;
    }

    @Override
    public final String b() {
        return "`CartItemModel`";
    }

    @Override
    public final String d() {
        return "INSERT INTO `CartItemModel`(`itemId`,`qty`,`parentItemId`,`businessId`,`status`,`itemPrice`,`subtotal`,`tax`,`actualParent`,`mappingId`,`isHnh`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        // Writes itemId to both the SET list and the WHERE clause, so changing itemId through this
        // statement still updates the row keyed by the value bound at position 12.
        return "UPDATE `CartItemModel` SET `itemId`=?,`qty`=?,`parentItemId`=?,`businessId`=?,`status`=?,`itemPrice`=?,`subtotal`=?,`tax`=?,`actualParent`=?,`mappingId`=?,`isHnh`=? WHERE `itemId`=?";
    }

    @Override
    public final String f() {
        // With itemId as primary key, a second insert of an existing itemId clashes with the row
        // already stored.
        return "CREATE TABLE IF NOT EXISTS `CartItemModel`(`itemId` TEXT, `qty` TEXT, `parentItemId` TEXT, `businessId` TEXT, `status` INTEGER, `itemPrice` TEXT, `subtotal` TEXT, `tax` TEXT, `actualParent` TEXT, `mappingId` TEXT, `isHnh` TEXT, PRIMARY KEY(`itemId`))";
    }

}
