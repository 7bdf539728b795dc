/*
 * Builds the store home screen from two network calls and keeps the shared home state in
 * HomeActivity in step with them. onCreate reads an optional business_uri argument. onCreateView
 * inflates the layout and wires the list, header and click handlers, and onViewCreated starts
 * loadFeed. loadFeed requests the display feed, saves the business it returns and resets cart and
 * session state. It turns each listing into a keyed card Listing appended to the items list that
 * the MultiTypeAdapter was built with. Unless it returned early, it then calls loadStaticFeed,
 * which fetches the static feed URL built from the saved feed version and refills HomeActivity's
 * static template, popular and recent lists. Cart edits and drawer opening go through the hosting
 * HomeActivity.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.ImagePreviewActivity;
import com.seldenix.adapter.MultiTypeAdapter;
import com.seldenix.adapter2.MenuItemHolder;
import com.seldenix.base.AppConstants;
import com.seldenix.cart.CartItem;
import com.seldenix.callback.ConfirmCallback;
import com.seldenix.callback.Labeled;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.ItemUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.ApiUtils;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.CartQuantity;
import com.seldenix.model.LocationModel;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.TemplateGroup;
import com.seldenix.model.feed.FeedResponse;
import com.seldenix.model.feed.Listing;
import com.seldenix.model.home.HomeData;
import com.seldenix.response.AndroidVersionWrapper;
import com.seldenix.response.AppVersionInfo;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen fragment that also acts as the MenuItemHolder.ChangeListener passed to its adapter;
 * several methods cast the activity to HomeActivity, so it must be hosted by one.
 */
public class HomeFragment2 extends HomeFragment implements MenuItemHolder.ChangeListener {

    /**
     * Taken from getActivity() in onCreate and used by every click handler and network callback
     * afterwards.
     */
    private Activity activity;
    private View rootView;
    /**
     * List given to MultiTypeAdapter in setupRecycler; loadFeed clears it through resetFeed,
     * appends one card per usable listing, then calls notifyDataSetChanged.
     */
    private ArrayList<Labeled> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private boolean isFetching = false;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private LinearLayout gifLayout;
    private TextView businessNameText;
    private TextView businessAddText;
    private TextView businessFullAddText;
    private TextView changeStoreText;
    private TextView businessAddressText;
    private LinearLayout searchLayout;
    private LinearLayout busiDetailLayout;
    private LinearLayout changeStoreLayout;
    private CircleImageView logoImage;
    private ImageView navIcon;
    private ImageView storeImage;
    private RoundedImageView appLogoImage;
    private boolean hasBannerCard = false;

    private AppPreferences session;
    /**
     * Empty by default; when the arguments carry a non-empty business_uri, loadFeed requests that
     * id instead of the saved business id.
     */
    private String businessUri = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance through HomeActivity's static homeFragment field as soon as the
        // fragment is created.
        HomeActivity.homeFragment = this;
        activity = getActivity();
        // Must exist before onCreateView, because setupRecycler ends in updateHeader, which reads
        // the saved business from it.
        session = new AppPreferences(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null when the key is absent; loadFeed's TextUtils.isEmpty check
            // treats null the same as an empty string.
            businessUri = bundle.getString("business_uri");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView has to be assigned before setupRecycler runs, since every lookup there and in
        // bindViews goes through it.
        rootView = inflater.inflate(R.layout.home_fragment_v2, container, false);
        // setupRecycler calls bindViews, which calls updateHeader, so the header shows the saved
        // business before any feed arrives.
        setupRecycler();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started only once the view exists, because both feed callbacks write to views found in
        // setupRecycler.
        loadFeed();
    }

