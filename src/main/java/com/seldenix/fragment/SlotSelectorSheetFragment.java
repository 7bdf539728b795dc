/*
 * Bottom sheet for picking a day and a time slot from a list of SlotDay passed in the arguments.
 * The date spinner fills the time spinner, and the two spinner listeners store selectedSlot and
 * selectedTime, which the select button reads. In mode 1 the choice is sent to the server for
 * orderId and reported through onSubmitted; in mode 2 it goes straight back through onSlotSelected
 * with no network call. Callers create it with newInstance and call setListener before showing it.
 */
package com.seldenix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldenix.R;
import com.seldenix.adapter.SpinnerLocationAdapter;
import com.seldenix.adapter.SpinnerOptionAdapter;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog.Logger;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.response.BaseResponse;
import com.seldenix.model.order.SlotDay;
import com.seldenix.model.order.TimeSlot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SlotSelectorSheetFragment extends BottomSheetDialogFragment {

    private View rootView;
    private Activity activity;
    private AppPreferences sessionManager;

    private TextView cancelButton, selectButton;
    private ProgressDialog progressDialog;
    private Spinner dateSpinner, timeSpinner;

    private List<SlotDay> slotDetails;
    private SpinnerOptionAdapter dateAdapter;
    private SpinnerLocationAdapter timeAdapter;
    private SlotSelectorSheetFragment.SlotSelectListener listener;
    private SlotDay selectedSlot;
    private TimeSlot selectedTime;
    private String orderId = "";
    /**
     * 1 means submit to the server, 2 means return the choice to the listener. It stays 1 if the
     * sheet is created without arguments.
     */
    private int type = 1;

    public SlotSelectorSheetFragment() {

    }

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or the cast throws.
     */
    public static SlotSelectorSheetFragment newInstance(List<SlotDay> data, String orderId, int type) {
        SlotSelectorSheetFragment fragment = new SlotSelectorSheetFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("slot_detail", (Serializable) data);
        arguments.putString("orderId", orderId);
        arguments.putInt("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The listener lives only in this field, not in the arguments bundle.
     */
    public void setListener(SlotSelectorSheetFragment.SlotSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sessionManager = new AppPreferences(activity);

        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
            orderId = arguments.getString("orderId");
            // Unchecked cast back to the list stored by newInstance; a missing key leaves
            // slotDetails null.
            slotDetails = (List<SlotDay>) arguments.getSerializable("slot_detail");
        }

        Logger.logError("SlotSelectorSheetFragment", "slotDetailsModelList - " + slotDetails);
        Logger.logError("SlotSelectorSheetFragment", "orderId - " + orderId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slot_selector_sheet_layout, container, false);

        initViews();

        return rootView;

    }

    private void initViews() {

        cancelButton = (TextView) rootView.findViewById(R.id.cancel_txt);
        selectButton = (TextView) rootView.findViewById(R.id.select_txt);
        dateSpinner = (Spinner) rootView.findViewById(R.id.date_spinner);
        timeSpinner = (Spinner) rootView.findViewById(R.id.time_spinner);

        // The date adapter is created even when slotDetails is null or empty.
        dateAdapter = new SpinnerOptionAdapter(activity, R.layout.spinner_text_guest, slotDetails, getActivity().getResources());
        dateSpinner.setAdapter(dateAdapter);
        // The time spinner is pre-filled from the first day only when there is at least one day;
        // otherwise it stays without an adapter until a day is selected.
        if ((slotDetails != null) && (!slotDetails.isEmpty())) {
            timeAdapter = new SpinnerLocationAdapter(activity, R.layout.spinner_text_guest, slotDetails.get(0).getSlots(), getActivity().getResources());
            timeSpinner.setAdapter(timeAdapter);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the "-1" placeholder slot that the date listener inserts for days
                // without slots. A null selectedTime passes this check and is left to the type
                // branches.
                if ((selectedTime != null) && (!TextUtils.isEmpty(selectedTime.getSlotId()))) {
                    if (selectedTime.getSlotId().equals("-1")) {
                        AppUtil.showToast(activity, "Please choose valid slot");
                        return;
                    }
                }

                // Type 1 leaves the dismissal to submitSlot, after the server accepts. Type 2
                // dismisses at once after calling the listener. Any other type does nothing.
                if (type == 1) {
                    submitSlot();
                } else if (type == 2) {
                    if (listener != null) {
                        listener.onSlotSelected(selectedSlot, selectedTime);
                    }
                    dismiss();
                }
            }
        });

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // When the day has no slots, a single placeholder with id "-1" and the text "No
                // Slots Available" is shown. This keeps the time spinner from being empty and lets
                // the select button reject it.
                SlotDay slotDay = (SlotDay) parent.getItemAtPosition(position);
                if (slotDay != null) {
                    selectedSlot = slotDay;
                    if (selectedSlot.getSlots().isEmpty()) {
                        List<TimeSlot> list = new ArrayList<>();
                        TimeSlot timeSlot = new TimeSlot();
                        timeSlot.setSlotId("-1");
                        timeSlot.setSlotName("No Slots Available");
                        timeSlot.setEndDisplayName("");
                        timeSlot.setStartDisplayName("");
                        timeSlot.setEndHours("");
                        timeSlot.setStartHours("");
                        list.add(timeSlot);
                        timeAdapter = new SpinnerLocationAdapter(activity, R.layout.spinner_text_guest, list, getActivity().getResources());
                    } else {
                        timeAdapter = new SpinnerLocationAdapter(activity, R.layout.spinner_text_guest, selectedSlot.getSlots(), getActivity().getResources());
                    }
                    // Replacing the adapter makes the time spinner select its first item, which
                    // updates selectedTime through the listener below.
                    timeSpinner.setAdapter(timeAdapter);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TimeSlot timeSlot = (TimeSlot) parent.getItemAtPosition(position);
                if (timeSlot != null) {
                    selectedTime = timeSlot;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Requires both a day and a time. Offline, it stops before the blocking progress dialog
     * appears. The request sends the stored contact id, token, business id and phone together with
     * orderId, the day's date and the slot id.
     */
    private void submitSlot() {
        if (selectedSlot == null || selectedTime == null) {
            AppUtil.showToast(activity, "Please choose valid slot");
            return;
        }
        if (!AppUtil.checkInternet(activity, true, false)) {
            return;
        }
        progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait..", false);
        progressDialog.show();
        Call<BaseResponse> response = RetrofitClient.createApi().setSlotApi(sessionManager.getContact().getContactId(),
                sessionManager.getContact().getToken(), sessionManager.getBusiness().getId(),
                sessionManager.getContact().getPhone(), orderId, selectedSlot.getDate(), selectedTime.getSlotId());
        response.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                progressDialog.dismiss();
                BaseResponse model;
                // Only an HTTP success whose body has status 1 notifies the listener and closes
                // the sheet. Any other outcome leaves the sheet open once the progress dialog is
                // gone.
                if (response != null && response.isSuccessful()) {
                    model = response.body();
                    if (model.getStatus() == 1) {
                        if (listener != null) {
                            listener.onSubmitted();
                        }
                        dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable error) {
                // On a network failure only the dialog is closed, so the user can retry from the
                // same sheet.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * onSubmitted fires in type 1 after the server accepts the slot; onSlotSelected fires in type
     * 2 with the current selections.
     */
    public interface SlotSelectListener {
        void onSubmitted();

        void onSlotSelected(SlotDay slotDay, TimeSlot time);
    }

    /**
     * Applies the app's bottom-sheet style to the dialog this fragment creates.
     */
    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

}
