/*
 * Pairs a public index and label with a list of LocationModel options and the selected one. Both
 * start null, and nothing checks that the selected entry is in the list.
 */
package com.seldenix.model;

import java.util.List;

public class OptionGroup {
    public String label;
    public int index;
    private List<LocationModel> options;
    private LocationModel selected;

    public OptionGroup(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public LocationModel getSelected() {
        return selected;
    }

    public void setSelected(LocationModel selected) {
        this.selected = selected;
    }

    public List<LocationModel> getOptions() {
        return options;
    }

    public void setOptions(List<LocationModel> options) {
        this.options = options;
    }
}