    /**
     * Finds the header views and attaches their click handlers; four of the handlers open the
     * store selector with showBackButton set to true.
     */
    private void bindViews() {
        appLogoImage = rootView.findViewById(R.id.app_logo_img);
        businessAddressText = rootView.findViewById(R.id.business_address);
        changeStoreLayout = rootView.findViewById(R.id.change_store_ll);
        busiDetailLayout = rootView.findViewById(R.id.busi_detail_ll);
        logoImage = rootView.findViewById(R.id.logo_img);
        searchLayout = rootView.findViewById(R.id.search_home_ll);
        changeStoreText = rootView.findViewById(R.id.change_store_txt);
        businessNameText = rootView.findViewById(R.id.bus_name_txt);
        businessAddText = rootView.findViewById(R.id.bus_add_txt);
        businessFullAddText = rootView.findViewById(R.id.bus_full_add_txt);
        navIcon = rootView.findViewById(R.id.nav_ic);
        storeImage = rootView.findViewById(R.id.store_img);


        changeStoreText.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showBackButton", true);
            NavigationHelper.openStoreSelector(activity, bundle);
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Hands the search screen HomeActivity's template list and archivedItems as
                // loadStaticFeed last filled them; each cast throws ClassCastException at click
                // time if that list's runtime class is not Serializable.
                bundle.putSerializable("template_list", (Serializable) HomeActivity.getAddresses());
                bundle.putSerializable("popular_list", (Serializable) HomeActivity.archivedItems);
                NavigationHelper.openSearch(activity, bundle);
            }
        });

        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the HomeActivity drawer through openCart.
                openCart();
            }
        });

        storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showBackButton", true);
                NavigationHelper.openStoreSelector(activity, bundle);
            }
        });

        busiDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showBackButton", true);
                NavigationHelper.openStoreSelector(activity, bundle);
            }
        });

        changeStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showBackButton", true);
                NavigationHelper.openStoreSelector(activity, bundle);
            }
        });

        // Runs last because it writes into the fields assigned above.
        updateHeader();
    }

    /**
     * Reads session.getBusiness() for every field, so it reflects whichever business was saved
     * last; for example, locality "North" and city "Springfield" show as "North, Springfield".
     */
    private void updateHeader() {
        businessNameText.setText(session.getBusiness().getName());
        businessAddText.setText(session.getBusiness().getLocality());
        businessFullAddText.setText(session.getBusiness().getLocality()+", "+session.getBusiness().getCity());
        businessAddressText.setText(session.getBusiness().getLocality()+", "+session.getBusiness().getCity());
        // Selecting the view lets a TextView marquee scroll when its layout uses that ellipsize
        // mode.
        businessAddressText.setSelected(true);

        // With a logo name, the image loads from imagesBaseUrl + "logos/" + name into
        // appLogoImage; without one, the bundled drawable goes into logoImage instead.
        if (!TextUtils.isEmpty(session.getBusiness().getLogo())) {
            Picasso.get().load(AppConstants.imagesBaseUrl + "logos/" + session.getBusiness().getLogo()).into(appLogoImage);
        } else {
            Picasso.get().load(R.drawable.app_logo).into(logoImage);
        }
    }

    /**
     * Finds the loader, empty-state views and the recycler, gives the recycler a vertical
     * LinearLayoutManager and attaches the adapter before the header views are bound.
     */
    private void setupRecycler() {
        noDataText = rootView.findViewById(R.id.no_data_open);
        noDataLayout = rootView.findViewById(R.id.no_data_ll);
        gifLayout = rootView.findViewById(R.id.gif_ll);
        recyclerView = rootView.findViewById(R.id.home_recycler_v2);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // The fragment is passed twice, filling two of the adapter's callback parameters.
        adapter = new MultiTypeAdapter(activity,items,this, this,null);
        recyclerView.setAdapter(adapter);

        bindViews();
    }

    /**
     * Requests the display feed for the chosen business and rebuilds the card list from it; the
     * static feed request is chained from its success and error paths.
     */
    public void loadFeed() {

        // With no connection this returns before the loader is shown, and no request is made.
        if (!AppUtil.checkInternet(activity, true, false)) return;
        // The loader stays visible until onResponse hides it, or onFailure hides it while the
        // fragment is attached.
        gifLayout.setVisibility(View.VISIBLE);
        String finalBusinessId;
        // The argument wins over the saved business: an argument of "b-42" is requested even when
        // the saved business differs, and a successful response then replaces the saved business
        // with the one returned.
        if (TextUtils.isEmpty(businessUri)) {
            finalBusinessId = session.getBusiness().getId();

        } else {
            finalBusinessId = businessUri;
        }

        DebugLog.Logger.logError("HomeV2", "businessId - " + finalBusinessId);

        // Retrofit on Android delivers these callbacks on the main thread, so they may touch views
        // directly.
        RetrofitClient.createApi()
                .getDisplayFeed("5503", finalBusinessId, session.getContact().getToken())
                .enqueue(new Callback<FeedResponse>() {
                    @Override
                    public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {

                        // The old cards are cleared before the response is checked, so an error
                        // response never leaves a stale list on screen.
                        gifLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        resetFeed();
                        adapter.notifyDataSetChanged();
                        if (response.isSuccessful() && response != null && response.body() != null) {
                            FeedResponse feedResponse = response.body();
                            try {
                                if (feedResponse != null) {
                                    // A status of 0 with the message "Invalid Token" clears the
                                    // session and opens onboarding, returning before the static
                                    // feed is loaded; the surrounding catch absorbs any exception
                                    // from reading these fields, such as a null message.
                                    if (feedResponse.getStatus() == 0 && feedResponse.getMessage().equals("Invalid Token")) {
                                        session.clearSession();
                                        NavigationHelper.openOnBoardActivity(activity, true);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // Read before the new business is saved, so the comparison further
                            // down sees the previous feed flow.
                            String currentBusinessFeedFlow = session.getBusiness().getFeedFlow();
                            String newBusinessFeedFlow = "";
                            if (feedResponse != null && feedResponse.getBusiness() != null) {
                                newBusinessFeedFlow = feedResponse.getBusiness().getFeedFlow();
                                if (newBusinessFeedFlow == null)
                                    newBusinessFeedFlow = "";
                                LocationModel newBusiness = feedResponse.getBusiness();

                                // The returned business is passed to CartDao.resetOtherItems,
                                // marked default with "1" and saved before it becomes the session
                                // business.
                                CartDao.resetOtherItems(newBusiness);
                                newBusiness.setIsDefault("1");
                                newBusiness.save();

                                session.saveBusiness(feedResponse.getBusiness());
                                // Cart rows are cleared when the business id stored with the
                                // database differs from the newly saved business id.
                                if (!session.getCurrentDbBusiness().equals(session.getBusiness().getId())) {
                                    CartDao.clearCart();
                                }
                                // HomeActivity's business, session items, current category,
                                // selected order and the open order id are reset on each feed that
                                // includes a business; any exception is printed so that the header
                                // still refreshes.
                                try {
                                    HomeActivity.resetBusinessData();
                                    HomeActivity.clearSessionItems();
                                    HomeActivity.setCurrentCategory("");
                                    HomeActivity.setSelectedOrder(null);
                                    session.setOpenOrderId("");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Redraws the header from the business saved just above.
                                updateHeader();
                            }
                            if (feedResponse != null && feedResponse.getBusiness() != null) {
                                // loadStaticFeed builds its URL from this saved version, so it
                                // must be stored before loadStaticFeed runs at the end of this
                                // callback.
                                session.setFeedVersion(feedResponse.getBusiness().getBusinessFeedVer());
                            }

                            // A null new flow counts as "", so old "A" and new null restart
                            // HomeActivity and stop here, skipping the static feed; an empty old
                            // flow never triggers a restart.
                            if (!TextUtils.isEmpty(currentBusinessFeedFlow) && !currentBusinessFeedFlow.equals(newBusinessFeedFlow)) {
                                NavigationHelper.openHomeActivity(activity, true, null);
                                return;
                            }

                            // Listings with an empty action type are skipped, as are codes not
                            // matched below.
                            if (feedResponse.getFeed() != null && !feedResponse.getFeed().isEmpty()) {
                                List<Listing> feedList = feedResponse.getFeed();
                                for (int i = 0; i < feedList.size(); i++) {
                                    if (!TextUtils.isEmpty(feedList.get(i).getActionType())) {
                                        // Codes "1" and "2" both produce a 1x1 banner card.
                                        if (feedList.get(i).getActionType().equals("1") || feedList.get(i).getActionType().equals("2")) {
                                            hasBannerCard = true;
                                            items.add(addBannerCard(feedList.get(i)));
                                        } else if (feedList.get(i).getActionType().equals("3")) {

                                            // Codes "3" and "8" both require a non-empty banner
                                            // list; "3" builds a carousel card and "8" a carousel
                                            // banner card.
                                            if (feedList.get(i).getItemsBanners() != null && !feedList.get(i).getItemsBanners().isEmpty()) {
                                                items.add(addCarouselCard(feedList.get(i)));
                                            }
                                        } else if (feedList.get(i).getActionType().equals("4")) {
                                            if (feedList.get(i).getItemsSection() != null && !feedList.get(i).getItemsSection().isEmpty()) {
                                                // Code "4" builds a 2xN list only when rowElements
                                                // is "2"; "3" and every other value, for example
                                                // "4", fall back to the 3xN list.
                                                if (feedList.get(i).getRowElements().equals("3")) {
                                                    items.add(addListCard(feedList.get(i)));
                                                } else if (feedList.get(i).getRowElements().equals("2")) {
                                                    items.add(addList2xnCard(feedList.get(i)));
                                                } else {
                                                    items.add(addListCard(feedList.get(i)));
                                                }
                                            }
                                        } else if (feedList.get(i).getActionType().equals("5")) {
                                            if (feedList.get(i).getItemsPopular() != null && !feedList.get(i).getItemsPopular().isEmpty()) {
                                                items.add(addSimpleListCard(feedList.get(i)));
                                            }
                                        } else if (feedList.get(i).getActionType().equals("6")) {
                                            // Code "6" adds no card.
                                            if (!isFetching) {
                                                isFetching = false;
                                            }
                                        } else if (feedList.get(i).getActionType().equals("7")) {
                                            if (feedList.get(i).getActiveOrders() != null && !feedList.get(i).getActiveOrders().isEmpty()) {
                                                items.add(addOrderTrackingCard(feedList.get(i)));
                                            }
                                        } else if (feedList.get(i).getActionType().equals("8")) {
                                            if (feedList.get(i).getItemsBanners() != null && !feedList.get(i).getItemsBanners().isEmpty()) {
                                                items.add(addCarouselBannerCard(feedList.get(i)));
                                            }
                                        } else if (feedList.get(i).getActionType().equals("9")) {
                                            if (feedList.get(i).getFavItems() != null && !feedList.get(i).getFavItems().isEmpty()) {
                                                items.add(addFavItemCard(feedList.get(i)));
                                            }
                                        } else if (feedList.get(i).getActionType().equals("10")) {
                                            if (feedList.get(i).getNewLaunch() != null && !feedList.get(i).getNewLaunch().isEmpty()) {
                                                items.add(addInfoCard(feedList.get(i)));
                                            }
                                        } else if (feedList.get(i).getActionType().equals("11")) {
                                            // Codes "11" and "13" are added without checking a
                                            // payload list, while the codes above are skipped when
                                            // their list is null or empty.
                                            items.add(addProfileCard(feedList.get(i)));
                                        } else if (feedList.get(i).getActionType().equals("13")) {
                                            //safety measures
                                            items.add(addSafetyCarouselCard(feedList.get(i)));
                                        }

                                    }
                                }

                                // A single refresh after all cards are appended.
                                adapter.notifyDataSetChanged();

                            } else {
                                // An empty or absent feed shows the empty state, and the static
                                // feed is still loaded afterwards.
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataText.setText("No Data Found!");
                            }


                            // showBanner may open the update dialog, and the rating is handed to
                            // HomeActivity.
                            showBanner(feedResponse.getVersion());
                            ((HomeActivity) activity).setRating(feedResponse.getRating());

                        } else {
                            // The message text and debug log are set only while the fragment is
                            // attached and visible, because getString throws IllegalStateException
                            // on a detached fragment.
                            noDataLayout.setVisibility(View.VISIBLE);
                            if (activity != null && isVisible() && isAdded()) {
                                noDataText.setText(getString(R.string.something_went_wrong));
                                ApiUtils.sendDebugLog(activity, AppUtil.getAndroidId(activity), session.getBusiness().getId(),
                                        call.request().url().toString(), "", null);
                            }
                        }

                        // Reached after both the success and error branches; only the
                        // invalid-token and feed-flow-change returns skip it.
                        loadStaticFeed();
                    }

                    @Override
                    public void onFailure(Call<FeedResponse> call, Throwable t) {

                        // Views are touched only while attached, but the debug log is sent in
                        // every case.
                        if (activity != null && isAdded()) {
                            gifLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.something_went_wrong));
                        }
                        ApiUtils.sendDebugLog(activity, AppUtil.getAndroidId(activity), session.getBusiness().getId(),
                                call.request().url().toString(), "", null);
                    }
                });


    }

    /**
     * Opens the update dialog only when the response carries Android version info whose app code
     * is greater than 5.
     */
    private void showBanner(AndroidVersionWrapper version) {

        if (version != null) {
            AppVersionInfo appVersionInfo = version.getAndroid();
            if (appVersionInfo != null && appVersionInfo.getAppCode() > 5) {
                DialogUtils.showAppUpdateDialog(activity, appVersionInfo.getAppVersion());
            }
        }
    }

    /**
     * Clears HomeActivity.isBusy, then picks the veg-only or full static feed endpoint from the
     * saved preference; buildFeedUrl receives the same version and business id either way, with
     * the veg flag matching the choice.
     */
    public void loadStaticFeed() {
        HomeActivity.isBusy = false;
        UenApiInterface service = RetrofitClient.createApi();
        String businessId = session.getBusiness().getId();
        Call<ResponseBody> call;
        if (session.getShowVeg()) {
            call = service.getStaticFeedVegOnlyApi(
                    ItemUtils.FeedUtil.buildFeedUrl(session.getFeedVersion(), businessId, true),
                    new HashMap<String, String>() {
                        {
                            put("Accept-Encoding", "gzip");
                        }
                    });
        } else {
            call = service.getStaticFeedApi(
                    ItemUtils.FeedUtil.buildFeedUrl(session.getFeedVersion(), businessId, false),
                    new HashMap<String, String>() {
                        {
                            put("Accept-Encoding", "gzip");
                        }
                    });
        }
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                             // Hides the loader for any response, successful or not.
                             gifLayout.setVisibility(View.GONE);
                             if (response.isSuccessful() && response != null && response.body() != null) {
                                 // Setting Accept-Encoding by hand stops OkHttp from decompressing
                                 // transparently, so gzipped bodies are detected from the headers
                                 // and inflated here.
                                 if (ApiUtils.isGzipped(response.headers())) {
                                     try {
                                         String stringResponse = ApiUtils.readGzipStream(response.body().byteStream());
                                         if (!TextUtils.isEmpty(stringResponse)) {
                                             // The raw JSON is stored for the current business
                                             // before it is parsed, so the saved copy exists even
                                             // if parsing fails.
                                             session.saveFeedSession(stringResponse, session.getBusiness().getId());
                                             Gson gson = new Gson();
                                             HomeData staticFeed = gson.fromJson(stringResponse, HomeData.class);
                                             if (staticFeed != null) {
                                                 try {
                                                     if (staticFeed.getRows() != null) {
                                                         // Templates and popular items replace HomeActivity's
                                                         // lists only when non-empty, so an empty section
                                                         // keeps the previous contents.
                                                         if (staticFeed.getRows().getTemplates() != null && staticFeed.getRows().getTemplates().size() > 0) {
                                                             ((HomeActivity) activity).setAddresses(staticFeed.getRows().getTemplates());
                                                         }

                                                         if (staticFeed.getRows().getPopular() != null && staticFeed.getRows().getPopular().size() > 0) {
                                                             HomeActivity.archivedItems.clear();
                                                             HomeActivity.archivedItems = staticFeed.getRows().getPopular();
                                                         }

                                                     }
                                                 } catch (Exception e) {
                                                     e.printStackTrace();
                                                 }
                                             }


                                             try {
                                                 // recentItems is cleared, then refilled: an item
                                                 // with variants contributes each variant, for
                                                 // example three variants give three entries, and an
                                                 // item without variants is added only when its sp is
                                                 // non-empty and not "0".
                                                 HomeActivity.recentItems.clear();
                                                 for (int i = 0; i < staticFeed.getRows().getMenu().size(); i++) {
                                                     for (int j = 0; j < staticFeed.getRows().getMenu().get(i).getItems().size(); j++) {
                                                         // A ClassCastException here, or a null menu or item
                                                         // list, is swallowed by the catch below and leaves
                                                         // recentItems holding only what was added so far.
                                                         MenuItem2 item = (MenuItem2) staticFeed.getRows().getMenu().get(i).getItems().get(j);
                                                         if (item != null && item.getVariantCount() > 0) {
                                                             for (int k = 0; k < item.getVariants().size(); k++) {
                                                                 HomeActivity.recentItems.add(item.getVariants().get(k));
                                                             }
                                                         } else if (item != null && !TextUtils.isEmpty(item.getSp()) && !item.getSp().equals("0")) {
                                                             HomeActivity.recentItems.add(item);
                                                         }

                                                     }
                                                 }
                                             } catch (Exception e) {
                                             }
                                         }
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }

                                 } else {

                                     // In this branch only the saved copy is updated; the
                                     // HomeActivity lists keep their previous contents.
                                     Gson gson = new Gson();
                                     try {
                                         String stringResponse = response.body().string();
                                         session.saveFeedSession(stringResponse, session.getBusiness().getId());
                                         HomeData staticFeed = gson.fromJson(stringResponse, HomeData.class);
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t) {
                             // A failed static request only sends a debug log; the saved feed and
                             // HomeActivity lists are left as they were.
                             ApiUtils.sendDebugLog(activity, AppUtil.getAndroidId(activity), session.getBusiness().getId(),
                                     call.request().url().toString(), "", null);
                         }
                     }

        );
    }

    /**
     * Each card builder copies the listing, takes its title from getTitle3, copies the icons and
     * sets the key naming the layout type for that card.
     */
    private Listing addCarouselBannerCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "carousel banner card added..");
        Listing carouselBannerListing = new Listing(feedListing);
        carouselBannerListing.setTitle(feedListing.getTitle3());
        carouselBannerListing.setIcons(feedListing.getIcons());
        carouselBannerListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_CROUSEL_BANNER.getLayoutName());
        return carouselBannerListing;
    }

    private Listing addFavItemCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "fav item card added..");
        Listing favItemListing = new Listing(feedListing);
        favItemListing.setTitle(feedListing.getTitle3());
        favItemListing.setIcons(feedListing.getIcons());
        favItemListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_FAV_ITEMS.getLayoutName());
        return favItemListing;
    }

    private Listing addProfileCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "profile card added..");
        Listing profileListing = new Listing(feedListing);
        profileListing.setTitle(feedListing.getTitle3());
        profileListing.setIcons(feedListing.getIcons());
        profileListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_PROFILE_COMPLETE.getLayoutName());
        return profileListing;
    }

    private Listing addOrderTrackingCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "order tracking card added..");
        Listing orderListing = new Listing(feedListing);
        orderListing.setTitle(feedListing.getTitle3());
        orderListing.setIcons(feedListing.getIcons());
        orderListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_ORDER_TRACKING.getLayoutName());
        return orderListing;
    }

    private Listing addBannerCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "banner card added..");
        Listing bannerListing = new Listing(feedListing);
        bannerListing.setTitle(feedListing.getTitle3());
        bannerListing.setIcons(feedListing.getIcons());
        bannerListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_BANNER_1X1.getLayoutName());
        return bannerListing;
    }

    private Listing addCarouselCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "crousel card added..");
        Listing carouselListing = new Listing(feedListing);
        carouselListing.setTitle(feedListing.getTitle3());
        carouselListing.setIcons(feedListing.getIcons());
        carouselListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_CROUSEL.getLayoutName());
        return carouselListing;
    }

    /**
     * Unlike the other builders, this one also copies the safety measure data onto the card.
     */
    private Listing addSafetyCarouselCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "safety crousel card added..");
        Listing carouselListing = new Listing(feedListing);
        carouselListing.setTitle(feedListing.getTitle3());
        carouselListing.setIcons(feedListing.getIcons());
        carouselListing.setSafetyMeasure(feedListing.getSafetyMeasure());
        carouselListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_SAFETY_MEASURES.getLayoutName());
        return carouselListing;
    }

    private Listing addInfoCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "info card added..");
        Listing carouselListing = new Listing(feedListing);
        carouselListing.setTitle(feedListing.getTitle3());
        carouselListing.setIcons(feedListing.getIcons());
        carouselListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_NEW_OUTLET.getLayoutName());
        return carouselListing;
    }

    private Listing addListCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "list card added..");
        Listing listListing = new Listing(feedListing);
        listListing.setTitle(feedListing.getTitle3());
        listListing.setIcons(feedListing.getIcons());
        listListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_LIST_3XN.getLayoutName());
        return listListing;
    }

    private Listing addList2xnCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "LAYOUT_HOME_LIST_2XN card added..");
        Listing list2xnListing = new Listing(feedListing);
        list2xnListing.setTitle(feedListing.getTitle3());
        list2xnListing.setIcons(feedListing.getIcons());
        list2xnListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_LIST_2XN.getLayoutName());
        return list2xnListing;
    }

    private Listing addSimpleListCard(Listing feedListing) {
        DebugLog.Logger.logError("HOMEV2", "simple list card added..");
        Listing listSimpleListing = new Listing(feedListing);
        listSimpleListing.setTitle(feedListing.getTitle3());
        listSimpleListing.setIcons(feedListing.getIcons());
        listSimpleListing.setKey(ItemUtils.HomeLayoutType.LAYOUT_HOME_SIMPLE_LIST.getLayoutName());
        return listSimpleListing;
    }

    /**
     * Called at the start of every display-feed response, before any card is appended.
     */
    private void resetFeed() {
        isFetching = false;
        items.clear();
    }


    /**
     * Ignores a null or empty section; otherwise HomeActivity selects it.
     */
    public void showLocation(String section) {

        if (TextUtils.isEmpty(section))
            return;

        ((HomeActivity) activity).selectSection(section);

    }

    /**
     * quantity must be non-null because equals is called on it; "0" removes the cart row for this
     * item, category and business with blank price fields.
     */
    public void updateCart(MenuItem2 item,String itemId,String quantity,String categoryId,ConfirmCallback callback) {

        if (quantity.equals("0")) {
            CartDao.removeCartItem(
                    new CartItem(itemId,
                            quantity,
                            categoryId,
                            session.getBusiness().getId(),
                            "",
                            "",
                            ""
                            ));
        } else {
            // Price and tax come from the item, or are empty strings when no item is passed; the
            // row is stored through CartDao.addCartItem with the session.
            CartItem cartItem = new CartItem(itemId,
                    quantity,
                    categoryId,
                    session.getBusiness().getId(),
                    item != null ? item.getSp():"",
                    "",
                    item != null ? item.getTax():""
                    );
            CartDao.addCartItem(session,cartItem);
        }

        ((HomeActivity) activity).updateCartBar();
        // The cart bar is refreshed before the caller's callback, so the callback sees the updated
        // bar.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public void openCart() {
        ((HomeActivity) activity).openDrawer();
    }


    /**
     * Acts only on RESULT_OK with data: a goToCart extra calls goToCart only when it is true, and
     * any other such result forwards all of its extras to ImagePreviewActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.Logger.logError("HomeFragV2", "onActivityResult");
        DebugLog.Logger.logError("HomeFragV2", "requestCode - " + requestCode);
        DebugLog.Logger.logError("HomeFragV2", "resultCode - " + resultCode);
        DebugLog.Logger.logError("HomeFragV2", "data - " + data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("goToCart")) {
                if (data.getBooleanExtra("goToCart", false)) {
                    goToCart();
                }
            } else {
                Intent intent = new Intent(activity, ImagePreviewActivity.class);
                intent.putExtras(data);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Changes reported through MenuItemHolder.ChangeListener have no effect on this screen.
     */
    @Override
    public void onChanged() {

    }
}
