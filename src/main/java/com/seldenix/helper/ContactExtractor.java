/*
 * Pulls a UserProfile out of API response wrappers and returns null when the wrapper or its rows
 * are missing or, for listings, empty.
 */
package com.seldenix.helper;

import com.seldenix.model.UserProfile;
import com.seldenix.response.DeliveryAddressResponse;
import com.seldenix.response.ListingResponse;

public class ContactExtractor {
    public static UserProfile extractContact(DeliveryAddressResponse contactModel) {
        if (contactModel != null && contactModel.getRows() != null) {
            return contactModel.getRows();
        }
        return null;
    }

    public static UserProfile extractFirstContact(ListingResponse contactModel) {
        if (contactModel != null && contactModel.getRows() != null && !contactModel.getRows().isEmpty()) {
            // Only the first row is taken, cast to UserProfile.
            return (UserProfile) contactModel.getRows().get(0);
        }
        return null;
    }
}
