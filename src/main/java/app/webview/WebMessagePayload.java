package app.webview;

import java.util.Objects;

/**
 * A message carries either a string or a byte array, never both. The constructor used fixes
 * dataType, and the accessors check against it.
 */
public class WebMessagePayload {
    private static final int DATA_TYPE_STRING = 0;
    private static final int DATA_TYPE_ARRAY_BUFFER = 1;

    /**
     * The type of the data in the message. One of {@link #DATA_TYPE_STRING} or {@link
     * #DATA_TYPE_ARRAY_BUFFER}.
     */
    private final int dataType;

    private final String stringValue;
    private final byte[] bytesValue;

    private final WebMessagePort[] ports;

    /**
     * stringData is stored as given, so a null string is accepted. ports are stored without
     * copying.
     */
    public WebMessagePayload(String stringData, WebMessagePort[] ports) {
        dataType = DATA_TYPE_STRING;
        stringValue = stringData;
        bytesValue = null;
        this.ports = ports;
    }

    public WebMessagePayload(byte[] arrayBufferData, WebMessagePort[] ports) {
        this.dataType = DATA_TYPE_ARRAY_BUFFER;
        // Unlike the string form, a null byte array is rejected here with a NullPointerException.
        this.bytesValue = Objects.requireNonNull(arrayBufferData);
        this.stringValue = null;
        this.ports = ports;
    }

    /**
     * Returns the string value data from the message if this is a string message.
     * <p>
     * This <b>MUST</b> only be called if the type is {@link #DATA_TYPE_STRING};
     * calling this with a message of type {@link #DATA_TYPE_ARRAY_BUFFER} throws an {@link
     * IllegalStateException}.
     */
    public String getStringData() {
        // Throws IllegalStateException for a byte-array message, so callers must know the type
        // first.
        checkType(DATA_TYPE_STRING);
        return stringValue;
    }

    private void checkType(int dataType) {
        if (dataType != this.dataType) {
            throw new IllegalStateException("Wrong data accessor type detected. "
                    + typeName(this.dataType) + " expected, but got " + typeName(dataType));
        }
    }

    private String typeName(int dataType) {
        switch (dataType) {
            case DATA_TYPE_STRING:
                return "String";
            case DATA_TYPE_ARRAY_BUFFER:
                return "ArrayBuffer";
            // Any value outside the two constants prints as "Unknown" rather than throwing.
            default:
                return "Unknown";
        }
    }
}
