/*
 * Maps schema type names to field types and their wire types.
 */
package binary.codec;

/**
 * Value types of a schema field, each with its protocol buffers wire type (the low three bits of a tag).
 * Any name that is not a scalar type is a message class.
 */
public enum FieldType {
    INT32(0), UINT32(0), SINT32(0), DOUBLE(1), STRING(2), MESSAGE(2), FLOAT(5);

    private final int wireType;

    FieldType(int wireType) {
        this.wireType = wireType;
    }

    public int getWireType() {
        return wireType;
    }

    public static FieldType fromName(String name) {
        for (FieldType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        // Matching ignores case, so "string" gives STRING, and any other name, such as a message
        // class name, gives MESSAGE with wire type 2.
        return MESSAGE;
    }
}
