/*
 * Gson adapter that reads and writes Joda DateTime as ISO 8601 text, with JSON null mapped to a
 * null value in both directions. Reading accepts a bare date or a date with a time. Writing always
 * prints the full date-time with milliseconds and offset, so a value read from a bare date is
 * written back in the longer form.
 */
package org.minovik.hyti.connector.cottontail;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

class DateTimeTypeAdapter extends TypeAdapter {
    private final DateTimeFormatter parser = ISODateTimeFormat.dateOptionalTimeParser();
    /**
     * dateTime() prints the full form, so output is stable whatever form the input had.
     */
    private final DateTimeFormatter printer = ISODateTimeFormat.dateTime();

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        writeDateTime(writer, (DateTime) value);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readDateTime(reader);
    }

    public void writeDateTime(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String dateTimeString = printer.print(value);
            out.value(dateTimeString);
        }
    }

    public DateTime readDateTime(JsonReader in) throws IOException {
        DateTime dateTime = null;
        // Any non-null token is read with nextString, so a number is taken as its text, while an
        // object or array makes nextString throw.
        switch (in.peek()) {
            case NULL:
                in.nextNull();
                break;
            default:
                String dateTimeString = in.nextString();
                // Text Joda cannot parse throws IllegalArgumentException, which escapes read and
                // fails the whole Gson conversion.
                dateTime = parser.parseDateTime(dateTimeString);
                break;
        }
        return dateTime;
    }
}
