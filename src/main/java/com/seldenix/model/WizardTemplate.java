/*
 * Links a wizard to a pizza template id and a customisation template id, with the CTA key's text
 * and a header name, all read from JSON.
 */
package com.seldenix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WizardTemplate implements Serializable {
    @Expose
    @SerializedName("pizzaTemplateId")
    private String pizzaTemplateId;
    @Expose
    @SerializedName("customisationTemplateId")
    private String customisationTemplateId;
    @Expose
    @SerializedName("CTA")
    private String cta;
    @Expose
    @SerializedName("headerName")
    private String headerName;

    public String getPizzaTemplateId() {
        return pizzaTemplateId;
    }

    public String getCustomisationTemplateId() {
        return customisationTemplateId;
    }

    public String getCta() {
        return cta;
    }

    public String getHeaderName() {
        return headerName;
    }

    /**
     * The only setter here, so headerName can change after parsing while the ids and cta stay as
     * read.
     */
    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}
