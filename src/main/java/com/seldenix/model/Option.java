/*
 * Holds a label, value and int priority fixed at construction; the constructor takes value first,
 * then label.
 */
package com.seldenix.model;

public class Option {
    private String label;
    private String value;
    private int priority;

    public Option(String value, String label, int priority) {
        this.value = value;
        this.priority = priority;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }
}
