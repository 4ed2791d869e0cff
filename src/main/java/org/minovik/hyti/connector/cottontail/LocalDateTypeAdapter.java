/*
 * Gson adapter that reads and writes Joda LocalDate as ISO yyyy-MM-dd text, with JSON null mapped
 * to a null value both ways. The same formatter is used in both directions, so a value it writes
 * can always be read back.
 */
package org.minovik.hyti.connector.cottontail;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

class LocalDateTypeAdapter extends TypeAdapter {
    /**
     * ISODateTimeFormat.date() covers only year, month and day, so input that carries a time part
     * is rejected when parsed.
     */
    private final DateTimeFormatter formatter = ISODateTimeFormat.date();

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        writeLocalDate(writer, (LocalDate) value);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readLocalDate(reader);
    }

    public void writeLocalDate(JsonWriter out, LocalDate value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String dateString = formatter.print(value);
            out.value(dateString);
        }
    }

    public LocalDate readLocalDate(JsonReader in) throws IOException {
        LocalDate localDate = null;
        // Any non-null token is read with nextString, so an object or array throws here rather
        // than being skipped.
        switch (in.peek()) {
            case NULL:
                in.nextNull();
                break;
            default:
                String dateString = in.nextString();
                // Malformed text throws IllegalArgumentException out of read.
                localDate = formatter.parseLocalDate(dateString);
                break;
        }
        return localDate;
    }
}
