/*
 * Lists the items of one menu section by reusing the search screen's list, adapter, templates and
 * results view, with the search box hidden. It asks for the section-variants feed by business id
 * and section id, flattens every section in the reply into one list, and keeps the feed's
 * templates. Its cart action does not open a cart; it closes with result 122, which
 * HomeActivity.onActivityResult answers by selecting its cart tab.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldenix.R;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.MenuSection;
import com.seldenix.model.home.HomeData;
import com.seldenix.model.home.Section;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The items of one menu section (menu_section_model extra) from the section-variants feed, added
 * to the cart as on the search screen. The cart bar returns result 122 (cart=true).
 */
public class MenuSectionVariantsActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // searchEdit, items, adapter and templateList are inherited and are touched only after
        // super.onCreate.
        super.onCreate(savedInstanceState);
        // The title extra is optional; without it the bar reads "Menu".
        String title = getIntent().getStringExtra("title");
        setActionBarTitle(title == null ? "Menu" : title);
        searchEdit.setVisibility(View.GONE);
        MenuSection section = (MenuSection) getIntent().getSerializableExtra("menu_section_model");
        // Without the section extra no request is made and the list stays as the parent left it.
        if (section != null) {
            loadSection(section.getId());
        }
    }

    private void loadSection(String sectionId) {
        if (!AppUtil.checkInternet(this, true, false)) {
            return;
        }
        showProgress();
        RetrofitClient.createApi().getSectionVariantFeedsApi(new AppPreferences(this).getBusiness().getId(), sectionId).enqueue(new Callback<HomeData>() {
            @Override
            public void onResponse(Call<HomeData> call, Response<HomeData> response) {
                hideProgress();
                // Cleared before the body is checked, so a null body shows no rows rather than
                // stale ones, and no toast.
                items.clear();
                if (response.body() != null && response.body().getRows() != null) {
                    // Replaced only when the feed carries templates; otherwise the earlier list is
                    // kept.
                    if (response.body().getRows().getTemplates() != null)
                        templateList = response.body().getRows().getTemplates();
                    if (response.body().getRows().getMenu() != null) {
                        // Flattens in feed order: sections with 3 and 2 items give 5 rows.
                        for (Section menuSection : response.body().getRows().getMenu()) {
                            if (menuSection.getItems() != null)
                                items.addAll(menuSection.getItems());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // An empty result hides the results view.
                setResultsVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<HomeData> call, Throwable t) {
                hideProgress();
                // A failed call leaves the current rows in place.
                AppUtil.showToast(MenuSectionVariantsActivity.this, getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public void openCart() {
        Intent intent = new Intent();
        intent.putExtra("cart", true);
        // HomeActivity keys on result code 122 alone; the cart extra is carried along with it.
        setResult(122, intent);
        finish();
    }
}
