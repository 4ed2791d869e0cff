/*
 * Read-only child record that Gson fills from JSON, with the birthday as a Joda LocalDate, the
 * last-modified stamp as a Joda DateTime and the gender decoded through the Gender enum's adapter.
 * No setters are declared, so code outside the class can set fields only by reflection, as Gson
 * does. Equality, hashing and the text form use all six fields, including id and lastModified.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ChildDto {

    @SerializedName("name")
    private String name = null;

    @SerializedName("birthday")
    private org.joda.time.LocalDate birthday = null;

    @SerializedName("gender")
    private Gender gender = null;

    /**
     * Kept as a plain Integer; nothing in this class limits its range or format.
     */
    @SerializedName("favoriteColor")
    private Integer favoriteColor = null;

    @SerializedName("id")
    private String id = null;

    @SerializedName("last_modified")
    private org.joda.time.DateTime lastModified = null;

    public String getName() {
        return name;
    }

    public org.joda.time.LocalDate getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public Integer getFavoriteColor() {
        return favoriteColor;
    }

    public String getId() {
        return id;
    }

    public org.joda.time.DateTime getLastModified() {
        return lastModified;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Matches every field, so a record and a later copy with a new last_modified are unequal
        // even when the id and all other data agree.
        ChildDto kidResult = (ChildDto) o;
        return Objects.equals(this.name, kidResult.name) &&
                Objects.equals(this.birthday, kidResult.birthday) &&
                Objects.equals(this.gender, kidResult.gender) &&
                Objects.equals(this.favoriteColor, kidResult.favoriteColor) &&
                Objects.equals(this.id, kidResult.id) &&
                Objects.equals(this.lastModified, kidResult.lastModified);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, birthday, gender, favoriteColor, id, lastModified);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class KidResult {\n");

        sb.append("    name: ").append(arg(name)).append("\n");
        sb.append("    birthday: ").append(arg(birthday)).append("\n");
        sb.append("    gender: ").append(arg(gender)).append("\n");
        sb.append("    favoriteColor: ").append(arg(favoriteColor)).append("\n");
        sb.append("    id: ").append(arg(id)).append("\n");
        sb.append("    lastModified: ").append(arg(lastModified)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null becomes the word null, and a multi-line value gets four spaces after each line break so
     * that it nests inside the block.
     */
    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");

    }
}
