/*
 * Maps the two gender constants to and from their JSON strings through a Gson adapter bound by the
 * JsonAdapter annotation. Reading looks the string up with fromValue, and writing emits getValue.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

@JsonAdapter(Gender.GenderAdapter.class)
public enum Gender {

    MALE("MALE"),

    FEMALE("FEMALE");
    private String value;

    private Gender(String value) {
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
     * Case-sensitive scan over every constant: "FEMALE" yields FEMALE, while "Female" or any other
     * text yields null rather than an exception.
     */
    public static Gender fromValue(String text) {
        for (Gender b : Gender.values()) {
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public static class GenderAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeGender(out, (Gender) value);
        }

        @Override
        public java.lang.Object read(JsonReader in) throws IOException {
            return readGender(in);
        }

        public void writeGender(JsonWriter out, Gender gender) throws IOException {
            out.value(gender.getValue());
        }

        /**
         * A JSON number is also accepted by nextString and returned as text, which matches no
         * constant and so reads as null.
         */
        public Gender readGender(JsonReader in) throws IOException {
            String gender = String.valueOf(in.nextString());
            return Gender.fromValue(gender);
        }
    }
}
