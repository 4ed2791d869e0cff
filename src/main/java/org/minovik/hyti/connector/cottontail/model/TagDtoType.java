/*
 * Enumerates the two tag types and converts them to and from JSON strings through a Gson adapter
 * bound by the JsonAdapter annotation. The adapter writes getValue and reads through fromValue.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

@JsonAdapter(TagDtoType.ActivityTypeAdapter.class)
public enum TagDtoType {

    CLASS("CLASS"),

    RECESS("RECESS");
    private String value;

    private TagDtoType(String value) {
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
     * Case-sensitive scan over every constant: "RECESS" yields RECESS, while "recess" or an
     * unknown string yields null instead of throwing.
     */
    public static TagDtoType fromValue(String text) {
        for (TagDtoType b : TagDtoType.values()) {
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public static class ActivityTypeAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeActivityType(out, (TagDtoType) value);
        }

        @Override
        public java.lang.Object read(JsonReader in) throws IOException {
            return readActivityType(in);
        }

        public void writeActivityType(JsonWriter out, TagDtoType activityType) throws IOException {
            out.value(activityType.getValue());
        }

        /**
         * nextString also consumes a JSON number as its text, which matches no constant and yields
         * null.
         */
        public TagDtoType readActivityType(JsonReader in) throws IOException {
            String activityType = String.valueOf(in.nextString());
            return TagDtoType.fromValue(activityType);
        }
    }

}
