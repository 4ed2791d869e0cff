/*
 * Pairs a feedback text with a user id, which Gson maps to the JSON keys feedback and user_id. Its
 * setters return void, so unlike the other models they cannot be chained; equals, hashCode and
 * toString use both fields.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

public class UserFeedback {
    @com.google.gson.annotations.SerializedName("feedback")
    private String feedback = null;

    @com.google.gson.annotations.SerializedName("user_id")
    private String userId = null;

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                UserFeedback userFeedback = (UserFeedback) o;
                // Both the text and the user id must match; two nulls count as equal.
                result = Objects.equals(feedback, userFeedback.feedback) && Objects.equals(userId, userFeedback.userId);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(feedback, userId);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class UserFeedback {\n");
        builder.append("    feedback: ").append(formatValue(feedback)).append("\n");
        builder.append("    userId: ").append(formatValue(userId)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String formatValue(Object o) {
        // Prints null as "null" and indents every line after the first by four spaces to keep
        // multi-line feedback nested.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
