/*
 * Builds the type and label pair that ResultItem also carries, through chained setters that return
 * this, for Gson to write under the JSON keys type and label. Two instances are equal when both
 * values match, with null matching null.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class TagDto {

    @SerializedName("type")
    private TagDtoType type = null;

    @SerializedName("label")
    private String label = null;

    public TagDto setType(TagDtoType type) {
        this.type = type;
        return this;
    }

    public TagDto setLabel(String label) {
        this.label = label;
        return this;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TagDto that = (TagDto) o;
        return Objects.equals(this.type, that.type) &&
                Objects.equals(this.label, that.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, label);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class KidAppRelationCreation {\n");

        sb.append("    type: ").append(arg(type)).append("\n");
        sb.append("    label: ").append(arg(label)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null prints as the word null; each line break in a nested value is followed by four spaces.
     */
    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");

    }
}
