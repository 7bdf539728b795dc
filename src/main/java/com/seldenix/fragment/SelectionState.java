package com.seldenix.fragment;

import com.seldenix.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The pick of a customisation step in progress: the chosen item and the toppings ticked with it,
 * the same pair WizardFragment and WizardFragment2 keep for their steps.
 */
public class SelectionState {

    public MenuItem2 selectedItem = null;
    public List<MenuItem2> selectedToppings = new ArrayList<>();
}
