/*
 * Collects the editable child fields (name, birthday, gender and favorite color) through chained
 * setters that each return this. Gson writes them under the same JSON keys that ChildDto reads. It
 * carries no id or timestamp, so equality and hashing look only at those four values. Fields never
 * set stay null, and Gson's default configuration leaves null fields out when writing, so unset
 * values are simply absent from the JSON.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ChildDtoBuilder {

    @SerializedName("name")
    private String name = null;

    @SerializedName("birthday")
    private org.joda.time.LocalDate birthday = null;

    @SerializedName("gender")
    private Gender gender = null;

    @SerializedName("favoriteColor")
    private Integer favoriteColor = null;

    public ChildDtoBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ChildDtoBuilder setBirthday(org.joda.time.LocalDate birthday) {
        this.birthday = birthday;
        return this;
    }

    public ChildDtoBuilder setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public ChildDtoBuilder setFavoriteColor(Integer favoriteColor) {
        this.favoriteColor = favoriteColor;
        return this;
    }

    /**
     * Two instances built with the same four values are equal, even if their setters were called
     * in a different order.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChildDtoBuilder that = (ChildDtoBuilder) o;
        return Objects.equals(this.name, that.name) &&
                Objects.equals(this.birthday, that.birthday) &&
                Objects.equals(this.gender, that.gender) &&
                Objects.equals(this.favoriteColor, that.favoriteColor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, birthday, gender, favoriteColor);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class KidUpdate {\n");

        sb.append("    name: ").append(arg(name)).append("\n");
        sb.append("    birthday: ").append(arg(birthday)).append("\n");
        sb.append("    gender: ").append(arg(gender)).append("\n");
        sb.append("    favoriteColor: ").append(arg(favoriteColor)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");

    }
}
