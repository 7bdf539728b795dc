package com.seldenix.model;

import com.raizlabs.android.dbflow.config.c;
import com.raizlabs.android.dbflow.e.a.a.a_2;
import com.raizlabs.android.dbflow.e.a.a.b;
import com.raizlabs.android.dbflow.e.a.n;
import com.raizlabs.android.dbflow.e.a.p;
import com.raizlabs.android.dbflow.e.a.q;
import com.raizlabs.android.dbflow.structure.a.g;
import com.raizlabs.android.dbflow.structure.a.i;
import com.raizlabs.android.dbflow.structure.a.j;
import com.raizlabs.android.dbflow.structure.e;

/**
 * Table adapter for LocationModel. Column order must stay the same across ALL_COLUMN_PROPERTIES,
 * the INSERT and UPDATE strings, and both bind methods; adding a LocationModel field means editing
 * all of them plus the CREATE TABLE string and the cursor loader.
 */
public  final class LocationModelAdapter extends e {
    public static final b<String> NAME = new b<String>(LocationModel.class, "name");
    public static final b<String> LATITUDE = new b<String>(LocationModel.class, "latitude");
    public static final b<String> LONGITUDE = new b<String>(LocationModel.class, "longitude");
    public static final b<String> DISTANCE = new b<String>(LocationModel.class, "distance");
    public static final b<String> CITY = new b<String>(LocationModel.class, "city");
    public static final b<String> ADDRESS = new b<String>(LocationModel.class, "address");
    public static final b<String> LOGO = new b<String>(LocationModel.class, "logo");
    public static final b<String> CONTACT_NUMBER = new b<String>(LocationModel.class, "contactNumber");
    public static final b<String> LOCALITY = new b<String>(LocationModel.class, "locality");
    public static final b<String> ID = new b<String>(LocationModel.class, "id");
    public static final b<String> ONLINE_ORDERS_MIN_VALUE = new b<String>(LocationModel.class, "onlineOrdersMinValue");
    public static final b<String> ONLINE_ORDERS_DELIVERY_CHARGES = new b<String>(LocationModel.class, "onlineOrdersDeliveryCharges");
    public static final b<String> ONLINE_DELIVERY_RADIUS = new b<String>(LocationModel.class, "onlineDeliveryRadius");
    public static final b<String> ONLINE_DELIVERY_TIME = new b<String>(LocationModel.class, "onlineDeliveryTime");
    public static final b<String> DISTANCE_TEXT = new b<String>(LocationModel.class, "distance_text");
    public static final b<String> DISTANCE_VALUE = new b<String>(LocationModel.class, "distance_value");
    public static final b<String> DURATION_TEXT = new b<String>(LocationModel.class, "duration_text");
    public static final b<String> DURATION_VALUE = new b<String>(LocationModel.class, "duration_value");
    public static final b<String> DELIVERY_TIME = new b<String>(LocationModel.class, "delivery_time");
    public static final b<String> PURE_VEGETARIAN = new b<String>(LocationModel.class, "pureVegetarian");
    public static final b<String> BUSINESS_FEED_VER = new b<String>(LocationModel.class, "businessFeedVer");
    /**
     * Only Long column; every other column is String and stored as TEXT.
     */
    public static final b<Long> INSERTED_AT = new b<Long>(LocationModel.class, "insertedAt");
    public static final b<String> IS_DEFAULT = new b<String>(LocationModel.class, "isDefault");
    /**
     * Property names use column names, so header_img, not the Java field name headerImg.
     */
    public static final b<String> HEADER_IMG = new b<String>(LocationModel.class, "header_img");
    public static final b<String> FEED_FLOW = new b<String>(LocationModel.class, "feedFlow");
    public static final b<String> CATEGORY_ID = new b<String>(LocationModel.class, "categoryId");
    public static final b<String> HIDE_WALLET = new b<String>(LocationModel.class, "hideWallet");
    public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{NAME, LATITUDE, LONGITUDE, DISTANCE, CITY, ADDRESS, LOGO, CONTACT_NUMBER, LOCALITY, ID, ONLINE_ORDERS_MIN_VALUE,
            ONLINE_ORDERS_DELIVERY_CHARGES,ONLINE_DELIVERY_RADIUS,ONLINE_DELIVERY_TIME,DISTANCE_TEXT,DISTANCE_VALUE,DURATION_TEXT,DURATION_VALUE,DELIVERY_TIME,PURE_VEGETARIAN,BUSINESS_FEED_VER,INSERTED_AT,IS_DEFAULT,HEADER_IMG,FEED_FLOW,CATEGORY_ID,HIDE_WALLET};
    /**
     * Identifies a row only by id; two models with the same id match the same row.
     */
    public final n a(LocationModel model) {
        n condition = n.h();
        condition.a(ID.b(model.getId()));
        return condition;
    }

