/*
 * Stand-in for com.denzcoskun.imageslider.models.SlideModel (denzcoskun ImageSlideshow library,
 * not served by any registry here). Only what the app uses: one slide, given by its image URL.
 */
package com.denzcoskun.imageslider.models;

public class SlideModel {
    private final String imageUrl;

    public SlideModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
