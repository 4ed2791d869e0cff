/*
 * Read-only record that pairs a tag type and label with kid and app ids, held as strings, plus a
 * last-modified stamp, all filled by Gson. Getters exist only for type, label and appId; kidId and
 * lastModified still take part in equality, hashing and the text form, so two items that differ
 * only in lastModified are unequal.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ResultItem {

    /**
     * Decoded through TagDtoType's adapter: "CLASS" becomes CLASS, and an unrecognized string
     * becomes null.
     */
    @SerializedName("type")
    private TagDtoType type = null;

    @SerializedName("label")
    private String label = null;

    @SerializedName("kidId")
    private String kidId = null;

    @SerializedName("appId")
    private String appId = null;

    @SerializedName("last_modified")
    private org.joda.time.DateTime lastModified = null;

    public TagDtoType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ResultItem that = (ResultItem) o;
        return Objects.equals(this.type, that.type) &&
                Objects.equals(this.label, that.label) &&
                Objects.equals(this.kidId, that.kidId) &&
                Objects.equals(this.appId, that.appId) &&
                Objects.equals(this.lastModified, that.lastModified);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, label, kidId, appId, lastModified);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class KidAppRelationResult {\n");

        sb.append("    type: ").append(arg(type)).append("\n");
        sb.append("    label: ").append(arg(label)).append("\n");
        sb.append("    kidId: ").append(arg(kidId)).append("\n");
        sb.append("    appId: ").append(arg(appId)).append("\n");
        sb.append("    lastModified: ").append(arg(lastModified)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null prints as the word null; line breaks in nested values gain four spaces of indent.
     */
    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");

    }
}