    /**
     * Binds the 27 columns for INSERT, starting after offset start; with start 0, name goes to
     * index 1 and hideWallet to 27.
     */
    public final void a(g statement, LocationModel model, int start) {
        statement.b(1 + start, model.getName());
        statement.b(2 + start, model.getLatitude());
        statement.b(3 + start, model.getLongitude());
        statement.b(4 + start, model.getDistance());
        statement.b(5 + start, model.getCity());
        statement.b(6 + start, model.getAddress());
        statement.b(7 + start, model.getLogo());
        statement.b(8 + start, model.getContactNumber());
        statement.b(9 + start, model.getLocality());
        statement.b(10 + start, model.getId());
        statement.b(11 + start, model.getLowOrderValue());
        statement.b(12 + start, model.getOnlineOrdersDeliveryCharges());
        statement.b(13 + start, model.getOnlineDeliveryRadius());
        statement.b(14 + start, model.getOnlineDeliveryTime());
        statement.b(15 + start, model.getDistanceText());
        statement.b(16 + start, model.getDistanceValue());
        statement.b(17 + start, model.getDurationText());
        statement.b(18 + start, model.getDurationValue());
        statement.b(19 + start, model.getDeliveryTime());
        statement.b(20 + start, model.getPureVegetarian());
        statement.b(21 + start, model.getBusinessFeedVer());
        // insertedAt is bound with the Long overload, not the String one, to match its INTEGER
        // column.
        statement.a(22 + start, model.insertedAt);
        statement.b(23 + start, model.getIsDefault());
        statement.b(24 + start, model.getHeaderImg());
        statement.b(25 + start, model.getFeedFlow());
        statement.b(26 + start, model.getCategoryId());
        statement.b(27 + start, model.getHideWallet());
    }

    /**
     * Binds the UPDATE statement: indices 1 to 27 fill the SET list in the same order as the
     * insert binding, and 28 fills WHERE id=?.
     */
    public final void a(g statement, LocationModel model) {
        statement.b(1, model.getName());
        statement.b(2, model.getLatitude());
        statement.b(3, model.getLongitude());
        statement.b(4, model.getDistance());
        statement.b(5, model.getCity());
        statement.b(6, model.getAddress());
        statement.b(7, model.getLogo());
        statement.b(8, model.getContactNumber());
        statement.b(9, model.getLocality());
        statement.b(10, model.getId());
        statement.b(11, model.getLowOrderValue());
        statement.b(12, model.getOnlineOrdersDeliveryCharges());
        statement.b(13, model.getOnlineDeliveryRadius());
        statement.b(14, model.getOnlineDeliveryTime());
        statement.b(15, model.getDistanceText());
        statement.b(16, model.getDistanceValue());
        statement.b(17, model.getDurationText());
        statement.b(18, model.getDurationValue());
        statement.b(19, model.getDeliveryTime());
        statement.b(20, model.getPureVegetarian());
        statement.b(21, model.getBusinessFeedVer());
        statement.a(22, model.insertedAt);
        statement.b(23, model.getIsDefault());
        statement.b(24, model.getHeaderImg());
        statement.b(25, model.getFeedFlow());
        statement.b(26, model.getCategoryId());
        statement.b(27, model.getHideWallet());
        // The 28th value is the id again, for the WHERE clause; if it is dropped, the WHERE
        // parameter is left without a value.
        statement.b(28, model.getId());

    }

    public LocationModelAdapter(c config) {
        super(config);
    }

    @Override
    public final Class<LocationModel> a() {
        return LocationModel.class;
    }

    public final LocationModel newModel() {
        return new LocationModel();
    }

    @Override
    public final String b() {
        return "`LocationModel`";
    }

