package com.seldenix.fragment;

import android.support.design.widget.BottomSheetDialogFragment;

import com.seldenix.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The pick of the wizard step in progress, shared by WizardFragment and WizardFragment2 and
 * written by the option rows: the chosen item and the toppings ticked with it.
 */
public abstract class SelectionState extends BottomSheetDialogFragment {

    /**
     * Set by the option adapter for the step in progress; null means nothing chosen yet.
     */
    public MenuItem2 selectedItem = null;

    /**
     * The toppings ticked for the step currently shown.
     */
    public List<MenuItem2> selectedToppings = new ArrayList<>();
}
