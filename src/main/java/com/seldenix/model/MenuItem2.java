/*
 * Represents a menu entry read from JSON by Gson, each @Expose field taking the key named in its
 * @SerializedName. amount, baseAmount, quantity, key, selected and expanded carry no @Expose, so a
 * Gson built with excludeFieldsWithoutExposeAnnotation leaves them at their defaults. variants,
 * template and items are lists of MenuItem2, so one entry can hold a whole tree of entries.
 * Prices, tax and flags stay strings, so callers parse them.
 */
package com.seldenix.model;

import com.seldenix.callback.Labeled;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuItem2 implements Labeled, Serializable {
    /**
     * amount and baseAmount start as the string "0" rather than null, so a read before any set
     * still yields a number-like value.
     */
    private String amount = "0";
    private String baseAmount = "0";
    /**
     * Starts at zero; setQuantity has no bounds check, so negative or huge counts are stored as
     * given.
     */
    private int quantity = 0;
    /**
     * No method here assigns key, so getTitle returns null unless deserialization fills it.
     */
    private String key;
    private boolean selected = false;
    private boolean expanded = false;
    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "itemName")
    @Expose
    private String itemName;
    @SerializedName(value = "description")
    @Expose
    private String description;
    @SerializedName(value = "image")
    @Expose
    private String image;
    @SerializedName(value = "mrp")
    @Expose
    private String mrp;
    @SerializedName(value = "sp")
    @Expose
    private String sp;
    @SerializedName(value = "tax")
    @Expose
    private String tax;
    @SerializedName(value = "vegNonvegBoth")
    @Expose
    private String vegNonvegBoth;
    @SerializedName(value = "parentId")
    @Expose
    private String parentId;
    @SerializedName(value = "templateId")
    @Expose
    private String templateId;
    /**
     * Each nested list is null when its JSON key is absent, so callers check before iterating.
     */
    @SerializedName(value = "variants")
    @Expose
    private List<MenuItem2> variants;
    @SerializedName(value = "template")
    @Expose
    private List<MenuItem2> template;
    @SerializedName(value = "items")
    @Expose
    private List<MenuItem2> items;
    /**
     * An int, so a missing variant_count key leaves 0 rather than null.
     */
    @SerializedName(value = "variant_count")
    @Expose
    private int variantCount;
    @SerializedName(value = "sectionName")
    @Expose
    private String sectionName;
    @SerializedName(value = "variantsAvailable")
    @Expose
    private String variantsAvailable;
    @SerializedName(value = "templates")
    @Expose
    private List<TemplateConfig> templates;
    @SerializedName(value = "availableFlag")
    @Expose
    private String availableFlag;
    @SerializedName(value = "start_time")
    @Expose
    private String startTime;

    @SerializedName(value = "viewType")
    @Expose
    private String viewType;

    @SerializedName(value = "avgRating")
    @Expose
    private String avgRating;

    @SerializedName(value = "wizardSteps")
    @Expose
    private List<WizardTemplate> wizardSteps;

    public String getAvgRating() {
        return avgRating;
    }

    public List<WizardTemplate> getWizardSteps() {
        return wizardSteps;
    }

    public String getViewType() {
        return viewType;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getAvailableFlag() {
        return availableFlag;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<TemplateConfig> getTemplates() {
        return templates;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Stores the text as given; nothing keeps amount in step with baseAmount, sp or quantity.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBaseAmount() {
        return baseAmount;
    }

    public String getVariantsAvailable() {
        return variantsAvailable;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getVariantCount() {
        return variantCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<MenuItem2> getItems() {
        return items;
    }

    public List<MenuItem2> getTemplate() {
        return template;
    }

    /**
     * Replaces the list reference, so the caller's list is shared, not copied.
     */
    public void setTemplate(List<MenuItem2> template) {
        this.template = template;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public List<MenuItem2> getVariants() {
        return variants;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getVegNonvegBoth() {
        return vegNonvegBoth;
    }

    /**
     * The Labeled title comes from key, not itemName, so an item built from JSON reports null
     * unless key was filled.
     */
    @Override
    public String getTitle() {
        return key;
    }
}
