/*
 * One row for either screen. The constructor is chosen by the third argument's type, Bitmap for a
 * contact and Drawable for an app, and that choice decides which fields are set and which stay
 * null.
 */
package com.alnorio.flashalerts.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One row of the contacts or apps screen. status holds the literals "yes" and "no", which the
 * adapters compare with ==.
 */
public class ListItem {
    /**
     * getName and getAppName both read this field, so either works on a row of either kind.
     */
    private String name;
    private String number;
    private Bitmap photo;
    private String packageName;
    private Drawable icon;
    private String status;

    /**
     * A literal null as the third argument would match both constructors and not compile, so
     * callers pass a typed value.
     */
    public ListItem(String name, String number, Bitmap photo, String status) {
        this.name = name;
        this.number = number;
        this.photo = photo;
        this.status = status;
    }

    public ListItem(String appName, String packageName, Drawable icon, String status) {
        this.name = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getAppName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
