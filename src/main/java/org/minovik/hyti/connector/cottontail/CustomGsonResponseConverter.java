/*
 * Turns a response body into T by reading the whole body as text and parsing it with Gson for the
 * given type; if Gson throws JsonParseException, the text itself is returned instead.
 */
package org.minovik.hyti.connector.cottontail;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class CustomGsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    CustomGsonResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(ResponseBody body) throws IOException {
        // The body can be read only once, so it is kept as a string and the fallback can reuse it.
        String json = body.string();
        try {
            T result = gson.fromJson(json, type);
            return result;
        } catch (JsonParseException ignored) {
            // Not valid JSON: hand back the raw body text
            Object result = json;
            // This cast is unchecked and only holds when T is String, which is the only type the
            // factory hands to this converter.
            return (T) result;
        }
    }
}
