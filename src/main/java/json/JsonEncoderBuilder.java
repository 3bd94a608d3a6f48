package json;

import com.google.firebase.encoders.EncodingException;

import j3.a_2;
import j3.c_2;
import j3.d_2;
import j3.e_2;
import j3.f_2;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import k3.b_2;

/**
 * Collects per-class encoders for the JSON encoder. A class sits in only one of the two maps, and
 * the later registration wins.
 */
public final class JsonEncoderBuilder implements b_2<JsonEncoderBuilder> {
  private static final c_2<Object> throwingEncoder =
      (o, e) -> {
        throwUnknownType(o, e);
      };

  private static final e_2<String> stringEncoder =
      (value, ctx) -> encodeString((String) value, ctx);

  private static final e_2<Boolean> booleanEncoder =
      (value, ctx) -> encodeBoolean((Boolean) value, ctx);
  private static final DateEncoder dateEncoder = new DateEncoder();

  private final Map<Class<?>, c_2<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, e_2<?>> valueEncoders = new HashMap<>();
  /**
   * Used for types with no registered encoder. By default it throws EncodingException naming the
   * class.
   */
  private c_2<Object> fallbackEncoder = throwingEncoder;
  private boolean ignoreNullValues = false;

  private static void throwUnknownType(Object o, d_2 e) {
    throw new EncodingException(
        "Couldn't find encoder for type " + o.getClass().getCanonicalName());
  }

  @Override
  public <T> JsonEncoderBuilder a(
      Class<T> clazz, c_2<? super T> encoder) {
    objectEncoders.put(clazz, encoder);
    // Dropping the value encoder keeps a class from being found in both maps.
    valueEncoders.remove(clazz);
    return this;
  }

  public <T> JsonEncoderBuilder registerValueEncoder(
      Class<T> clazz, e_2<? super T> encoder) {
    valueEncoders.put(clazz, encoder);
    // Dropping the object encoder keeps a class from being found in both maps.
    objectEncoders.remove(clazz);
    return this;
  }

  private static void encodeString(String value, f_2 ctx)
      throws IOException {
    ctx.c(value);
  }

  private static void encodeBoolean(Boolean value, f_2 ctx)
      throws IOException {
    ctx.d(value);
  }

  private static final class DateEncoder implements e_2<Date> {
    private static final DateFormat formatter;

    @Override
    public void a(Date date, f_2 out)
        throws IOException {
      out.c(formatter.format(date));
    }

    static {
      // Locale.US keeps digits and separators fixed on any device. Output is always UTC with a
      // literal trailing Z.
      formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
  }



  public a_2 build() {
    return new a_2() {
      @Override
      public void a(Object obj, Writer writer)
          throws IOException {
        // Each encode call builds a fresh JsonWriter over the builder's current maps and settings.
        JsonWriter jsonWriter =
            new JsonWriter(
                writer,
                objectEncoders,
                valueEncoders,
                fallbackEncoder,
                ignoreNullValues);

        jsonWriter.writeObject(obj, false);
        jsonWriter.finish();
      }
    };
  }

  public JsonEncoderBuilder configure(k3.a_2 config) {
    config.a(this);
    return this;
  }

  @SuppressWarnings("unused")
  public JsonEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
    this.ignoreNullValues = ignoreNullValues;
    return this;
  }

    /**
     * String, Boolean and Date start as value encoders. A later a() call for one of these classes
     * replaces it.
     */
    public JsonEncoderBuilder() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }
}
