/*
 * Returns its key as the Labeled title, so getTitle gives null until setKey has been called.
 */
package com.seldenix.model;

import com.seldenix.callback.Labeled;

import java.util.ArrayList;

public class Cart implements Labeled {
    private String key;
    private ArrayList<MenuItem2> cartItems = new ArrayList<>();

    public Cart() {
    }

    @Override
    public String getTitle() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
