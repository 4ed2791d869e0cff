/*
 * Lists a person's relation to a child and maps each constant to and from its JSON string through
 * a Gson adapter bound by the JsonAdapter annotation. Writing emits the constant's value string;
 * reading takes the next JSON token as a string and looks it up with fromValue.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

@JsonAdapter(ChildRole.RelationAdapter.class)
public enum ChildRole {

    MOM("MOM"),

    DAD("DAD"),

    GRANDPA("GRANDPA"),

    GRANDMA("GRANDMA"),

    SISTER("SISTER"),

    BROTHER("BROTHER"),

    AUNT("AUNT"),

    UNCLE("UNCLE"),

    BABYSITTER("BABYSITTER"),

    OTHER("OTHER");

    private String value;

    private ChildRole(String value) {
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
     * Scans every constant with a case-sensitive match, so "MOM" yields MOM, while "mom" or an
     * unknown word yields null instead of throwing.
     */
    public static ChildRole fromValue(String text) {
        for (ChildRole b : ChildRole.values()) {
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public static class RelationAdapter extends TypeAdapter {

        @Override
        public void write(JsonWriter out, java.lang.Object value) throws IOException {
            writeRelation(out, (ChildRole) value);
        }

        @Override
        public java.lang.Object read(JsonReader in) throws IOException {
            return readRelation(in);
        }

        public void writeRelation(JsonWriter out, ChildRole relation) throws IOException {
            out.value(relation.getValue());
        }

        /**
         * nextString also accepts a JSON number and returns its text, so 3 becomes "3", which
         * matches no constant and reads as null.
         */
        public ChildRole readRelation(JsonReader in) throws IOException {
            String relation = String.valueOf(in.nextString());
            return ChildRole.fromValue(relation);
        }
    }
}
