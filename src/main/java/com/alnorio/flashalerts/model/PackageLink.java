/*
 * Gson-mapped pair of a package name and a link, also Java-serializable.
 */
package com.alnorio.flashalerts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageLink implements Serializable {

    @Expose
    @SerializedName("packageName")
    public String packageName;

    @Expose
    @SerializedName("link")
    public String link;

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }
}
