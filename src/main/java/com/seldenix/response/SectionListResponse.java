/*
 * Adds the list of MenuSection under "sectionList" to the base status and message; it is null if
 * the key is absent.
 */
package com.seldenix.response;

import com.seldenix.model.MenuSection;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SectionListResponse extends BaseResponse implements Serializable{

    @SerializedName("sectionList")
    @Expose
    private List<MenuSection> sectionList;

   public List<MenuSection> getSectionList() {
        return sectionList;
    }
}
