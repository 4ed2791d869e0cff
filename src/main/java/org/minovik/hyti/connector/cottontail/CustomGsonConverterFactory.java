/*
 * Retrofit converter factory built around one Gson instance. Request bodies, and responses of any
 * type other than String, go to the stock Gson converter factory. String responses go to
 * CustomGsonResponseConverter, which returns the raw text when Gson cannot parse it. Both paths
 * share the same Gson, so its date format and Joda adapters apply in each direction.
 */
package org.minovik.hyti.connector.cottontail;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class CustomGsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final GsonConverterFactory delegate;

    public static CustomGsonConverterFactory create(Gson gson) {
        return new CustomGsonConverterFactory(gson);
    }

    private CustomGsonConverterFactory(Gson gson) {
        // Fails here so that neither the delegate nor a response converter can be created without
        // a Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        delegate = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // String responses may be plain text, so they get a lenient converter
        return type.equals(String.class)
                ? new CustomGsonResponseConverter<>(gson, type)
                : delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        // Request bodies are always encoded as JSON by the delegate, with no lenient fallback.
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
