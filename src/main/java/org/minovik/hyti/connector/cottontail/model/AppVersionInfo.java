/*
 * Holds an app version record that Gson fills from snake-case JSON keys such as version_code and
 * update_type, and exposes the version code and update type through getters. Equality, hashing and
 * the text form all cover the same four fields, so two records read from identical JSON compare
 * equal and hash alike.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    @SerializedName("version_code")
    private Integer versionCode = null;

    @SerializedName("version_name")
    private String versionName = null;

    @SerializedName("update_type")
    private UpdateType updateType = null;

    @SerializedName("last_modified")
    private org.joda.time.DateTime lastModified = null;

    public Integer getVersionCode() {
        return versionCode;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    /**
     * Compares all four fields with Objects.equals, so a null on both sides counts as a match. The
     * getClass check means an instance of a subclass never equals a plain instance.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppVersionInfo that = (AppVersionInfo) o;
        return Objects.equals(this.versionCode, that.versionCode) &&
                Objects.equals(this.versionName, that.versionName) &&
                Objects.equals(this.updateType, that.updateType) &&
                Objects.equals(this.lastModified, that.lastModified);
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionCode, versionName, updateType, lastModified);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class AndroidAppVersionInfo {\n");

        sb.append("    versionCode: ").append(arg(versionCode)).append("\n");
        sb.append("    versionName: ").append(arg(versionName)).append("\n");
        sb.append("    updateType: ").append(arg(updateType)).append("\n");
        sb.append("    lastModified: ").append(arg(lastModified)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Renders null as the word null and indents the later lines of a multi-line value by four
     * spaces, so "a\nb" prints as "a\n    b" inside the block.
     */
    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");

    }
}
