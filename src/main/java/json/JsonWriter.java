package json;

import j3.c_2;
import j3.d_2;
import j3.e_2;
import j3.f_2;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes one value as JSON: numbers and nulls directly, other types through the encoder registered
 * for their class, and types with neither through the fallback encoder. Object encoders write
 * their fields back through {@link #add}, value encoders through {@link #c} and {@link #d}.
 */
final class JsonWriter implements d_2, f_2 {
  private final android.util.JsonWriter jsonWriter;
  private final Map<Class<?>, c_2<?>> objectEncoders;
  private final Map<Class<?>, e_2<?>> valueEncoders;
  private final c_2<Object> fallbackEncoder;
  private final boolean ignoreNullValues;

  JsonWriter(
      Writer writer,
      Map<Class<?>, c_2<?>> objectEncoders,
      Map<Class<?>, e_2<?>> valueEncoders,
      c_2<Object> fallbackEncoder,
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
  public JsonWriter c(String value) throws IOException {
    jsonWriter.value(value);
    return this;
  }

  @Override
  public JsonWriter d(boolean value) throws IOException {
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
    e_2<Object> valueEncoder = (e_2<Object>) valueEncoders.get(value.getClass());
    if (valueEncoder != null) {
      valueEncoder.a(value, this);
      return this;
    }
    c_2<Object> objectEncoder = (c_2<Object>) objectEncoders.get(value.getClass());
    if (objectEncoder == null) {
      objectEncoder = fallbackEncoder;
    }
    if (!inline) {
      jsonWriter.beginObject();
    }
    objectEncoder.a(value, this);
    if (!inline) {
      jsonWriter.endObject();
    }
    return this;
  }

  void finish() throws IOException {
    jsonWriter.flush();
  }
}
