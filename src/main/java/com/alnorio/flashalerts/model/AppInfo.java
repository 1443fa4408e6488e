/*
 * Holds display data for one app: package name, label, an icon as a Drawable or a Bitmap, version,
 * category, summary, detail and a selection flag. Every field is public, so callers may read or
 * write the fields directly instead of using the accessors.
 */
package com.alnorio.flashalerts.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppInfo {
    public String packageName;
    public String label;
    /**
     * Stays null until setIcon is called; the bitmap field is a separate image slot.
     */
    public Drawable icon = null;
    public Bitmap bitmap;
    public String versionName;
    public String category;
    public String summary;
    /**
     * This is a boxed Boolean that starts false; assigning null later would make unboxing it
     * throw.
     */
    public Boolean selected = false;
    public String detail;

    public Drawable getIcon() {
        return this.icon;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIcon(Drawable appicon) {
        this.icon = appicon;
    }

    public void setPackageName(String values) {
        this.packageName = values;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setSummary(String values) {
        this.summary = values;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setLabel(String values) {
        this.label = values;
    }

    public String getLabel() {
        return this.label;
    }

    public void setDetail(String values) {
        this.detail = values;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setVersionName(String values) {
        this.versionName = values;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setCategory(String values) {
        this.category = values;
    }

    public String getVersionName() {
        return this.versionName;
    }
}
