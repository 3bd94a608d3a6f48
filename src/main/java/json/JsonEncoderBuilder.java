package json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Collects JSON encoders for each class and builds a DataEncoder from them. A class maps to either
 * an object encoder or a value encoder, never both, because each register method removes the class
 * from the other map. Each encode call creates a JsonWriter with the maps, the fallback and the
 * null setting, writes the root object and then finishes the writer. A type with no encoder goes
 * to the fallback, which by default throws EncodingException naming the class.
 */
public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {
  private static final ObjectEncoder<Object> throwingEncoder =
      (o, e) -> {
        throwUnknownType(o, e);
      };

  private static final ValueEncoder<String> stringEncoder =
      (value, ctx) -> encodeString(value, ctx);

  private static final ValueEncoder<Boolean> booleanEncoder =
      (value, ctx) -> encodeBoolean(value, ctx);
  private static final DateEncoder dateEncoder = new DateEncoder();

  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
  private ObjectEncoder<Object> fallbackEncoder = throwingEncoder;
  private boolean ignoreNullValues = false;

  private static void throwUnknownType(Object o, ObjectEncoderContext e) {
    throw new EncodingException(
        "Couldn't find encoder for type " + o.getClass().getCanonicalName());
  }

  @Override
  public <T> JsonEncoderBuilder registerEncoder(
      Class<T> clazz, ObjectEncoder<? super T> encoder) {
    // Registering replaces any earlier encoder for the same class.
    objectEncoders.put(clazz, encoder);
    valueEncoders.remove(clazz);
    return this;
  }

  public <T> JsonEncoderBuilder registerValueEncoder(
      Class<T> clazz, ValueEncoder<? super T> encoder) {
    valueEncoders.put(clazz, encoder);
    objectEncoders.remove(clazz);
    return this;
  }

  private static void encodeString(String value, ValueEncoderContext ctx)
      throws IOException {
    ctx.add(value);
  }

  private static void encodeBoolean(Boolean value, ValueEncoderContext ctx)
      throws IOException {
    ctx.add(value);
  }

  private static final class DateEncoder implements ValueEncoder<Date> {
    /**
     * One formatter, set up in the static block, serves every date encode.
     */
    private static final DateFormat formatter;

    @Override
    public void encode(Date date, ValueEncoderContext out)
        throws IOException {
      // Example: the epoch instant is written as 1970-01-01T00:00:00.000Z, always in UTC.
      out.add(formatter.format(date));
    }

    static {
      formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
  }



  public DataEncoder build() {
    return new DataEncoder() {
      @Override
      public void encode(Object obj, Writer writer)
          throws IOException {
        // Each call gets a new writer, so no writer state carries from one encode to the next.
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

  public JsonEncoderBuilder configure(Configurator config) {
    // The configurator receives this builder and can register encoders on it.
    config.configure(this);
    return this;
  }

  @SuppressWarnings("unused")
  public JsonEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
    // The flag is read on each encode, so a change here also affects encoders that were already
    // built.
    this.ignoreNullValues = ignoreNullValues;
    return this;
  }

    /**
     * String, Boolean and Date start as value encoders. A later registerEncoder call for one of
     * these classes replaces it.
     */
    public JsonEncoderBuilder() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }
}
