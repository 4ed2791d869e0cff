/*
 * Holds a user as read back from JSON: the fields used when creating a user plus id and
 * last_modified, each mapped to its key by SerializedName. Values are read through getters. equals
 * and hashCode compare and hash the same eight fields, so two results are equal only when every
 * field matches, and toString prints them in declaration order.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

public class UserResult {
    @com.google.gson.annotations.SerializedName("username")
    private String username = null;

    @com.google.gson.annotations.SerializedName("email")
    private String email = null;

    @com.google.gson.annotations.SerializedName("phone")
    private String phone = null;

    @com.google.gson.annotations.SerializedName("gender")
    private Gender gender = null;

    @com.google.gson.annotations.SerializedName("role")
    private String role = null;

    @com.google.gson.annotations.SerializedName("pin")
    private String pin = null;

    /**
     * Filled from the JSON key "id"; stays null if the key is absent.
     */
    @com.google.gson.annotations.SerializedName("id")
    private String id = null;

    /**
     * lastModified keeps the DateTime type used by the other models.
     */
    @com.google.gson.annotations.SerializedName("last_modified")
    private org.joda.time.DateTime lastModified = null;

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getRole() {
        return role;
    }

    public String getPin() {
        return pin;
    }

    public String getId() {
        return id;
    }

    public org.joda.time.DateTime getLastModified() {
        return lastModified;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            // getClass comparison keeps subclass instances from ever equalling a UserResult.
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                UserResult userResult = (UserResult) o;
                // Fields are compared in declaration order and && stops at the first mismatch;
                // Objects.equals treats two nulls as equal, so two empty results are equal.
                result =
                        Objects.equals(username, userResult.username) &&
                                Objects.equals(email, userResult.email) &&
                                Objects.equals(phone, userResult.phone) &&
                                Objects.equals(gender, userResult.gender) &&
                                Objects.equals(role, userResult.role) &&
                                Objects.equals(pin, userResult.pin) &&
                                Objects.equals(id, userResult.id) &&
                                Objects.equals(lastModified, userResult.lastModified);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, as hash-based collections need.
        return Objects.hash(username, email, phone, gender, role, pin, id, lastModified);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class UserResult {\n");
        builder.append("    username: ").append(formatValue(username)).append("\n");
        builder.append("    email: ").append(formatValue(email)).append("\n");
        builder.append("    phone: ").append(formatValue(phone)).append("\n");
        builder.append("    gender: ").append(formatValue(gender)).append("\n");
        builder.append("    role: ").append(formatValue(role)).append("\n");
        builder.append("    pin: ").append(formatValue(pin)).append("\n");
        builder.append("    id: ").append(formatValue(id)).append("\n");
        builder.append("    lastModified: ").append(formatValue(lastModified)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String formatValue(Object o) {
        // Null becomes "null"; other values have each newline followed by four spaces, so "a\nb"
        // prints as "a\n    b" under its label.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
