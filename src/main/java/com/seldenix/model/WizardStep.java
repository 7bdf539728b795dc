/*
 * Holds one wizard step's name, label, hint, kind and entered value as strings, plus the
 * WizardTemplate it uses. Each field has a plain getter and setter with no checks, so any may be
 * null until set.
 */
package com.seldenix.model;

import java.io.Serializable;

public class WizardStep implements Serializable {
    private String name;
    private String label;
    private String hint;
    /**
     * Kind: the most items a step may take (WizardFragment2 reads it).
     */
    private String kind;
    private WizardTemplate template;

    private String value;

    public WizardTemplate getTemplate() {
        return template;
    }

    public void setTemplate(WizardTemplate template) {
        this.template = template;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Stored as a string, so a caller reading it as a count must parse it and handle text that is
     * not numeric.
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
