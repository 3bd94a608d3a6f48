package json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes one value as JSON: numbers and nulls directly, other types through the encoder registered
 * for their class, and types with neither through the fallback encoder. Object encoders write
 * their fields back through {@link #add(String, Object)}, value encoders through
 * {@link #add(String)} and {@link #add(boolean)}.
 */
final class JsonWriter implements ObjectEncoderContext, ValueEncoderContext {
  private final android.util.JsonWriter jsonWriter;
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  private final ObjectEncoder<Object> fallbackEncoder;
  private final boolean ignoreNullValues;

  JsonWriter(
      Writer writer,
      Map<Class<?>, ObjectEncoder<?>> objectEncoders,
      Map<Class<?>, ValueEncoder<?>> valueEncoders,
      ObjectEncoder<Object> fallbackEncoder,
      boolean ignoreNullValues) {
    this.jsonWriter = new android.util.JsonWriter(writer);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }

  @Override
  public JsonWriter add(String name, Object value) throws IOException {
    if (ignoreNullValues && value == null) {
      return this;
    }
    jsonWriter.name(name);
    return writeObject(value, false);
  }

  @Override
  public JsonWriter add(String value) throws IOException {
    jsonWriter.value(value);
    return this;
  }

  @Override
  public JsonWriter add(boolean value) throws IOException {
    jsonWriter.value(value);
    return this;
  }

  /**
   * Writes the value; an object encoder's fields go inside braces unless inline is set.
   */
  @SuppressWarnings("unchecked")
  JsonWriter writeObject(Object value, boolean inline) throws IOException {
    if (value == null) {
      jsonWriter.nullValue();
      return this;
    }
    if (value instanceof Number) {
      jsonWriter.value((Number) value);
      return this;
    }
    ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) valueEncoders.get(value.getClass());
    if (valueEncoder != null) {
      valueEncoder.encode(value, this);
      return this;
    }
    ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) objectEncoders.get(value.getClass());
    if (objectEncoder == null) {
      objectEncoder = fallbackEncoder;
    }
    if (!inline) {
      jsonWriter.beginObject();
    }
    objectEncoder.encode(value, this);
    if (!inline) {
      jsonWriter.endObject();
    }
    return this;
  }

  void finish() throws IOException {
    jsonWriter.flush();
  }
}
