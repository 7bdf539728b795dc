/*
 * Declares the app's HTTP endpoints as a Retrofit service, which RetrofitClient.createApi turns
 * into a live implementation bound to the configured base URL. A method only builds a Call, and
 * nothing goes over the network until the caller runs execute or enqueue on it. Path arguments
 * fill the URL template by name, Query arguments are appended to the URL, and Field arguments go
 * in a form-encoded body. The Gson converter parses replies into the declared type, except in the
 * ResponseBody methods, which hand back the raw body.
 */
package com.seldenix.helper.retrofit;

import com.seldenix.model.home.HomeData;
import com.seldenix.model.OtpLocation;
import com.seldenix.model.OutletList;
import com.seldenix.model.LocationModel;
import com.seldenix.response.BaseResponse;
import com.seldenix.response.DeliveryAddressResponse;
import com.seldenix.response.RowsResponse;
import com.seldenix.response.SectionListResponse;
import com.seldenix.response.ItemRowsResponse;
import com.seldenix.response.ListingResponse;
import com.seldenix.response.PromosResponse;
import com.seldenix.response.FileResponse;
import com.seldenix.response.LocalityResponse;
import com.seldenix.model.store.StoreList;
import com.seldenix.model.orderdetail.OrderDetailsResponse;
import com.seldenix.model.order.OrderRowsResponse;
import com.seldenix.model.feed.FeedResponse;
import com.seldenix.model.order2.OrderResponse;
import com.seldenix.model.tracking.TrackingResponse;
import com.seldenix.model.notification.NotificationResponse;
import com.seldenix.model.wallet.WalletResponse;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UenApiInterface {

    /**
     * Retrofit binds by annotation name, not parameter name, so userId fills {businessId} and
     * token fills {veg}. A null Path value makes the call fail with IllegalArgumentException.
     */
    @GET("client/getBusinessFeed_new/{businessId}/{parentBusinessId}/{veg}")
    Call<HomeData> getFeedApi(
            @Path("businessId") String userId,
            @Path("parentBusinessId") String parentBusinessId,
            @Path("veg") String token
    );

    @GET
    Call<HomeData> getFeedApiDemo(
            @retrofit2.http.Url String url
    );

    /**
     * Retrofit drops null Query arguments, so an omitted orderId sends no orderId parameter at all
     * rather than an empty one.
     */
    @GET("addoapi/addoOnlineOrder/list")
    Call<PromosResponse> getCheckRiderTracking(
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("orderId") String orderId
    );

    @GET("client/login/{mobile}/{businessId}")
    Call<DeliveryAddressResponse> getLoginApi(
            @Path("mobile") String mobile,
            @Path("businessId") String businessId
    );

    /**
     * Same path as getLoginApi with a trailing voice segment, and the same response type.
     */
    @GET("client/login/{mobile}/{businessId}/voice")
    Call<DeliveryAddressResponse> getVoiceOtp(
            @Path("mobile") String mobile,
            @Path("businessId") String businessId
    );

    /**
     * Argument order differs from the template, and binding follows the Path names: with arguments
     * ("m", "b", "o") the request goes to client/validateMobileByOTP/m/o/b.
     */
    @GET("client/validateMobileByOTP/{mobile}/{OTP}/{businessId}")
    Call<DeliveryAddressResponse> getValidateOtpApi(
            @Path("mobile") String mobile,
            @Path("businessId") String businessId,
            @Path("OTP") String otp
    );

    /**
     * All seven values travel as query parameters of a GET, so they appear in the request URL.
     */
    @GET("client/setSlot")
    Call<BaseResponse> setSlotApi(
            @Query("contactId") String contactId,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("orderId") String orderId,
            @Query("slotDate") String slotDate,
            @Query("slotTime") String slotTime
    );

    /**
     * Takes the same seven query parameters as getApplyWallet; only the path differs.
     */
    @GET("client/removeWallet")
    Call<BaseResponse> getRemoveWallet(
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("orderId") String orderId,
            @Query("userId") String userId,
            @Query("mobileNo") String mobileNo,
            @Query("parentBusinessId") String parentBusinessId
    );

    @GET("client/applyWallet")
    Call<BaseResponse> getApplyWallet(
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("orderId") String orderId,
            @Query("userId") String userId,
            @Query("mobileNo") String mobileNo,
            @Query("parentBusinessId") String parentBusinessId
    );

    @GET("client/getWalletDetails")
    Call<WalletResponse> getWalletDetails(
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("mobileNo") String mobileNo,
            @Query("parentBusinessId") String parentBusinessId
    );

    @GET("client/get_promo_code")
    Call<PromosResponse> getPromosApi(
            @Query("contactId") String contactId,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("parentBusinessId") String parentBusinessId,
            @Query("token") String token
    );

    /**
     * Same five query parameters as getPromosApi, sent to a different path.
     */
    @GET("client/getPromoCodes")
    Call<PromosResponse> getPromosCodesApiV2(
            @Query("contactId") String contactId,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("parentBusinessId") String parentBusinessId,
            @Query("token") String token
    );

    @GET("client/applyPromo")
    Call<BaseResponse> getApplyPromoApi(
            @Query("action") String action,
            @Query("contactId") String contactId,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("orderId") String orderId,
            @Query("promoCode") String promoCode
    );

    @GET("client/user_notification")
    Call<NotificationResponse> userNotification(
            @Query("contactId") String contactId,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("parentBusinessId") String parentBusinessId,
            @Query("token") String token
    );

    @GET("pay/getOrderInfo")
    Call<ItemRowsResponse> getOpenOrdersApi(
            @Query("action") String action,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("mobile") String mobile,
            @Query("parentBusinessId") String parentBusinessId
    );

    /**
     * mode fills the path segment, while the other four values go in the query string.
     */
    @GET("client/markItemSpecial/{mode}")
    Call<BaseResponse> addRemoveFavItem(
            @Path("mode") String mode,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("itemId") String itemId
    );

    /**
     * Sends businessId as a path segment, whereas getAllMenuSectionsApi sends it as a query
     * parameter.
     */
    @GET("client/getMenuSections/{businessId}")
    Call<SectionListResponse> getMenuSectionsApi(
            @Path("businessId") String businessId
    );

    @GET("client/getAllMenuSections")
    Call<SectionListResponse> getAllMenuSectionsApi(
            @Query("businessId") String businessId
    );

    /**
     * All three values, the token included, are path segments, so they appear in the URL.
     */
    @GET("client/getDeliveryAddress/{businessId}/{contactMappingId}/{token}")
    Call<LocalityResponse> getAddressApi(
            @Path("businessId") String businessId,
            @Path("contactMappingId") String contactMappingId,
            @Path("token") String token
    );

    @GET("client/getDeliveryOTP")
    Call<OtpLocation> getDeliveryOTPApi(
            @Query("businessId") String businessId,
            @Query("contactMappingId") String contactMappingId,
            @Query("token") String token,
            @Query("orderId") String orderId
    );

    /**
     * The businessId argument fills the {sectionId} segment.
     */
    @GET("client/getMenuItems/{sectionId}")
    Call<RowsResponse> getMenuItemsApi(
            @Path("sectionId") String businessId
    );

    @GET("client/getSectionVariantsFeed")
    Call<HomeData> getSectionVariantFeedsApi(
            @Query("businessId") String businessId,
            @Query("sectionId") String sectionId
    );

    @FormUrlEncoded
    @POST("client/signup/{mobile}/{businessId}")
    Call<BaseResponse> getSignUpApi(
            @Path("mobile") String mobile,
            @Path("businessId") String businessId,
            @Field("gender") String gender,
            @Field("dob") String altMobile,
            @Field("emailId") String emailId,
            @Field("name") String name
    );

    /**
     * Sixteen values: businessId and contactMappingId fill the path and the other fourteen are
     * form fields. A null field is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("client/addDeliveryAddress/{businessId}/{contactMappingId}")
    Call<BaseResponse> getAddAddressApi(
            @Field("contactId") String contactId,
            @Path("businessId") String businessId,
            @Path("contactMappingId") String contactMappingId,
            @Field("addressLine1") String addressLine1,
            @Field("addressLine2") String addressLine2,
            @Field("locality") String locality,
            @Field("city") String city,
            @Field("state") String state,
            @Field("pinCode") String pinCode,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("name") String name,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("deliveryAddressId") String deliveryAddressId,
            @Field("token") String token
    );

    /**
     * Binding is by name, so {action} takes the first argument although it is the last segment.
     * For example, action "add", mapping "c", business "b" and token "t" post to
     * client/addoOrders/c/b/t/add.
     */
    @FormUrlEncoded
    @POST("client/addoOrders/{contactMappingId}/{businessId}/{token}/{action}")
    Call<OrderRowsResponse> getOrdersApi(
            @Path("action") String action,
            @Path("contactMappingId") String contactMappingId,
            @Path("businessId") String businessId,
            @Path("token") String token,
            @Field("itemId") String itemId,
            @Field("qty") String qty,
            @Field("mobileNo") String mobileNo,
            @Field("orderId") String orderId,
            @Field("parentItemId") String parentItemId
    );

    /**
     * Same endpoint and template as getOrdersApi but without a parentItemId field, so the body
     * carries no parentItemId at all.
     */
    @FormUrlEncoded
    @POST("client/addoOrders/{contactMappingId}/{businessId}/{token}/{action}")
    Call<OrderRowsResponse> getDeleteItemApi(
            @Path("action") String action,
            @Path("contactMappingId") String contactMappingId,
            @Path("businessId") String businessId,
            @Path("token") String token,
            @Field("itemId") String itemId,
            @Field("qty") String qty,
            @Field("mobileNo") String mobileNo,
            @Field("orderId") String orderId
    );

    /**
     * Nine query values, any of which may be null; nulls are skipped, so passing null for itemId
     * or cart leaves those parameters out of the URL.
     */
    @GET("client/cart")
    Call<OrderDetailsResponse> getCartApi(
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("contactMappingId") String contactMappingId,
            @Query("action") String action,
            @Query("itemId") String itemId,
            @Query("cart") String cart,
            @Query("orderId") String orderId,
            @Query("isNew") String isNew,
            @Query("orderType") String orderType
    );

    /**
     * The template fixes the action segment to view, so this reaches getOrdersApi's endpoint with
     * only the mobile number, order id and view type as fields.
     */
    @FormUrlEncoded
    @POST("client/addoOrders/{contactMappingId}/{businessId}/{token}/view")
    Call<OrderDetailsResponse> getViewOrdersApi(
            @Path("contactMappingId") String contactMappingId,
            @Path("businessId") String businessId,
            @Path("token") String token,
            @Field("mobileNo") String mobileNo,
            @Field("orderId") String orderId,
            @Field("viewOrderType") String viewOrderType
    );

    /**
     * Places the order with a GET; the image argument is a query string value, not file content.
     */
    @GET("client/createUploadedListOrder")
    Call<BaseResponse> placeOrderApi(
            @Query("contactId") String contactId,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("image") String image,
            @Query("orderType") String orderType,
            @Query("deliveryAddressId") String deliveryAddressId,
            @Query("slotDate") String slotDate,
            @Query("slotTime") String slotTime
    );

    /**
     * Mixes query and form data: the four identifying values go in the URL and the six profile
     * values in the POST body.
     */
    @FormUrlEncoded
    @POST("client/updateProfile")
    Call<BaseResponse> getUpdateUserProfileApi(
            @Query("businessId") String businessId,
            @Query("contactId") String contactId,
            @Query("token") String token,
            @Query("contactMappingId") String contactMappingId,
            @Field("gender") String gender,
            @Field("dob") String dob,
            @Field("email") String email,
            @Field("name") String name,
            @Field("married") String married,
            @Field("anniversary") String anniversary
    );

    @GET("client/getProfile")
    Call<ListingResponse> getUserProfileApi(
            @Query("businessId") String businessId,
            @Query("contactId") String contactId,
            @Query("contactMappingId") String contactMappingId,
            @Query("token") String token
    );

    /**
     * The keyword is a path segment that Retrofit URL-encodes, so a space in it becomes %20.
     */
    @GET("client/searchItem/{businessId}/{keyword}")
    Call<RowsResponse> getSearchItemApi(
            @Path("businessId") String businessId,
            @Path("keyword") String keyword
    );

    @GET("client/getAppDisplayFeed/{parentId}/{businessId}/{mobile}")
    Call<FeedResponse> getDisplayFeed(
            @Path("parentId") String parentId,
            @Path("businessId") String businessId,
            @Path("mobile") String mobile
    );

    /**
     * The reply type is Object, so Gson returns generic structures: JSON objects become maps,
     * arrays become lists and numbers become doubles, which the caller must cast.
     */
    @GET("client/getAppVersion/{businessId}")
    Call<Object> getAppVersionApi(
            @Path("businessId") String businessId
    );

    /**
     * The server field names here are snake_case (user_id, device_id, fcm_id), unlike the
     * camelCase names used elsewhere.
     */
    @GET("notification/add")
    Call<BaseResponse> registerFcm(
            @Query("user_id") String userId,
            @Query("device_id") String deviceId,
            @Query("fcm_id") String fcmId,
            @Query("mobile") String mobile,
            @Query("businessId") String businessId
    );

    @GET("client/getOrderRiderTracking")
    Call<TrackingResponse> getRiderOrderTracking(
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("orderId") String orderId
    );

    /**
     * ratingComment is sent under the name rating_comment.
     */
    @GET("client/orderRating")
    Call<OrderResponse> getOrderRating(
            @Query("businessId") String businessId,
            @Query("contactMappingId") String contactMappingId,
            @Query("token") String token,
            @Query("action") String action,
            @Query("rating") String rating,
            @Query("rating_comment") String ratingComment,
            @Query("orderId") String orderId
    );

    /**
     * The type argument fills the {parentId} segment.
     */
    @GET("client/getAllStores/{parentId}")
    Call<StoreList> getAllStoresApi(
            @Path("parentId") String type
    );

    @GET("client/getLocalities/{parentBusinessId}")
    Call<OutletList> getLocalities(
            @Path("parentBusinessId") String parentBusinessId
    );

    /**
     * All nine values become path segments, so none may be null. For example b, 12.9, 77.6, 5, 1,
     * 10, m, c, v yield client/getNearestStore/b/12.9/77.6/5/1/10/m/c/v. The reply must be a
     * top-level JSON array for Gson to build the List.
     */
    @GET("client/getNearestStore/{businessId}/{latitude}/{longitude}/{distance}/{page}/{entries}/{mobile}/{city}/{cityValue}")
    Call<List<LocationModel>> getNearestStoreApi(
            @Path("businessId") String businessId,
            @Path("latitude") String latitude,
            @Path("longitude") String longitude,
            @Path("distance") String distance,
            @Path("page") String page,
            @Path("entries") String entries,
            @Path("mobile") String mobile,
            @Path("city") String city,
            @Path("cityValue") String cityValue
    );

    @GET("pay/verifyAddressBusinessDelivery")
    Call<BaseResponse> getVerifyAddressApi(
            @Query("orderId") String orderId,
            @Query("deliveryAddressId") String deliveryAddressId,
            @Query("contactMappingId") String contactMappingId,
            @Query("businessId") String businessId,
            @Query("token") String token
    );

    /**
     * The feedback title and text travel URL-encoded in the query string, not in a body.
     */
    @GET("client/appFeedback/add")
    Call<BaseResponse> submitFeedbackAPi(
            @Query("businessId") String businessId,
            @Query("token") String token,
            @Query("contactMappingId") String contactMappingId,
            @Query("mobileNo") String mobileNo,
            @Query("title") String title,
            @Query("description") String description,
            @Query("rating") String rating
    );

    /**
     * Returns the body unparsed, and the caller must close it. If the headers map sets
     * Accept-Encoding itself, OkHttp does not decompress the reply, and ApiUtils.isGzipped and
     * readGzipStream can detect and inflate it.
     */
    @GET
    Call<ResponseBody> getStaticFeedApi(
            @retrofit2.http.Url String url,
            @HeaderMap HashMap<String, String> headers
    );

    /**
     * Declared the same way as getStaticFeedApi; the URL passed in decides which feed is fetched.
     */
    @GET
    Call<ResponseBody> getStaticFeedVegOnlyApi(
            @retrofit2.http.Url String url,
            @HeaderMap HashMap<String, String> headers
    );

    /**
     * All four values go in the form body, and the action argument is sent as the mobile field.
     */
    @FormUrlEncoded
    @POST("truecaller/verifySDK/verify")
    Call<DeliveryAddressResponse> getTrueCallerVerifyApi(
            @Field("businessId") String businessId,
            @Field("payload") String payload,
            @Field("signature") String signature,
            @Field("mobile") String action
    );

    /**
     * Binding is by position, so the first to fourth arguments become userId, businessId,
     * device_id and device_model whatever their parameter names are.
     */
    @FormUrlEncoded
    @POST("addoapi/appDebugLogs")
    Call<BaseResponse> getDebugApi(
            @Field("userId") String businessId,
            @Field("businessId") String token,
            @Field("device_id") String action,
            @Field("device_model") String device_id,
            @Field("failed_url") String failed_url,
            @Field("post_dump") String post_dump
    );

    @Multipart
    @POST("client/uploadImage/{businessId}")
    Call<FileResponse> uploadParachiApi(
            @Path("businessId") String businessId,
            @Part MultipartBody.Part file,
            @Part("mobileNo") RequestBody mobileNo,
            @Part("contactMappingId") RequestBody contactMappingId,
            @Part("parentBusinessId") RequestBody parentBusinessId
    );

}
