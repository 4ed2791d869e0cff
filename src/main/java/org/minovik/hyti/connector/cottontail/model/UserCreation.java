/*
 * Carries the data for creating a user, with Gson mapping each field to the JSON key named in its
 * SerializedName (username, email, phone, gender, role, pin, password). Setters return the same
 * object so a caller can chain the fields it fills; fields never set stay null. equals, hashCode
 * and toString each cover all seven fields in the same order.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

public class UserCreation {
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

    @com.google.gson.annotations.SerializedName("password")
    private String password = null;

    /**
     * Returns this for chaining, e.g. new
     * UserCreation().setUsername("u").setEmail("e").setPassword("p").
     */
    public UserCreation setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public UserCreation setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserCreation setRole(String role) {
        this.role = role;
        return this;
    }

    public UserCreation setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public UserCreation setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            // getClass comparison means only an object of exactly this class can be equal, never a
            // subclass.
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                UserCreation userCreation = (UserCreation) o;
                // All seven fields must match for equality; Objects.equals makes a null field
                // equal only to a null field.
                result = Objects.equals(username, userCreation.username) && Objects.equals(email, userCreation.email) && Objects.equals(phone, userCreation.phone) && Objects.equals(gender, userCreation.gender) && Objects.equals(role, userCreation.role) && Objects.equals(pin, userCreation.pin) && Objects.equals(password, userCreation.password);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, keeping equal objects on equal hashes.
        return Objects.hash(username, email, phone, gender, role, pin, password);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class UserCreation {\n");
        builder.append("    username: ").append(formatValue(username)).append("\n");
        builder.append("    email: ").append(formatValue(email)).append("\n");
        builder.append("    phone: ").append(formatValue(phone)).append("\n");
        builder.append("    gender: ").append(formatValue(gender)).append("\n");
        builder.append("    role: ").append(formatValue(role)).append("\n");
        builder.append("    pin: ").append(formatValue(pin)).append("\n");
        builder.append("    password: ").append(formatValue(password)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String formatValue(Object o) {
        // Turns null into "null" and indents continuation lines by four spaces, so "x\ny" prints
        // as "x\n    y" inside the block.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
