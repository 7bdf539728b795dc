/*
 * Shows one delivery address as a card and lets the user edit it or pick it as the result of the
 * hosting activity. The card is inflated from layout, and init must run before anything else,
 * because it finds the child views and stores the flags that bindAddress and the listener setters
 * read. bindAddress then fills the address lines and sets the select button and warning according
 * to the address's delivery availability and whether it matches the selected address. The listener
 * setters wire the edit text to open the add-address screen, and the select button to hand the
 * bound address back through setResult and finish.
 */
package com.seldenix.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.base.AppConstants;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.model.Locality;

import java.io.Serializable;
import java.util.List;

public class DeliveryAddressRelativeLayout extends RelativeLayout {

    /**
     * Address currently shown; the click listeners read it when the click happens, so they use
     * whatever bindAddress stored last.
     */
    private DeliveryAddress addressModel;
    private LinearLayout addressDetailsContainer;

    private TextView selectButton;

    /**
     * When true the card works as a picker: bindAddress manages the select button and warning, and
     * the select click is allowed unless delivery is unavailable.
     */
    private boolean selectEnabled = true;

    private Activity activity;
    private DeliveryAddress selectedAddressModel;
    private LinearLayout warningLayout;
    private TextView editAddressText;
    /**
     * isNewFlow and localityListModels are only forwarded in the bundle for the add-address
     * screen.
     */
    private boolean isNewFlow;

    private List<Locality> localityListModels;

    public DeliveryAddressRelativeLayout(Context context) {
        super(context);
    }

    public DeliveryAddressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DeliveryAddressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after inflation and before bindAddress or any listener setter, since those
     * use the views looked up here and would throw on null fields otherwise.
     */
    public void init(Activity activity, boolean selectEnabled, DeliveryAddress selectedAddressModel, boolean isNewFlow, List<Locality> localityListModels) {
        DebugLog.Logger.logError("DeliveryAddress", "init isNewFlow - " + isNewFlow);

        DebugLog.Logger.logError("DeliveryAddress", "init localityListModels - " + localityListModels);
        this.activity = activity;
        this.selectedAddressModel = selectedAddressModel;
        addressDetailsContainer = (LinearLayout) findViewById(R.id.address_details_container);
        warningLayout = (LinearLayout) findViewById(R.id.warning_ll);
        selectButton = (TextView) findViewById(R.id.select_button);
        editAddressText = (TextView) findViewById(R.id.edit_address_text);
        this.selectEnabled = selectEnabled;
        this.isNewFlow = isNewFlow;
        this.localityListModels = localityListModels;
        // Sets the first visibility only; in picker mode bindAddress sets it again for each
        // address.
        if (selectEnabled){
            selectButton.setVisibility(View.VISIBLE);
        }else{
            selectButton.setVisibility(View.GONE);
        }
    }

    public void setEditAddressClickListener(final Activity activity) {

        editAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit screen gets the address as it is bound at click time, plus the flow
                // flag and locality list; the list is cast to Serializable, so the caller must
                // pass a List implementation that is serializable.
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstants.addressModelKey, addressModel);
                bundle.putBoolean("is_new_flow", isNewFlow);
                bundle.putSerializable("locality_list", (Serializable) localityListModels);

