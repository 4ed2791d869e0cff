/*
 * Builds a set of user changes for sending as JSON under the keys username, email, phone, gender,
 * role and pin. Each setter stores one field and returns the same object, so a caller sets only
 * the fields it wants changed, e.g. new UserUpdate().setEmail("e").setPin("p"), leaving the other
 * four null. With Gson's default settings null fields are left out of the JSON it writes. equals,
 * hashCode and toString cover all six fields.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

public class UserUpdate {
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

    public UserUpdate setUsername(String username) {
        this.username = username;
        return this;
    }

    public UserUpdate setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserUpdate setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Takes the Gender model type rather than a string, so only values of that type can be set.
     */
    public UserUpdate setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public UserUpdate setRole(String role) {
        this.role = role;
        return this;
    }

    public UserUpdate setPin(String pin) {
        this.pin = pin;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            // Only an object of exactly this class can be equal, since subclasses fail the
            // getClass check.
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                UserUpdate userUpdate = (UserUpdate) o;
                // All six fields must match; a field left null matches only another null.
                result = Objects.equals(username, userUpdate.username) && Objects.equals(email, userUpdate.email) && Objects.equals(phone, userUpdate.phone) && Objects.equals(gender, userUpdate.gender) && Objects.equals(role, userUpdate.role) && Objects.equals(pin, userUpdate.pin);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals compares.
        return Objects.hash(username, email, phone, gender, role, pin);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class UserUpdate {\n");
        builder.append("    username: ").append(formatValue(username)).append("\n");
        builder.append("    email: ").append(formatValue(email)).append("\n");
        builder.append("    phone: ").append(formatValue(phone)).append("\n");
        builder.append("    gender: ").append(formatValue(gender)).append("\n");
        builder.append("    role: ").append(formatValue(role)).append("\n");
        builder.append("    pin: ").append(formatValue(pin)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String formatValue(Object o) {
        // Prints null as "null" and indents continuation lines by four spaces so multi-line values
        // stay under their label.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
