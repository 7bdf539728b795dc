/*
 * Final checkout step for an order made from an uploaded file, whose FileResponse arrives in the
 * arguments. The user picks delivery or pick-up, an address returned by the address selector
 * through onActivityResult, and, when the upload reports slots, a delivery slot from a bottom
 * sheet. The fields orderType, address, selectedSlot, selectedSlotTime and slotReady are shared:
 * updateCtaLabel turns them into the button text, and the checkout click applies the same order of
 * checks, slot first, then address, then placeOrder. A status of 1 from the order call shows a
 * success sheet whose dismissal finishes the activity.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.R;
import com.seldenix.base.AppConstants;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DialogUtils;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.DeliveryAddress;
import com.seldenix.response.BaseResponse;
import com.seldenix.response.FileResponse;
import com.seldenix.model.order.SlotDay;
import com.seldenix.model.order.TimeSlot;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaceOrderFragment extends BaseFragment {

    private Activity activity;
    private View rootView;
    private LinearLayout checkoutLayout,deliveryLayout,pickupLayout,loadingLayout,displayLayout,slotParentLayout;
    private AppPreferences session;
    private TextView ctaText,addressText,changeDeliveryText,changeSlotText,slotText;
    /**
     * Read from the "upload_model" argument; while null the checkout click does nothing.
     */
    private FileResponse uploadModel = null;
    /**
     * Set only by onActivityResult; while null a delivery order cannot reach placeOrder.
     */
    private DeliveryAddress address = null;
    private ImageView image;
    private CardView imageCard, outerDeliveryCard;
    // "1" = delivery, "2" = pick-up
    private String orderType = "1";
    private ImageView deliveryTick, pickupTick;
    /**
     * Click codes that selectOrderType maps to the string orderType values "1" and "2".
     */
    private final int deliveryType = 1;
    private final int pickupType = 2;
    /**
     * Day and time are set together by the slot picker and stay null until a slot is chosen.
     */
    private SlotDay selectedSlot;
    private TimeSlot selectedSlotTime;

    /**
     * Built by renderDetails and shown in the confirmation dialog after a delivery address is
     * picked.
     */
    private String deliveryNote = "";

    // false while the order still needs a delivery slot to be picked
    private boolean slotReady = true;
    private boolean dialogShown = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new AppPreferences(getActivity());
        // Runs before onCreateView, so uploadModel is known by the time renderDetails runs.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.place_order_fragment_layout, container, false);
        bindViews();
        // Comes after bindViews because it writes to views bound there.
        renderDetails();
        return rootView;
    }

    private void bindViews() {
        slotParentLayout = rootView.findViewById(R.id.slot_parent_ll);
        slotText = rootView.findViewById(R.id.slot_txt);
        changeSlotText = rootView.findViewById(R.id.change_slot_txt);
        addressText = rootView.findViewById(R.id.outer_delivery_txt);
        outerDeliveryCard = rootView.findViewById(R.id.outer_delivery_card);
        deliveryTick = rootView.findViewById(R.id.delivery_tick_img);
        pickupTick = rootView.findViewById(R.id.pickup_tick_img);
        deliveryLayout = rootView.findViewById(R.id.delivery_ll);
        pickupLayout = rootView.findViewById(R.id.pickup_ll);
        displayLayout = rootView.findViewById(R.id.display_ll);
        ctaText = rootView.findViewById(R.id.order_cta_txt);
        imageCard = rootView.findViewById(R.id.img_card);
        image = rootView.findViewById(R.id.img);
        changeDeliveryText = rootView.findViewById(R.id.delivery_change_txt);
        checkoutLayout = rootView.findViewById(R.id.checkout_ll);
        loadingLayout = rootView.findViewById(R.id.gif_ll);
        changeDeliveryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current address so the selector can start from it; the choice comes
                // back through onActivityResult.
                NavigationHelper.openAddressSelectorWithAddress(activity, true, address);
            }
        });
        changeSlotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSlotPicker();
            }
        });
        deliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOrderType(deliveryType);
            }
        });
        pickupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOrderType(pickupType);
            }
        });
        checkoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Priority: a pending slot opens the picker, then a delivery order with no address
                // opens the address selector, and only then is the order placed. Example: delivery
                // with slots offered and nothing chosen opens the picker; after a slot is chosen,
                // the next click opens the address selector; a pick-up order skips the address
                // check.
                if (uploadModel == null) return;
                Logger.logError("PlaceOrder","currentOrderType - "+orderType);
                Logger.logError("PlaceOrder","currentAddressModel - "+address);
                if (!slotReady){
                    openSlotPicker();
                }else if (orderType.equals("1") && address == null){
                    NavigationHelper.openAddressSelectorWithAddress(activity, true, address);
                }else {
                    placeOrder();
                }
            }
        });
        displayLayout.setVisibility(View.GONE);
        // Shows the placeholder text, since no slot can have been chosen yet at bind time.
        updateSlotText();
    }

    /**
     * Example: a slot named Morning from 9 AM to 11 AM on day D reads "D Morning (9 AM - 11 AM)";
     * if either part is null the placeholder text is shown instead.
     */
    private void updateSlotText() {
        if (selectedSlot!=null && selectedSlotTime!=null) {
            slotText.setText(selectedSlot.getDate()+" "+selectedSlotTime.getSlotName()+" (" + selectedSlotTime.getStartDisplayName() + " - " + selectedSlotTime.getEndDisplayName()+")");
        }else{
            slotText.setText("No delivery slot selected");
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without an "upload_model" argument uploadModel stays null, and renderDetails then
            // hides the slot section.
            uploadModel = (FileResponse) bundle.getSerializable("upload_model");
        }
    }

    /**
     * Delivery shows the address card and pick-up hides it; each branch swaps the tick and
     * highlight between the two options and refreshes the button label. Any other code only logs
     * and leaves state unchanged.
     */
    private void selectOrderType(int type) {
        Logger.logError("PlaceOrder", "handleCustomRadios");
        if (type == deliveryType) {
            this.orderType = "1";
            Logger.logError("PlaceOrder", "handleCustomRadios DELIVERY_CHECK");
            deliveryLayout.setBackgroundColor(Color.parseColor("#3309AC63"));
            deliveryTick.setVisibility(View.VISIBLE);
            pickupTick.setVisibility(View.INVISIBLE);
            pickupLayout.setBackgroundColor(Color.WHITE);
            outerDeliveryCard.setVisibility(View.VISIBLE);
            updateCtaLabel();
        } else if (type == pickupType) {
            this.orderType = "2";
            Logger.logError("PlaceOrder", "handleCustomRadios PICK_UP_CHECK");
            pickupLayout.setBackgroundColor(Color.parseColor("#3309AC63"));
            pickupTick.setVisibility(View.VISIBLE);
            deliveryTick.setVisibility(View.INVISIBLE);
            deliveryLayout.setBackgroundColor(Color.WHITE);
            outerDeliveryCard.setVisibility(View.GONE);
            updateCtaLabel();
        } else {
            Logger.logError("CartType", "handleCustomRadios else");
        }
    }

    private void renderDetails() {
        // Without an upload model the image card keeps its layout visibility; with one it is shown
        // only when a file URL exists.
        if (uploadModel != null) {
            if (!TextUtils.isEmpty(uploadModel.getFileURL())) {
                imageCard.setVisibility(View.VISIBLE);
                Picasso.get().load(uploadModel.getFileURL()).into(image);
            } else {
                imageCard.setVisibility(View.GONE);
            }
        }
        // With a radius of, say, 5, the note reads "more than 5 KMs from the outlet"; without a
        // radius it uses the generic wording.
        if (TextUtils.isEmpty(session.getBusiness().getOnlineDeliveryRadius())){
            deliveryNote = "If your location of delivery is not reachable by the outlet then outlet has right to reject/cancel " +
                    "the order. In case of digital payments, refund will be initiated which will take 7-10 working days to get " +
                    "credited back to your account/card used.";
        }else{
            deliveryNote = "If your location of delivery is more than "+session.getBusiness().getOnlineDeliveryRadius()+" KMs from the outlet then " +
                    "outlet has right to reject/cancel the order. In case of digital payments, refund will be initiated which " +
                    "will take 7-10 working days to get credited back to your account/card used.";
        }
        // Only the exact value "1" shows the slot section and clears slotReady, so checkout then
        // requires a slot; otherwise slotReady keeps its true default.
        if (uploadModel != null && !TextUtils.isEmpty(uploadModel.getSlotsAvailable()) && uploadModel.getSlotsAvailable().equals("1")){
            slotParentLayout.setVisibility(View.VISIBLE);
            slotReady = false;
        }else{
            slotParentLayout.setVisibility(View.GONE);
        }
        // Runs after slotReady is settled so the first label already reflects a required slot.
        updateCtaLabel();
    }

    /**
     * Reached only from the checkout click after its checks, so a delivery order has an address
     * here. Pick-up sends "-1" in place of an address id, and the slot date and slot id go as
     * empty strings when no slot was chosen.
     */
    private void placeOrder() {
        if (!AppUtil.checkInternet(activity, true, false)) {return;}
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitClient.createApi().placeOrderApi(session.getContact().getContactId(), session.getContact().getContactMappingId(), session.getBusiness().getId(),
                session.getContact().getToken(), uploadModel.getFileName(), orderType,
                orderType.equals("2") ? "-1" : address.getDeliveryAddressId(), selectedSlot!=null?selectedSlot.getDate():"", selectedSlotTime!=null?selectedSlotTime.getSlotId():"").enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        loadingLayout.setVisibility(View.GONE);
                        // Non-successful HTTP responses only hide the loading layout with no
                        // message; a successful one with a status other than 1 shows the server's
                        // message as a toast.
                        if (response != null && response.isSuccessful()) {
                            if (response.body().getStatus() == 1) {
                                showSuccessSheet("Order Placed Successfully");
                            } else {
                                AppUtil.showToast(activity, response.body().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtil.showToast(activity, "Something went wrong. Please try again!");
                    }
                });

    }

    /**
     * For delivery a pending slot outranks a missing address: with slotReady false and nothing
     * picked the label asks for a slot, otherwise it asks for an address until one is set. Pick-up
     * always maps to the place-order label.
     */
    private void updateCtaLabel() {
        if (orderType.equals("1")){
            if (!slotReady && selectedSlotTime==null && selectedSlot==null){
                setCtaLabel(3);
            }else if (address != null){
                setCtaLabel(1);
            }else{
                setCtaLabel(2);
            }
        }else if (orderType.equals("2")){
            setCtaLabel(1);
        }
    }

    /**
     * Codes 1 to 3 map to place order, select address and select slot; any other code leaves the
     * text unchanged.
     */
    private void setCtaLabel(int code) {
        if (code == 1) {
            ctaText.setText("Place Order");
        }else if (code == 2) {
            ctaText.setText("Select Delivery Address");
        }else if (code == 3) {
            ctaText.setText("Select Delivery Slot");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a result whose resultCode equals AppConstants.requestCode and that carries the
        // address extra.
        if (resultCode == AppConstants.requestCode && data.hasExtra(AppConstants.addressModelKey)) {
            DeliveryAddress model = (DeliveryAddress) data.getSerializableExtra(AppConstants.addressModelKey);
            Logger.logError("PlaceOrder","RES:: addressModel - "+model);
            if (model != null) {
                this.address = model;
                // The label is refreshed as soon as the address is stored, so the button stops
                // asking for an address.
                updateCtaLabel();
                addressText.setText(address.getAddressLine1() + ", " + address.getLocality());
                // The delivery note is confirmed only in delivery mode; a pick-up order stores the
                // address without a dialog.
                if (orderType.equals("1")) {
                    DialogUtils.showDeliveryConfirmDialog(activity, deliveryNote, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialogShown = true;
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * The sheet cannot be cancelled, so its dismiss listener, which finishes the activity, ends
     * the flow. An exception while creating or showing it is caught and ignored, leaving this
     * screen in place.
     */
    private void showSuccessSheet(String msg) {
        try {
            SuccessSheetFragment bottomSheet = SuccessSheetFragment.newInstance(msg);
            bottomSheet.setCancelable(false);
            bottomSheet.setDismissListener(new SuccessSheetFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    activity.finish();
                }
            });
            bottomSheet.show(getFragmentManager(), "successSheet");
        }catch (Exception e){

        }
    }

    private void openSlotPicker() {
        // Hands the upload's slot data to the picker; the sheet is made non-cancellable below, so
        // back presses and outside taps do not close it.
        SlotSelectorSheetFragment bottomSheet = SlotSelectorSheetFragment.newInstance(uploadModel.getSlotAvailable(), "", 2);
        bottomSheet.setListener(new SlotSelectorSheetFragment.SlotSelectListener() {
            @Override
            public void onSlotSelected(SlotDay day, TimeSlot time){
                // Day and time are stored together and slotReady is set, which unblocks checkout;
                // the slot text and button label are then refreshed to match.
                selectedSlot = day;
                selectedSlotTime = time;
                slotReady = true;
                updateSlotText();
                updateCtaLabel();
            }

            @Override
            public void onSubmitted() {

            }


        });
        bottomSheet.setCancelable(false);
        bottomSheet.show(getFragmentManager(), "slotSheet");

    }
}