                NavigationHelper.openAddAddress(activity, bundle);
            }
        });
    }

    /**
     * Replaced by setChangeTextListener if that is called later, since the button keeps only one
     * click listener.
     */
    public void setSelectedTextListener(final Activity activity) {
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A delivery flag of "0" blocks the pick in both modes, compared
                    // case-insensitively. An empty or null flag is accepted in picker mode but
                    // blocked otherwise; for example, "" finishes the activity when selectEnabled
                    // is true and returns early when it is false. Any exception in this block is
                    // caught and the click does nothing.
                    if (selectEnabled){
                        if (!TextUtils.isEmpty(addressModel.getDeliveryAvailable()) &&
                                addressModel.getDeliveryAvailable().equalsIgnoreCase("0")){
                            return;
                        }
                        finishWithResult(activity);
                    }else{
                        if (TextUtils.isEmpty(addressModel.getDeliveryAvailable()) ||
                                addressModel.getDeliveryAvailable().equalsIgnoreCase("0")){
                            return;
                        }
                        finishWithResult(activity);
                    }
                }catch (Exception e){

                }

            }
        });
    }


    /**
     * Clears the old lines first, so rebinding the same card replaces its contents instead of
     * adding to them.
     */
    public void bindAddress(DeliveryAddress addressModel) {
        this.addressModel = addressModel;
        addressDetailsContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The name uses the heading layout and the other values use the line layout; a null or
        // empty value adds no row, so the card shows only the fields that are present.
        addAddressLine(inflater, addressDetailsContainer, R.layout.wholesale_address_heading_item, addressModel.getName());
        addAddressLine(inflater, addressDetailsContainer, R.layout.wholesale_address_line_item, addressModel.getAddressLine1());
        addAddressLine(inflater, addressDetailsContainer, R.layout.wholesale_address_line_item, addressModel.getAddressLine2());
        addAddressLine(inflater, addressDetailsContainer, R.layout.wholesale_address_line_item, addressModel.getMobile());

        // Both checks below hide the select button for a "0" flag; the first also shows the
        // warning, and the second makes the button visible again for any other flag. When
        // selectEnabled is false, none of this runs and the button keeps the visibility set in
        // init.
        if (selectEnabled) {
            if (!TextUtils.isEmpty(addressModel.getDeliveryAvailable()) &&
                    addressModel.getDeliveryAvailable().equalsIgnoreCase("0")){
                selectButton.setVisibility(GONE);
                warningLayout.setVisibility(VISIBLE);
            }else{
                warningLayout.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(addressModel.getDeliveryAvailable()) &&
                    addressModel.getDeliveryAvailable().equalsIgnoreCase("0")){
                selectButton.setVisibility(GONE);
            }else{
                selectButton.setVisibility(VISIBLE);
            }

            DebugLog.Logger.logError("Address", "selectedAddressModel - " + selectedAddressModel);
            DebugLog.Logger.logError("Address", "addressModel - " + addressModel);
            // With no selected address, the button keeps the look it already had. When the ids are
            // equal the button is filled and reads "Selected"; otherwise it is outlined and reads
            // "Select". If the bound id is null, equals throws, the exception is swallowed and the
            // look stays unchanged.
            if (selectedAddressModel != null) {
                DebugLog.Logger.logError("Address", "selectedAddressModel id - " + selectedAddressModel.getDeliveryAddressId());
                DebugLog.Logger.logError("Address", "addressModel id - " + addressModel.getDeliveryAddressId());
                try {
                    if (addressModel.getDeliveryAddressId().equals(selectedAddressModel.getDeliveryAddressId())) {
                        AppUtil.setBackgroundDrawable(activity, selectButton, R.drawable.rectangle_app_color_fill);
                        selectButton.setTextColor(activity.getResources().getColor(R.color.white));
                        selectButton.setText("Selected");
                    } else {
                        AppUtil.setBackgroundDrawable(activity, selectButton, R.drawable.signup_drawable);
                        selectButton.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        selectButton.setText("Select");
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Inflates with attachToRoot false so the row gets the container's layout params but is added
     * only after its text is set.
     */
    private void addAddressLine(LayoutInflater inflater, LinearLayout container, int viewId,
                                String addressVal) {
        if (addressVal != null && !addressVal.isEmpty()) {
            TextView addressTxtView = (TextView) inflater.
                    inflate(viewId, container, false);
            addressTxtView.setText(addressVal);
            container.addView(addressTxtView);
        }
    }


    /**
     * The result code passed to setResult comes from AppConstants.requestCode, so the caller's
     * onActivityResult must check for that value.
     */
    private void finishWithResult(Activity activity) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(AppConstants.addressModelKey, addressModel);
        activity.setResult(AppConstants.requestCode, returnIntent);
        activity.finish();
    }

    public void setChangeTextListener(OnClickListener clickListener) {
        selectButton.setOnClickListener(clickListener);
    }

    public void setAddressDetailListener(final Activity activity) {
        // Registering a listener also makes the container clickable, so taps on it stop here
        // instead of reaching views behind it.
        addressDetailsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the address details are consumed without any action
            }
        });
    }

    /**
     * Assumes the title container is a LinearLayout placed directly in a RelativeLayout;
     * setLayoutParams applies the new margins and requests a new layout.
     */
    public void setLeftRightMargin(int margin) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.address_title_container);
        RelativeLayout.LayoutParams relLayoutParam = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        relLayoutParam.leftMargin = margin;
        relLayoutParam.rightMargin = margin;
        layout.setLayoutParams(relLayoutParam);
    }


}
