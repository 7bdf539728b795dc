/*
 * Placeholder Labeled that holds no state and whose title is always null.
 */
package com.seldenix.model;

import com.seldenix.callback.Labeled;

public class NullItem implements Labeled {
    @Override
    public String getTitle() {
        return null;
    }
}
