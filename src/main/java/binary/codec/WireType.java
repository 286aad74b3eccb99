package binary.codec;

/**
 * Value types of a schema field, each with its protocol buffers wire type (the low three bits of a tag).
 * Any name that is not a scalar type is a message class.
 */
public enum WireType {
    INT32(0), UINT32(0), SINT32(0), DOUBLE(1), STRING(2), MESSAGE(2), FLOAT(5);

    private final int value;

    WireType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static WireType fromName(String name) {
        for (WireType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return MESSAGE;
    }
}
