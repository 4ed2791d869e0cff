/*
 * Wraps one ChildRole under the JSON key relation, so {"relation":"DAD"} reads into an instance
 * holding DAD through ChildRole's adapter. No accessors are declared; the value surfaces only
 * through equals, hashCode and toString.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class KidRelation {

    @SerializedName("relation")
    private ChildRole relation = null;

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        KidRelation that = (KidRelation) o;
        return Objects.equals(this.relation, that.relation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(relation);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class KidRelation {\n");

        sb.append("    relation: ").append(arg(relation)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");

    }
}
