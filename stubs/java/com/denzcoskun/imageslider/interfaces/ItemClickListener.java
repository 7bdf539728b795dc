/*
 * Stand-in for com.denzcoskun.imageslider.interfaces.ItemClickListener (denzcoskun ImageSlideshow
 * library, not served by any registry here): told the position of the slide that was tapped.
 */
package com.denzcoskun.imageslider.interfaces;

public interface ItemClickListener {
    void onItemSelected(int position);
}
