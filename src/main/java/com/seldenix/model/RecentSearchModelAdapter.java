/*
 * Maps RecentSearchModel to its SQLite table for DBFlow: the Property fields name the four
 * columns, the bind methods copy fields into prepared statements, loadFromCursor copies a row
 * back, and id alone forms the clause for exists and updates. The order id, itemName, itemId,
 * insertedAt must match across the bind indexes and the INSERT, UPDATE and CREATE strings.
 */
package com.seldenix.model;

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

public final class RecentSearchModelAdapter extends ModelAdapter<RecentSearchModel> {

    public static final Property<String> idProperty = new Property<>(RecentSearchModel.class, "id");

    public static final Property<String> itemNameProperty = new Property<>(RecentSearchModel.class, "itemName");

    public static final Property<String> itemIdProperty = new Property<>(RecentSearchModel.class, "itemId");

    public static final Property<Long> insertedAtProperty = new Property<>(RecentSearchModel.class, "insertedAt");

    public static final IProperty[] allColumns = {idProperty, itemNameProperty, itemIdProperty, insertedAtProperty};

    @Override
    public final Class<RecentSearchModel> getModelClass() {
        return RecentSearchModel.class;
    }

    public RecentSearchModelAdapter(DatabaseDefinition db) {
        super(db);
    }

    @Override
    public final RecentSearchModel newInstance() {
        return new RecentSearchModel();
    }

    @Override
    public final String getTableName() {
        return "`RecentSearchModel`";
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, RecentSearchModel model, int i) {
        // Slots are 1-based and shifted by i: with i = 0, id binds to slot 1 and insertedAt to
        // slot 4, matching the four INSERT placeholders in order.
        statement.bindStringOrNull(i + 1, model.getId());
        statement.bindStringOrNull(i + 2, model.getItemName());
        statement.bindStringOrNull(i + 3, model.getItemId());
        // Binds SQL NULL when insertedAt is null instead of failing on unboxing.
        statement.bindNumberOrNull(i + 4, model.insertedAt);
    }

    // Binds all columns followed by the id for the WHERE clause of the update statement.
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, RecentSearchModel model) {
        statement.bindStringOrNull(1, model.getId());
        statement.bindStringOrNull(2, model.getItemName());
        statement.bindStringOrNull(3, model.getItemId());
        statement.bindNumberOrNull(4, model.insertedAt);
        // The fifth slot feeds WHERE `id`=?, so the update finds the row by the model's current
        // id; changing id in memory means the old row is not matched.
        statement.bindStringOrNull(5, model.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `RecentSearchModel`(`id`,`itemName`,`itemId`,`insertedAt`) VALUES (?,?,?,?)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, RecentSearchModel model) {
        model.setId(cursor.getStringOrDefault("id"));
        model.setItemName(cursor.getStringOrDefault("itemName"));
        model.setItemId(cursor.getStringOrDefault("itemId"));
        // The null default keeps insertedAt null for a NULL or missing column, rather than turning
        // it into 0.
        model.insertedAt = cursor.getLongOrDefault("insertedAt", null);
    }

    @Override
    public final boolean exists(RecentSearchModel model, DatabaseWrapper wrapper) {
        // Checks for a row matching the primary-key clause, so existence depends only on id.
        return SQLite.selectCountOf().from(RecentSearchModel.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(RecentSearchModel model) {
        // Only id joins the clause, matching PRIMARY KEY(`id`) in the creation query.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idProperty.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `RecentSearchModel` SET `id`=?,`itemName`=?,`itemId`=?,`insertedAt`=? WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run again on an existing table without error, but never alters
        // that table's columns.
        return "CREATE TABLE IF NOT EXISTS `RecentSearchModel`(`id` TEXT, `itemName` TEXT, `itemId` TEXT, `insertedAt` INTEGER, PRIMARY KEY(`id`))";
    }
}