    /**
     * Exactly 27 columns and 27 placeholders; the count must equal the indices bound in the insert
     * binding.
     */
    @Override
    public final String d() {
        return "INSERT INTO `LocationModel`(`name`,`latitude`,`longitude`,`distance`,`city`,`address`,`logo`,`contactNumber`,`locality`,`id`,`onlineOrdersMinValue`,`onlineOrdersDeliveryCharges`,`onlineDeliveryRadius`,`onlineDeliveryTime`,`distance_text`,`distance_value`,`duration_text`,`duration_value`,`delivery_time`,`pureVegetarian`,`businessFeedVer`,`insertedAt`,`isDefault`,`header_img`,`feedFlow`,`categoryId`,`hideWallet`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Every column but insertedAt is TEXT; id is the primary key, and since it is TEXT a null id
     * is not rejected.
     */
    @Override
    public final String f() {
        return "CREATE TABLE IF NOT EXISTS `LocationModel`(`name` TEXT, `latitude` TEXT, `longitude` TEXT, `distance` TEXT, `city` TEXT, `address` TEXT, `logo` TEXT, `contactNumber` TEXT, `locality` TEXT, `id` TEXT, `onlineOrdersMinValue` TEXT, `onlineOrdersDeliveryCharges` TEXT, `onlineDeliveryRadius` TEXT, `onlineDeliveryTime` TEXT, `distance_text` TEXT, `distance_value` TEXT, `duration_text` TEXT, `duration_value` TEXT, `delivery_time` TEXT, `pureVegetarian` TEXT, `businessFeedVer` TEXT, `insertedAt` INTEGER, `isDefault` TEXT, `header_img` TEXT, `feedFlow` TEXT, `categoryId` TEXT, `hideWallet` TEXT, PRIMARY KEY(`id`))";
    }

    /**
     * The SET list rewrites id too, with the same value bound at both 10 and 28.
     */
    @Override
    public final String e() {
        return "UPDATE `LocationModel` SET `name`=?,`latitude`=?,`longitude`=?,`distance`=?,`city`=?,`address`=?,`logo`=?,`contactNumber`=?,`locality`=?,`id`=?,`onlineOrdersMinValue`=?,`onlineOrdersDeliveryCharges`=?,`onlineDeliveryRadius`=?,`onlineDeliveryTime`=?,`distance_text`=?,`distance_value`=?,`duration_text`=?,`duration_value`=?,`delivery_time`=?,`pureVegetarian`=?,`businessFeedVer`=?,`insertedAt`=?,`isDefault`=?,`header_img`=?,`feedFlow`=?,`categoryId`=?,`hideWallet`=? WHERE `id`=?";
    }

    /**
     * Reads columns by name, so column order here does not matter; insertedAt becomes null, not 0,
     * when the column is null.
     */
    public final void a(j cursor, LocationModel model) {
        model.setName(cursor.a("name"));
        model.setLatitude(cursor.a("latitude"));
        model.setLongitude(cursor.a("longitude"));
        model.setDistance(cursor.a("distance"));
        model.setCity(cursor.a("city"));
        model.setAddress(cursor.a("address"));
        model.setLogo(cursor.a("logo"));
        model.setContactNumber(cursor.a("contactNumber"));
        model.setLocality(cursor.a("locality"));
        model.setId(cursor.a("id"));
        model.setOnlineOrdersMinValue(cursor.a("onlineOrdersMinValue"));
        model.setOnlineOrdersDeliveryCharges(cursor.a("onlineOrdersDeliveryCharges"));
        model.setOnlineDeliveryRadius(cursor.a("onlineDeliveryRadius"));
        model.setOnlineDeliveryTime(cursor.a("onlineDeliveryTime"));
        model.setDistanceText(cursor.a("distance_text"));
        model.setDistanceValue(cursor.a("distance_value"));
        model.setDurationText(cursor.a("duration_text"));
        model.setDurationValue(cursor.a("duration_value"));
        model.setDeliveryTime(cursor.a("delivery_time"));
        model.setPureVegetarian(cursor.a("pureVegetarian"));
        model.setBusinessFeedVer(cursor.a("businessFeedVer"));
        model.insertedAt = cursor.a("insertedAt", (Long) null);
        model.setIsDefault(cursor.a("isDefault"));
        model.setHeaderImg(cursor.a("header_img"));
        model.setFeedFlow(cursor.a("feedFlow"));
        model.setCategoryId(cursor.a("categoryId"));
        model.setHideWallet(cursor.a("hideWallet"));
    }

    /**
     * Existence check built from the id condition alone.
     */
    public final boolean a(LocationModel model, i wrapper) {
        return q.b().a(LocationModel.class).a(new p[]{a(model)}).d(wrapper);
    }

    /**
     * Untyped overrides below just cast to LocationModel; passing any other type raises
     * ClassCastException.
     */
    @Override
    public Object g() {
        return this.newModel();
    }

    @Override
    public n a(Object model) {
        return this.a((LocationModel) model);
    }

    @Override
    public void a(g statement, Object model) {
        this.a(statement, (LocationModel)model);
    }

    @Override
    public void a(g statement, Object model, int start) {
        this.a(statement, (LocationModel) model, start);
    }

    @Override
    public void a(j cursor, Object model) {
        this.a(cursor, (LocationModel)model);
    }

    @Override
    public boolean a(Object model, i wrapper) {
        return this.a((LocationModel) model, wrapper);
    }
}
