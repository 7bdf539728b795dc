package com.seldenix.base;

public class AppConstants {
    /**
     * The placeholder base URL uses https, while the images URL uses plain http. The system
     * properties api.base.url and api.images.url (read once, when the class loads) replace them.
     */
    public static String baseUrl=System.getProperty("api.base.url", "https://www.backend.example/");
    public static String imagesBaseUrl=System.getProperty("api.images.url", System.getProperty("api.base.url") != null ? baseUrl + "images/" : "http://www.backend.example/images/addo/");
    public static int requestCode=103;
    public static String addressModelKey = "address_model_key";
    public static String addressListScreen = "address_list_screen";
    public static String promoModelKey = "promo_model";
    /**
     * Read when the class loads, so it embeds the platform agent captured before AppController
     * overrides http.agent.
     */
    public static String userAgent = "orderapp-android-1.0.1-" + System.getProperty("http.agent");
}
