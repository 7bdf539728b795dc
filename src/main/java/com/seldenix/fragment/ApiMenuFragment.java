/*
 * Shows a searchable three-column grid of menu sections and hands the section the user picks back
 * to the calling activity as its result. The sections come from the fragment arguments. When the
 * "isApiDriven" argument is true, they come instead from a server request keyed by the business
 * stored in AppPreferences. onCreate reads the arguments before onCreateView runs, because
 * bindViews builds the adapter over the sections list and the decision to fetch uses apiDriven. A
 * cart result with code 122 from a child screen is forwarded to the host activity, which is then
 * closed.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.FilterableListAdapter;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.MenuSection;
import com.seldenix.response.SectionListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiMenuFragment extends BaseFragment {

    private static final String TAG = "o";
    private View rootView;
    private Activity activity;
    private ApiMenuFragment fragment;
    private RecyclerView recycler;
    private TextView noDataText;
    private AppPreferences session;
    private ProgressBar progressBar;
    private LinearLayout noNetworkLayout;
    private FilterableListAdapter adapter;
    private EditText searchEdit;
    private LinearLayout noDataLayout;
    private LinearLayout gifLayout;
    /**
     * Starts as an empty list, so the adapter gets a non-null list when there are no arguments or
     * the "menu_section_list" key is absent.
     */
    private List<MenuSection> sections = new ArrayList<>();
    /**
     * Stays false unless the "isApiDriven" argument says otherwise. When false, no request is made
     * and only the sections from the arguments are shown.
     */
    private boolean apiDriven = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        fragment = this;
        session = new AppPreferences(activity);
        // Must run before onCreateView, so that the sections and apiDriven are in place when the
        // adapter is built and the fetch is decided.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_section_fragment_layout, container, false);
        bindViews();
        // When the grid is fed only from arguments, nothing is loading, so the loading layout is
        // hidden at once.
        if (apiDriven)
            loadSections();
        else
            gifLayout.setVisibility(View.GONE);
        return rootView;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("menu_section_list")) {
                // The cast is unchecked. A key that is present but holds null becomes an empty
                // list, so later clear and addAll calls have a list to work on.
                sections = (List<MenuSection>) bundle.getSerializable("menu_section_list");
                if (sections == null)
                    sections = new ArrayList<>();
            }
            if (bundle.containsKey("isApiDriven")) {
                apiDriven = bundle.getBoolean("isApiDriven");
            }
        }
    }

    private void bindViews() {
        gifLayout = rootView.findViewById(R.id.gif_ll);
        searchEdit = rootView.findViewById(R.id.menu_section_search_edt);
        noDataLayout = rootView.findViewById(R.id.no_data_ll);
        noNetworkLayout = rootView.findViewById(R.id.no_network);
        noDataText = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recycler = rootView.findViewById(R.id.notification_recycler);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recycler.setLayoutManager(layoutManager);
        adapter = new FilterableListAdapter(activity, sections, fragment);
        recycler.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters on the whole current text, not just the characters that
                // changed, so deleting characters widens the result again.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void handleSectionClick(MenuSection menuSectionModel) {
        // A null selection only logs. Otherwise the section goes back under "menu_section" with
        // RESULT_OK and the host activity finishes, which also removes this fragment.
        DebugLog.Logger.logError(TAG, "handleMenuSectionClick menuSectionModel - " +  menuSectionModel);
        if (menuSectionModel != null) {
            Intent intent = new Intent();
            intent.putExtra("menu_section", menuSectionModel);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public void loadSections() {

        // When offline, no request is sent: the loading layout is hidden and the no-network layout
        // is shown instead of the grid.
        if (!AppUtil.checkInternet(activity, true, false)) {
            gifLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Requires a business saved in the session, since its id is read without a null check.
        Call<SectionListResponse> call = RetrofitClient.createApi().getAllMenuSectionsApi(session.getBusiness().getId());
        call.enqueue(new Callback<SectionListResponse>() {
            @Override
            public void onResponse(Call<SectionListResponse> call, Response<SectionListResponse> response) {
                // Hidden on every response, so the loader never stays up after the server answers,
                // whatever the status.
                gifLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {

                    SectionListResponse responseModel = response.body();
                    if (responseModel != null) {

                        // Status 1 replaces the grid contents, and status 0 shows the no-data
                        // layout. Any other status leaves the grid and layouts as they were.
                        if (responseModel.getStatus() == 1) {

                            noDataLayout.setVisibility(View.GONE);
                            // The list handed to the adapter is emptied and refilled in place,
                            // then the adapter is notified, instead of building a new adapter.
                            sections.clear();
                            sections.addAll(responseModel.getSectionList());
                            adapter.notifyDataSetChanged();

                        } else if (responseModel.getStatus() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    AppUtil.showToast(activity, activity.getString(R.string.something_went_wrong));
                }
            }


            @Override
            public void onFailure(Call<SectionListResponse> call, Throwable t) {
                t.printStackTrace();
                gifLayout.setVisibility(View.GONE);
                // A network or parse failure shows the no-data layout, not the no-network one.
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public boolean isApiDriven() {
        return apiDriven;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.Logger.logError("MenuSectionFragment", "onActivityResult");
        DebugLog.Logger.logError("MenuSectionFragment", "requestCode - " + requestCode);
        DebugLog.Logger.logError("MenuSectionFragment", "resultCode - " + resultCode);
        DebugLog.Logger.logError("MenuSectionFragment", "data - " + data);
        // pass the cart result on to the hosting activity
        if (resultCode == 122 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("cart", true);
            activity.setResult(122, intent);
            activity.finish();
        }
    }
}
