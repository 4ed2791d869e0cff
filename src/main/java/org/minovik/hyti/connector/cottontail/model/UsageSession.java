/*
 * Holds one usage session record whose fields Gson maps to and from the snake_case JSON keys named
 * in each SerializedName, such as session_id and duration_in_ms. Setters store one field and
 * return the same object so calls can be chained. equals, hashCode and toString all walk the same
 * six fields, so two sessions whose fields match, nulls included, compare equal, hash alike and
 * print alike.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

public class UsageSession {
    @com.google.gson.annotations.SerializedName("session_id")
    private String sessionId = null;

    @com.google.gson.annotations.SerializedName("app_id")
    private String appId = null;

    @com.google.gson.annotations.SerializedName("device_id")
    private String deviceId = null;

    @com.google.gson.annotations.SerializedName("start")
    private org.joda.time.DateTime start = null;

    /**
     * A boxed Long, so a session with no duration stays null rather than reading as 0.
     */
    @com.google.gson.annotations.SerializedName("duration_in_ms")
    private Long durationInMs = null;

    @com.google.gson.annotations.SerializedName("last_modified")
    private org.joda.time.DateTime lastModified = null;

    /**
     * Returns this so setters chain, e.g. new
     * UsageSession().setSessionId("s1").setDurationInMs(1500L) yields one object with both fields
     * set.
     */
    public UsageSession setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public UsageSession setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public UsageSession setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public UsageSession setStart(org.joda.time.DateTime start) {
        this.start = start;
        return this;
    }

    public org.joda.time.DateTime getStart() {
        return start;
    }

    public UsageSession setDurationInMs(Long durationInMs) {
        this.durationInMs = durationInMs;
        return this;
    }

    public Long getDurationInMs() {
        return durationInMs;
    }

    public org.joda.time.DateTime getLastModified() {
        return lastModified;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            // Comparing getClass instead of using instanceof means a subclass instance never
            // equals a UsageSession, which keeps equals symmetric.
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                UsageSession usageSession = (UsageSession) o;
                // Objects.equals counts two nulls as equal, so two sessions built with no fields
                // set are equal; the && chain stops at the first field that differs.
                result = Objects.equals(sessionId, usageSession.sessionId) && Objects.equals(appId, usageSession.appId) && Objects.equals(deviceId, usageSession.deviceId) && Objects.equals(start, usageSession.start) && Objects.equals(durationInMs, usageSession.durationInMs) && Objects.equals(lastModified, usageSession.lastModified);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal sessions get equal hashes as HashMap
        // and HashSet require.
        return Objects.hash(sessionId, appId, deviceId, start, durationInMs, lastModified);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class UsageSession {\n");
        builder.append("    sessionId: ").append(formatValue(sessionId)).append("\n");
        builder.append("    appId: ").append(formatValue(appId)).append("\n");
        builder.append("    deviceId: ").append(formatValue(deviceId)).append("\n");
        builder.append("    start: ").append(formatValue(start)).append("\n");
        builder.append("    durationInMs: ").append(formatValue(durationInMs)).append("\n");
        builder.append("    lastModified: ").append(formatValue(lastModified)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String formatValue(Object o) {
        // Null prints as the text "null"; otherwise every line after the first is indented four
        // spaces so a multi-line value stays nested under its field label, e.g. "a\nb" becomes
        // "a\n    b".
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
