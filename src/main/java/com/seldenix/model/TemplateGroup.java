/*
 * Links a templateId from JSON to the MenuItem2 list under the template key; both are read-only
 * and null when their keys are absent.
 */
package com.seldenix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TemplateGroup implements Serializable {
    @Expose
    @SerializedName("template")
    private List<MenuItem2> template;
    @Expose
    @SerializedName("templateId")
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public List<MenuItem2> getTemplate() {
        return template;
    }
}
