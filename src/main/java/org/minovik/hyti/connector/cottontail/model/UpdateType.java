/*
 * Enumerates the two update kinds that AppVersionInfo reads from update_type. A Gson adapter bound
 * by the JsonAdapter annotation writes each constant's string and reads strings back through
 * fromValue.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

@JsonAdapter(UpdateType.UpdateTypeAdapter.class)
public enum UpdateType {

    MANDATORY("MANDATORY"),

    RECOMMENDED("RECOMMENDED");

    private String value;

    private UpdateType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Case-sensitive lookup over every constant: "MANDATORY" yields MANDATORY, and any other
     * spelling yields null, so an unknown update type reads as absent.
     */
    public static UpdateType fromValue(String text) {
        for (UpdateType b : UpdateType.values()) {
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public static class UpdateTypeAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeUpdateType(out, (UpdateType) value);
        }

        @Override
        public java.lang.Object read(JsonReader in) throws IOException {
            return readUpdateType(in);
        }

        /**
         * Writes the constant's value string, so RECOMMENDED becomes the JSON string
         * "RECOMMENDED".
         */
        public void writeUpdateType(JsonWriter out, UpdateType type) throws IOException {
            out.value(type.getValue());
        }

        public UpdateType readUpdateType(JsonReader in) throws IOException {
            String updateType = String.valueOf(in.nextString());
            return UpdateType.fromValue(updateType);
        }
    }
}
