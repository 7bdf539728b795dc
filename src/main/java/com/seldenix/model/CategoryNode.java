/*
 * Holds a category's status, name, code, title and subtitle strings plus a list of MenuItem2
 * children, each set through plain setters with no checks, so any field may be null.
 */
package com.seldenix.model;

import java.io.Serializable;
import java.util.List;

public class CategoryNode implements Serializable {
    private String status;
    private String name;
    private String code;
    private List<MenuItem2> children;
    private String title;
    private String subtitle;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<MenuItem2> getChildren() {
        return children;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes made through either
     * reference show through getChildren.
     */
    public void setChildren(List<MenuItem2> children) {
        this.children = children;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
