/*
 * Maps LocationModel to the SQLite table LocationModel for DBFlow. The library calls the Object
 * overloads, which cast and hand off to typed methods. Those methods bind model values into the
 * insert and update SQL, read rows back from a cursor, and find a row by its id primary key. The
 * column order in ALL_COLUMN_PROPERTIES, the insert and update queries, and both bind methods must
 * stay in step: name first, hideWallet twenty-seventh. A column added or moved in one place but
 * not the others binds values into the wrong columns. The creation query uses IF NOT EXISTS, so
 * schema changes to an existing table need a separate migration.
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

public  final class LocationModelAdapter extends ModelAdapter {
    /**
     * Each Property names a table column for building queries. The string is the column name,
     * which is not always the Java field name.
     */
    public static final Property<String> NAME = new Property<String>(LocationModel.class, "name");
    public static final Property<String> LATITUDE = new Property<String>(LocationModel.class, "latitude");
    public static final Property<String> LONGITUDE = new Property<String>(LocationModel.class, "longitude");
    public static final Property<String> DISTANCE = new Property<String>(LocationModel.class, "distance");
    public static final Property<String> CITY = new Property<String>(LocationModel.class, "city");
    public static final Property<String> ADDRESS = new Property<String>(LocationModel.class, "address");
    public static final Property<String> LOGO = new Property<String>(LocationModel.class, "logo");
    public static final Property<String> CONTACT_NUMBER = new Property<String>(LocationModel.class, "contactNumber");
    public static final Property<String> LOCALITY = new Property<String>(LocationModel.class, "locality");
    public static final Property<String> ID = new Property<String>(LocationModel.class, "id");
    public static final Property<String> ONLINE_ORDERS_MIN_VALUE = new Property<String>(LocationModel.class, "onlineOrdersMinValue");
    public static final Property<String> ONLINE_ORDERS_DELIVERY_CHARGES = new Property<String>(LocationModel.class, "onlineOrdersDeliveryCharges");
    public static final Property<String> ONLINE_DELIVERY_RADIUS = new Property<String>(LocationModel.class, "onlineDeliveryRadius");
    public static final Property<String> ONLINE_DELIVERY_TIME = new Property<String>(LocationModel.class, "onlineDeliveryTime");
    /**
     * Column names here follow the JSON keys in snake case (distance_text), while the model field
     * is distanceText.
     */
    public static final Property<String> DISTANCE_TEXT = new Property<String>(LocationModel.class, "distance_text");
    public static final Property<String> DISTANCE_VALUE = new Property<String>(LocationModel.class, "distance_value");
    public static final Property<String> DURATION_TEXT = new Property<String>(LocationModel.class, "duration_text");
    public static final Property<String> DURATION_VALUE = new Property<String>(LocationModel.class, "duration_value");
    public static final Property<String> DELIVERY_TIME = new Property<String>(LocationModel.class, "delivery_time");
    public static final Property<String> PURE_VEGETARIAN = new Property<String>(LocationModel.class, "pureVegetarian");
    public static final Property<String> BUSINESS_FEED_VER = new Property<String>(LocationModel.class, "businessFeedVer");
    /**
     * The only non-String property, matching the INTEGER insertedAt column.
     */
    public static final Property<Long> INSERTED_AT = new Property<Long>(LocationModel.class, "insertedAt");
    public static final Property<String> IS_DEFAULT = new Property<String>(LocationModel.class, "isDefault");
    /**
     * Column header_img, not the field name headerImg.
     */
    public static final Property<String> HEADER_IMG = new Property<String>(LocationModel.class, "header_img");
    public static final Property<String> FEED_FLOW = new Property<String>(LocationModel.class, "feedFlow");
    public static final Property<String> CATEGORY_ID = new Property<String>(LocationModel.class, "categoryId");
    public static final Property<String> HIDE_WALLET = new Property<String>(LocationModel.class, "hideWallet");
    /**
     * Holds 27 properties in the same order as the insert column list. Queries that select all
     * columns rely on this array listing every column once.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{NAME, LATITUDE, LONGITUDE, DISTANCE, CITY, ADDRESS, LOGO, CONTACT_NUMBER, LOCALITY, ID, ONLINE_ORDERS_MIN_VALUE,
            ONLINE_ORDERS_DELIVERY_CHARGES,ONLINE_DELIVERY_RADIUS,ONLINE_DELIVERY_TIME,DISTANCE_TEXT,DISTANCE_VALUE,DURATION_TEXT,DURATION_VALUE,DELIVERY_TIME,PURE_VEGETARIAN,BUSINESS_FEED_VER,INSERTED_AT,IS_DEFAULT,HEADER_IMG,FEED_FLOW,CATEGORY_ID,HIDE_WALLET};
    /**
     * Builds the WHERE clause id = model's id, used by exists and by DBFlow for update and delete.
     * The id is taken from the model as it is now, so changing it before saving targets a
     * different row.
     */
    public final OperatorGroup getPrimaryConditionClause(LocationModel model) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(ID.eq(model.getId()));
        return condition;
    }

    /**
     * Fills insert placeholders offset by start. For start = 0, name goes to 1, id to 10 and
     * hideWallet to 27. For start = 2, name goes to 3 and hideWallet to 29. Each position must
     * match the column list in getInsertStatementQuery.
     */
    public final void bindToInsertValues(DatabaseStatement statement, LocationModel model, int start) {
        statement.bindStringOrNull(1 + start, model.getName());
        statement.bindStringOrNull(2 + start, model.getLatitude());
        statement.bindStringOrNull(3 + start, model.getLongitude());
        statement.bindStringOrNull(4 + start, model.getDistance());
        statement.bindStringOrNull(5 + start, model.getCity());
        statement.bindStringOrNull(6 + start, model.getAddress());
        statement.bindStringOrNull(7 + start, model.getLogo());
        statement.bindStringOrNull(8 + start, model.getContactNumber());
        statement.bindStringOrNull(9 + start, model.getLocality());
        statement.bindStringOrNull(10 + start, model.getId());
        // onlineOrdersMinValue is read through getLowOrderValue, the only getter named differently
        // from its column.
        statement.bindStringOrNull(11 + start, model.getLowOrderValue());
        statement.bindStringOrNull(12 + start, model.getOnlineOrdersDeliveryCharges());
        statement.bindStringOrNull(13 + start, model.getOnlineDeliveryRadius());
        statement.bindStringOrNull(14 + start, model.getOnlineDeliveryTime());
        statement.bindStringOrNull(15 + start, model.getDistanceText());
        statement.bindStringOrNull(16 + start, model.getDistanceValue());
        statement.bindStringOrNull(17 + start, model.getDurationText());
        statement.bindStringOrNull(18 + start, model.getDurationValue());
        statement.bindStringOrNull(19 + start, model.getDeliveryTime());
        statement.bindStringOrNull(20 + start, model.getPureVegetarian());
        statement.bindStringOrNull(21 + start, model.getBusinessFeedVer());
        // insertedAt is bound as a number, not as a string, to match its INTEGER column.
        statement.bindNumberOrNull(22 + start, model.insertedAt);
        // isDefault is stored as given, so a model never loaded from the database writes its
        // initial "0".
        statement.bindStringOrNull(23 + start, model.getIsDefault());
        statement.bindStringOrNull(24 + start, model.getHeaderImg());
        statement.bindStringOrNull(25 + start, model.getFeedFlow());
        statement.bindStringOrNull(26 + start, model.getCategoryId());
        statement.bindStringOrNull(27 + start, model.getHideWallet());
    }

    /**
     * Binds the 27 SET values at fixed positions 1 to 27, then the WHERE id at 28. This matches
     * the 28 placeholders in getUpdateStatementQuery.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, LocationModel model) {
        statement.bindStringOrNull(1, model.getName());
        statement.bindStringOrNull(2, model.getLatitude());
        statement.bindStringOrNull(3, model.getLongitude());
        statement.bindStringOrNull(4, model.getDistance());
        statement.bindStringOrNull(5, model.getCity());
        statement.bindStringOrNull(6, model.getAddress());
        statement.bindStringOrNull(7, model.getLogo());
        statement.bindStringOrNull(8, model.getContactNumber());
        statement.bindStringOrNull(9, model.getLocality());
        // id is rewritten in SET with the same value used in WHERE at position 28, so an update
        // never moves a row to another key.
        statement.bindStringOrNull(10, model.getId());
        statement.bindStringOrNull(11, model.getLowOrderValue());
        statement.bindStringOrNull(12, model.getOnlineOrdersDeliveryCharges());
        statement.bindStringOrNull(13, model.getOnlineDeliveryRadius());
        statement.bindStringOrNull(14, model.getOnlineDeliveryTime());
        statement.bindStringOrNull(15, model.getDistanceText());
        statement.bindStringOrNull(16, model.getDistanceValue());
        statement.bindStringOrNull(17, model.getDurationText());
        statement.bindStringOrNull(18, model.getDurationValue());
        statement.bindStringOrNull(19, model.getDeliveryTime());
        statement.bindStringOrNull(20, model.getPureVegetarian());
        statement.bindStringOrNull(21, model.getBusinessFeedVer());
        statement.bindNumberOrNull(22, model.insertedAt);
        statement.bindStringOrNull(23, model.getIsDefault());
        statement.bindStringOrNull(24, model.getHeaderImg());
        statement.bindStringOrNull(25, model.getFeedFlow());
        statement.bindStringOrNull(26, model.getCategoryId());
        statement.bindStringOrNull(27, model.getHideWallet());
        // Position 28 fills the WHERE `id`=? clause. Without it the update has an unbound
        // parameter.
        statement.bindStringOrNull(28, model.getId());

    }

    /**
     * Receives the database definition that this table belongs to and passes it to ModelAdapter.
     */
    public LocationModelAdapter(DatabaseDefinition config) {
        super(config);
    }

    @Override
    public final Class<LocationModel> getModelClass() {
        return LocationModel.class;
    }

    /**
     * Returns a fresh model whose isDefault is already "0". loadFromCursor then overwrites every
     * persisted field.
     */
    public final LocationModel newModel() {
        return new LocationModel();
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted name, used as is in SQL built by DBFlow.
        return "`LocationModel`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // 27 columns and 27 placeholders, in the order used by bindToInsertValues and
        // ALL_COLUMN_PROPERTIES.
        return "INSERT INTO `LocationModel`(`name`,`latitude`,`longitude`,`distance`,`city`,`address`,`logo`,`contactNumber`,`locality`,`id`,`onlineOrdersMinValue`,`onlineOrdersDeliveryCharges`,`onlineDeliveryRadius`,`onlineDeliveryTime`,`distance_text`,`distance_value`,`duration_text`,`duration_value`,`delivery_time`,`pureVegetarian`,`businessFeedVer`,`insertedAt`,`isDefault`,`header_img`,`feedFlow`,`categoryId`,`hideWallet`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Every column is TEXT except insertedAt, which is INTEGER. id is the primary key, so two
        // rows cannot share one id. IF NOT EXISTS leaves an existing table untouched, which means
        // new columns are not added to a table already created.
        return "CREATE TABLE IF NOT EXISTS `LocationModel`(`name` TEXT, `latitude` TEXT, `longitude` TEXT, `distance` TEXT, `city` TEXT, `address` TEXT, `logo` TEXT, `contactNumber` TEXT, `locality` TEXT, `id` TEXT, `onlineOrdersMinValue` TEXT, `onlineOrdersDeliveryCharges` TEXT, `onlineDeliveryRadius` TEXT, `onlineDeliveryTime` TEXT, `distance_text` TEXT, `distance_value` TEXT, `duration_text` TEXT, `duration_value` TEXT, `delivery_time` TEXT, `pureVegetarian` TEXT, `businessFeedVer` TEXT, `insertedAt` INTEGER, `isDefault` TEXT, `header_img` TEXT, `feedFlow` TEXT, `categoryId` TEXT, `hideWallet` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // 27 SET assignments plus the WHERE id placeholder, 28 in all, bound by
        // bindToUpdateStatement.
        return "UPDATE `LocationModel` SET `name`=?,`latitude`=?,`longitude`=?,`distance`=?,`city`=?,`address`=?,`logo`=?,`contactNumber`=?,`locality`=?,`id`=?,`onlineOrdersMinValue`=?,`onlineOrdersDeliveryCharges`=?,`onlineDeliveryRadius`=?,`onlineDeliveryTime`=?,`distance_text`=?,`distance_value`=?,`duration_text`=?,`duration_value`=?,`delivery_time`=?,`pureVegetarian`=?,`businessFeedVer`=?,`insertedAt`=?,`isDefault`=?,`header_img`=?,`feedFlow`=?,`categoryId`=?,`hideWallet`=? WHERE `id`=?";
    }

    /**
     * Reads each column by name, not by position, so column order in the row does not matter here.
     * A column absent from the cursor or holding NULL gives the cursor's default for that getter
     * instead of a stored value.
     */
    public final void loadFromCursor(FlowCursor cursor, LocationModel model) {
        model.setName(cursor.getStringOrDefault("name"));
        model.setLatitude(cursor.getStringOrDefault("latitude"));
        model.setLongitude(cursor.getStringOrDefault("longitude"));
        model.setDistance(cursor.getStringOrDefault("distance"));
        model.setCity(cursor.getStringOrDefault("city"));
        model.setAddress(cursor.getStringOrDefault("address"));
        model.setLogo(cursor.getStringOrDefault("logo"));
        model.setContactNumber(cursor.getStringOrDefault("contactNumber"));
        model.setLocality(cursor.getStringOrDefault("locality"));
        model.setId(cursor.getStringOrDefault("id"));
        model.setOnlineOrdersMinValue(cursor.getStringOrDefault("onlineOrdersMinValue"));
        model.setOnlineOrdersDeliveryCharges(cursor.getStringOrDefault("onlineOrdersDeliveryCharges"));
        model.setOnlineDeliveryRadius(cursor.getStringOrDefault("onlineDeliveryRadius"));
        model.setOnlineDeliveryTime(cursor.getStringOrDefault("onlineDeliveryTime"));
        model.setDistanceText(cursor.getStringOrDefault("distance_text"));
        model.setDistanceValue(cursor.getStringOrDefault("distance_value"));
        model.setDurationText(cursor.getStringOrDefault("duration_text"));
        model.setDurationValue(cursor.getStringOrDefault("duration_value"));
        model.setDeliveryTime(cursor.getStringOrDefault("delivery_time"));
        model.setPureVegetarian(cursor.getStringOrDefault("pureVegetarian"));
        model.setBusinessFeedVer(cursor.getStringOrDefault("businessFeedVer"));
        // The explicit null default keeps insertedAt null, rather than a number, when the column
        // is missing or NULL.
        model.insertedAt = cursor.getLongOrDefault("insertedAt", (Long) null);
        model.setIsDefault(cursor.getStringOrDefault("isDefault"));
        model.setHeaderImg(cursor.getStringOrDefault("header_img"));
        model.setFeedFlow(cursor.getStringOrDefault("feedFlow"));
        model.setCategoryId(cursor.getStringOrDefault("categoryId"));
        model.setHideWallet(cursor.getStringOrDefault("hideWallet"));
    }

    /**
     * Runs SELECT COUNT over LocationModel with the id clause and reports whether any row matched.
     * A null id finds no row.
     */
    public final boolean exists(LocationModel model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(LocationModel.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    /**
     * DBFlow calls these Object overloads. Each casts to LocationModel and delegates to the typed
     * method above, so passing another type throws ClassCastException.
     */
    @Override
    public Object newInstance() {
        return this.newModel();
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return this.getPrimaryConditionClause((LocationModel) model);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        this.bindToUpdateStatement(statement, (LocationModel)model);
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int start) {
        this.bindToInsertValues(statement, (LocationModel) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        this.loadFromCursor(cursor, (LocationModel)model);
    }

    /**
     * Same cast-and-delegate pattern as the other Object overloads, for the existence check.
     */
    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return this.exists((LocationModel) model, wrapper);
    }
}
