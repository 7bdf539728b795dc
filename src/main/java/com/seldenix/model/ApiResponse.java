/*
 * Carries the result of a request: a numeric status code and a message, set together by the
 * constructor, plus optional payloads (location lists, one location, a delivery address). Payloads
 * stay null until assigned.
 */
package com.seldenix.model;

import java.util.ArrayList;
import java.util.List;

public class ApiResponse {
    /**
     * Declared as the concrete ArrayList type, so its setter accepts only an ArrayList, not any
     * List.
     */
    private ArrayList<Location2> locations;
    private Location2 location;
    private List<LocationModel> locationModels;
    public int statusCode;
    private DeliveryAddress deliveryAddress;
    public String message;
    public ApiResponse(int statusCode,String message){
        this.statusCode = statusCode;
        this.message = message;
    }

    public List<LocationModel> getLocationModels() {
        return locationModels;
    }

    public void setLocationModels(List<LocationModel> locationModels) {
        this.locationModels = locationModels;
    }

    public ArrayList<Location2> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Location2> locations) {
        this.locations = locations;
    }

    /**
     * No setter exists in this class for location or deliveryAddress, so these getters return null
     * unless the fields are filled some other way.
     */
    public Location2 getLocation() {
        return location;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }
}
