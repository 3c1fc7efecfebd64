/*
 * Retrofit converter factory that uses the given Gson to turn replies into objects and request
 * values into bodies, except for String. Retrofit asks for a converter per method type. The
 * returned lambdas then run on each call and reuse the TypeAdapter looked up when they were made.
 */
package com.seltanex.timehut.network.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for the API. Unlike a plain Gson converter, a String travels as plain text both
 * ways: a String @Part or @Body is sent as its text (not as a quoted JSON string), and a String
 * reply is the body's text as is.
 */
public class GsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            // The raw text is returned, so a JSON reply reaches a String callback unparsed, quotes
            // included.
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        // The adapter is looked up once per type, not once per reply.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) value -> {
            try {
                return adapter.read(gson.newJsonReader(value.charStream()));
            } finally {
                value.close();
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            // Sent as text/plain, so the value abc goes out as abc rather than as "abc".
            return (Converter<String, RequestBody>) value -> RequestBody.create(TEXT, value);
        }
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return (Converter<Object, RequestBody>) value -> {
            Buffer buffer = new Buffer();
            // Encodes as UTF-8 into an in-memory buffer, so the body is complete bytes before it
            // is sent.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the writer into the buffer; reading before this could give an empty
            // or cut body.
            jsonWriter.close();
            return RequestBody.create(JSON, buffer.readByteString());
        };
    }
}
