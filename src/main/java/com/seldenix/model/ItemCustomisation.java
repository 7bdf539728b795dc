/*
 * Describes one customisation: a key that serves as its Labeled title, a display label, an on/off
 * flag, a list of PromoCode options and an Order held as the selected option, all set with no
 * checks.
 */
package com.seldenix.model;

import com.seldenix.callback.Labeled;
import com.seldenix.model.order.Order;
import com.seldenix.model.order.PromoCode;

import java.io.Serializable;
import java.util.List;

public class ItemCustomisation implements Labeled, Serializable {
    private String key;
    private String label;
    private boolean selected;

    private Order selectedOption;
    private List<PromoCode> options;

    public Order getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(Order selectedOption) {
        this.selectedOption = selectedOption;
    }

    public List<PromoCode> getOptions() {
        return options;
    }

    public void setOptions(List<PromoCode> options) {
        this.options = options;
    }

    /**
     * Reads the selected field, so enabled and selected are one flag here.
     */
    public boolean isEnabled() {
        return selected;
    }

    public void setEnabled(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The title comes from key, not label, and is null until setKey runs.
     */
    @Override
    public String getTitle() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
