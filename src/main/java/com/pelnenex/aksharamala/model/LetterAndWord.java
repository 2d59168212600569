/*
 * A Gson-mapped group entry in which each field reads the JSON key named in its SerializedName,
 * and Expose marks all five fields for a Gson set up to honour that annotation. The items key
 * nests a list of Letters, so parsing one entry builds its letters along with their word lists.
 */
package com.pelnenex.aksharamala.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LetterAndWord {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    @SerializedName("secondTitle")
    @Expose
    private String secondTitle;

    /**
     * The field is a boxed Integer, so a missing priority key yields null, and unboxing it to int
     * would throw a NullPointerException.
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @SerializedName("priority")
    @Expose
    private Integer priority;
    /**
     * This stays null until it is set or until the JSON supplies items, so callers must check for
     * null before iterating.
     */
    @SerializedName("items")
    @Expose
    private List<Letters> items = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Letters> getItems() {
        return items;
    }

    public void setItems(List<Letters> items) {
        this.items = items;
    }

    /**
     * Items is printed through List.toString, which calls toString on each Letters element;
     * Letters has no override of its own, so each element shows as a class name and hash.
     */
    @Override
    public String toString() {
        return "LetterAndWord{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", secondTitle='" + secondTitle + '\'' +
                ", priority=" + priority +
                ", items=" + items +
                '}';
    }
}
