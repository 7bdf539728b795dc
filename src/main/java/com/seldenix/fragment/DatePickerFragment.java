/*
 * Date picker dialog that opens on the year, month and day passed in its arguments and reports the
 * chosen date to a listener set by the caller. Unless the new flow is enabled, dates before today
 * cannot be picked.
 */
package com.seldenix.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DatePickerFragment extends DialogFragment {

    DatePickerDialog.OnDateSetListener listener;
    private int year, month, day;
    private boolean newFlow = false;
    /**
     * Must be called before the dialog is built, because onCreateDialog passes the listener to
     * DatePickerDialog once.
     */
    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;

    }
    @SuppressLint("NewApi")
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The arguments must not be null. The month follows DatePickerDialog's zero-based
        // numbering, so March is 2.
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }
    /**
     * Recreated by the system, the picker has lost its listener and flow, so it closes; the user
     * opens it again from the field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       DatePickerDialog datePickerDialog =  new DatePickerDialog(getActivity(), listener, year, month, day);
       if(!isNewFlow()){
           // The minimum is one second before the current time, so only today and later dates can
           // be chosen.
           datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
       }
       return datePickerDialog;
       }

    public boolean isNewFlow() {
        return newFlow;
    }

    public void setNewFlow(boolean newFlow) {
        this.newFlow = newFlow;
    }
}
