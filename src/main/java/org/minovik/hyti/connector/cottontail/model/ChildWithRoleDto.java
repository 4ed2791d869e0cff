/*
 * Carries a child's data plus a relation to that child. Chained setters fill every field except
 * lastModified and relationOther, which have no setter and get values only by reflective reading
 * such as Gson's. The relation travels as a plain string through ChildRole's adapter, with
 * relation_other beside it in the JSON. Equality and hashing cover all eight fields.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ChildWithRoleDto {

    @SerializedName("name")
    private String name = null;

    @SerializedName("birthday")
    private org.joda.time.LocalDate birthday = null;

    @SerializedName("gender")
    private Gender gender = null;

    @SerializedName("favoriteColor")
    private Integer favoriteColor = null;

    @SerializedName("id")
    private String id = null;

    @SerializedName("last_modified")
    private org.joda.time.DateTime lastModified = null;

    /**
     * Serialized through ChildRole.RelationAdapter, so MOM appears as "MOM" in JSON and an
     * unrecognized string read back becomes null.
     */
    @SerializedName("relation")
    private ChildRole relation = null;

    /**
     * Free text stored beside relation. No code in this class links the two; each is kept and
     * compared independently.
     */
    @SerializedName("relation_other")
    private String relationOther = null;

    public ChildWithRoleDto setName(String name) {
        this.name = name;
        return this;
    }

    public ChildWithRoleDto setBirthday(org.joda.time.LocalDate birthday) {
        this.birthday = birthday;
        return this;
    }

    public ChildWithRoleDto setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public ChildWithRoleDto setFavoriteColor(Integer favoriteColor) {
        this.favoriteColor = favoriteColor;
        return this;
    }

    public ChildWithRoleDto setId(String id) {
        this.id = id;
        return this;
    }

    public ChildWithRoleDto setRelation(ChildRole relation) {
        this.relation = relation;
        return this;
    }

    /**
     * Compares all eight fields, so two instances with the same id but different relation values
     * are unequal.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChildWithRoleDto that = (ChildWithRoleDto) o;
        return Objects.equals(this.name, that.name) &&
                Objects.equals(this.birthday, that.birthday) &&
                Objects.equals(this.gender, that.gender) &&
                Objects.equals(this.favoriteColor, that.favoriteColor) &&
                Objects.equals(this.id, that.id) &&
                Objects.equals(this.lastModified, that.lastModified) &&
                Objects.equals(this.relation, that.relation) &&
                Objects.equals(this.relationOther, that.relationOther);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, birthday, gender, favoriteColor, id, lastModified, relation, relationOther);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class KidCreation {\n");

        sb.append("    name: ").append(arg(name)).append("\n");
        sb.append("    birthday: ").append(arg(birthday)).append("\n");
        sb.append("    gender: ").append(arg(gender)).append("\n");
        sb.append("    favoriteColor: ").append(arg(favoriteColor)).append("\n");
        sb.append("    id: ").append(arg(id)).append("\n");
        sb.append("    lastModified: ").append(arg(lastModified)).append("\n");
        sb.append("    relation: ").append(arg(relation)).append("\n");
        sb.append("    relationOther: ").append(arg(relationOther)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null prints as the word null, and each line break in a nested value is followed by four
     * spaces of indent.
     */
    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");

    }
}
