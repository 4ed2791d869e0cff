/*
 * Holds five Long values keyed user, kid, app, usage and carrots in JSON, with getters that use
 * longer Java names for the first three. The text form prints the JSON key names rather than the
 * field names. Equality and hashing cover all five values.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class EntityTypeChangeInfo {

    /**
     * Bound to the key "user" rather than the field name. Renaming the field keeps the JSON form,
     * but changing the annotation changes which key is read.
     */
    @SerializedName("user")
    private Long userId = null;

    @SerializedName("kid")
    private Long kidId = null;

    @SerializedName("app")
    private Long appId = null;

    @SerializedName("usage")
    private Long usage = null;

    @SerializedName("carrots")
    private Long carrots = null;

    public Long getUserId() {
        return userId;
    }

    public Long getKidId() {
        return kidId;
    }

    public Long getAppId() {
        return appId;
    }

    public Long getUsage() {
        return usage;
    }

    public Long getCarrots() {
        return carrots;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EntityTypeChangeInfo that = (EntityTypeChangeInfo) o;
        return Objects.equals(this.userId, that.userId) &&
                Objects.equals(this.kidId, that.kidId) &&
                Objects.equals(this.appId, that.appId) &&
                Objects.equals(this.usage, that.usage) &&
                Objects.equals(this.carrots, that.carrots);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, kidId, appId, usage, carrots);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class EntityTypeChangeInfo {\n");

        // Labels use the JSON keys, so "user: 5" in a log means getUserId returned 5.
        sb.append("    user: ").append(arg(userId)).append("\n");
        sb.append("    kid: ").append(arg(kidId)).append("\n");
        sb.append("    app: ").append(arg(appId)).append("\n");
        sb.append("    usage: ").append(arg(usage)).append("\n");
        sb.append("    carrots: ").append(arg(carrots)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null prints as the word null; a multi-line value is indented four spaces after each line
     * break.
     */
    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");


    }
}
