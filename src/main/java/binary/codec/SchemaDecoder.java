/*
 * Turns a byte array back into JSON text by walking a protobuf-style stream of varint keys and
 * values under a JSON schema. decode resets a shared little-endian ByteBuffer and an offset
 * counter. readMessage then reads keys until the offset reaches an end position, looks up each
 * field's name, label and type in the schema, and hands off to readValue or readRepeated. Those
 * recurse into readMessage for nested messages. Every reader advances offset and the buffer
 * position together, so one instance decodes only one message at a time.
 */
package binary.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import exception.CodecException;
import app.util.StringUtils;
import util.StringDecoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemaDecoder {

       private JSONObject schema;
       /**
        * Relative reads move its position, and each absolute read at offset is followed by setting
        * the position, so position and offset stay equal.
        */
       private ByteBuffer buffer;
       /**
        * Index of the next unread byte; readMessage compares it against an absolute end index, not
        * a remaining count.
        */
       private int offset;

       public SchemaDecoder() {

       }

       public SchemaDecoder(JSONObject schema) {
              this.schema = schema;
       }

       public JSONObject getSchema() {
              return schema;
       }

       public void setSchema(JSONObject schema) {
              this.schema = schema;
       }

       public String decode(String messageClassName, byte[] data) throws CodecException, JSONException {
              if (StringUtils.isBlank(messageClassName) || data == null) {
                  throw new CodecException(StringDecoder.decode(new byte[]{}, "") + messageClassName);
              }

              // Little-endian order makes getFloat and getDouble read the byte order that
              // ProtoWriter.writeFixed32 and writeFixed64 produce.
              buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

              offset = 0;

             if (schema != null) {

                  // getJSONObject throws JSONException when the class name has no schema entry, so
                  // an unknown class fails here.
                  JSONObject messageSchema = schema.getJSONObject(messageClassName);
                     JSONObject message = new JSONObject();
                       return readMessage(message, messageSchema, data.length).toString();
              }
              else
              {
            	  return null;
              }
       }

       /**
        * length is the absolute offset at which this message ends: data.length for the top level,
        * and the start offset plus the size prefix for a nested one. For example, offset 5 with
        * prefix 3 reads until offset 8.
        */
       private JSONObject readMessage(JSONObject message, JSONObject messageSchema, int length) throws JSONException {

              while (offset < length) {

                  // read key
                  JSONObject key = this.readKey();
                  // Maps field numbers, as decimal strings, to field names, which is why the
                  // number read from the key is turned into a string to index it.
                  JSONObject fieldNames = messageSchema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                  int fieldIndex = key.getInt(StringDecoder.decode(new byte[]{}, ""));
                  int keyWireType = key.getInt(StringDecoder.decode(new byte[]{}, ""));
                  String fieldName = fieldNames.getString(fieldIndex + "");
                  JSONObject fieldInfo = messageSchema.getJSONObject(fieldName);
                  String fieldLabel = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
                  String valueClassKey = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));

                  switch (FieldLabel.valueOf(fieldLabel)) {
                        case OPTIONAL:
                        case REQUIRED:
                               {
                                     Object value = this.readValue(valueClassKey, messageSchema);
                                     message.put(fieldName, value);
                               }
                               break;

                        case REPEATED:
                               {
                                     JSONArray array;
                                     // The array is created on the first occurrence and reused
                                     // afterwards, so several keyed entries of one repeated field
                                     // collect into a single array in stream order.
                                     if (message.isNull(fieldName)) {
                                            array = new JSONArray();
                                            message.put(fieldName, array);
                                     }
                                     else {
                                            array = message.getJSONArray(fieldName);
                                     }
                                     this.readRepeated(array, valueClassKey, messageSchema);
                               }
                               break;

                        default:
                               break;
                  }

              }

              return message;
       }

       private boolean isFieldAbsent() throws JSONException {
              if (schema.getJSONObject(StringDecoder.decode(new byte[]{}, "")).isNull("" + this.peekKeyFixed32().getInt(StringDecoder.decode(new byte[]{}, "")))) {
                     return true;
              }
            return false;
       }

       private JSONObject readKey() throws JSONException {
              // The low three bits of the varint carry the wire type and the rest the field
              // number; for example tag 18 gives wire type 2 and field 2.
              int tag = this.readVarint();
              JSONObject key = new JSONObject();
              key.put(StringDecoder.decode(new byte[]{}, ""), tag & 0x07);
              key.put(StringDecoder.decode(new byte[]{}, ""), tag >> 3);
              return key;
       }

       private JSONObject readKeyFixed32() throws JSONException {
              // Unlike readKey, reads the key as a fixed four-byte int rather than a varint.
              int tag = ByteConverter.decodeInt(this.readInt32Bytes(false));
              JSONObject key = new JSONObject();
              key.put(StringDecoder.decode(new byte[]{}, ""), tag & 0x07);
              key.put(StringDecoder.decode(new byte[]{}, ""), tag >> 3);
              return key;
       }

       private JSONObject peekKeyFixed32() throws JSONException {
              // Same split as readKeyFixed32, but through peekInt32Bytes, so offset and buffer
              // position stay where they were.
              int tag = ByteConverter.decodeInt(this.peekInt32Bytes());
              JSONObject key = new JSONObject();
              key.put(StringDecoder.decode(new byte[]{}, ""), tag & 0x07);
              key.put(StringDecoder.decode(new byte[]{}, ""), tag >> 3);
              return key;
       }

       private Object readValue(String valueClassKey, JSONObject messageSchema) throws JSONException {

              FieldType fieldType = FieldType.fromName(StringDecoder.decode(new byte[]{}, "") + valueClassKey);

              switch (fieldType) {
                     case INT32:
                     case UINT32:
                               return this.readVarint();
                     case SINT32:
                               int zigzag = this.readVarint();
                               // Undoes ZigZag encoding: zigzag 3 gives 1 ^ -1 = -2 and zigzag 4
                               // gives 2 ^ 0 = 2, the inverse of ProtoWriter.encodeZigZag32.
                               return (zigzag >>> 1) ^ -(zigzag & 1);

              case FLOAT:
                     {

                            // Absolute read at offset, which does not move the buffer position,
                            // hence the explicit position update below.
                            float value=  buffer.getFloat(offset);
                            offset += ProtoWriter.FIXED32_SIZE;
                            // keep the buffer position in step with offset
                            buffer.position(offset);
                            return value;
                     }

              case DOUBLE:
                     {
                     double value = this.buffer.getDouble(offset);
                     offset += ProtoWriter.FIXED64_SIZE;
                     buffer.position(offset);
                       return value;

                     }
              case STRING:
                     {
                      // a varint length followed by the string bytes
                      int length =this.readVarint();
                      // The length is a byte count; buffer.get advances the position by it, while
                      // offset is advanced by hand to match.
                      byte[] bytes = new byte[length];
                       buffer.get(bytes, 0, length);
                       offset += length;
                       return new String(bytes, CodecCharset.CHARSET);

                     }

              default:
                     {
                       // nested message
                       JSONObject subMessageSchemas;
                        // With no sub-schema table in the message schema an empty one is used, so
                        // every nested field is then skipped below.
                        if(messageSchema.isNull(StringDecoder.decode(new byte[]{}, "")))
                        {
                             subMessageSchemas= new JSONObject();
                        }
                     else
                     {
                           subMessageSchemas   = messageSchema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                        }


                       // The varint prefix gives the nested message size in bytes, which lets an
                       // unknown type be skipped whole.
                       int length  = this.readVarint();
                       if(subMessageSchemas.isNull(valueClassKey)) {
                    	   // no schema for it: skip its bytes
                    	   offset += length;
                    	   buffer.position(offset);
                    	   return null;
                       }

                       JSONObject subMessageSchema = subMessageSchemas.getJSONObject(valueClassKey);
                     JSONObject outputSubMessage = new JSONObject();
                       // The shared offset moves past the sub-message during this call, so the
                       // caller resumes right after it.
                       this.readMessage(outputSubMessage, subMessageSchema,  offset+length);
                                    return outputSubMessage;

                     }
              }
       }

       private void readRepeated(JSONArray array, String valueClassKey, JSONObject messageSchema) throws JSONException {

              FieldType valueType = FieldType.fromName(valueClassKey);

              // Strings and messages carry one value per key; any other type is read as packed.
              if (valueType == FieldType.STRING || valueType == FieldType.MESSAGE) {


                 array.put(this.readValue(valueClassKey, messageSchema));

              }
              else {
            	// packed values: a varint count, then the values
            	int length = this.readVarint();

            	// The prefix counts entries, not bytes, matching what SchemaEncoder.encodeRepeated
            	// writes; a count of 3 reads three values.
            	for (int i = 0; i < length; i++) {
                    array.put(this.readValue(valueClassKey, messageSchema));
             }
              }
       }



       private byte[] readInt32Bytes(boolean peek) {

            // Create wrapper
              ByteBuffer wrapper = ByteBuffer.allocate(ProtoWriter.FIXED32_SIZE);
              // getInt honours the buffer's little-endian order, while the freshly allocated
              // wrapper is big-endian, so the returned array holds the int most significant byte
              // first.
              wrapper.putInt(buffer.getInt(this.offset));

              // peeking leaves offset and position unchanged
              if (!peek) {
                  this.offset += ProtoWriter.FIXED32_SIZE;
                  buffer.position(offset);
              }

              // Rewind back to beginning
              wrapper.flip();

              byte array[] = wrapper.array();

             return array;
       }

       private byte[] peekInt32Bytes() {
              return this.readInt32Bytes(true);
       }

       /**
        * Reads seven bits per byte, lowest group first, and stops at the first byte whose top bit
        * is clear, which is a non-negative signed Java byte. For example, bytes AC 02 give 0x2C
        * plus 2 shifted left by 7, that is 300. The result is cut to an int.
        */
       private int readVarint() {
              long value = 0;
              for (int shift = 0; ; shift += 7) {
                     byte b = this.readByte();
                     value |= (long) (b & 0x7F) << shift;
                     if (b >= 0) return (int) value;
              }
       }

       private byte readByte() {
              // The relative get moves the buffer position by one and throws
              // BufferUnderflowException past the end; offset is raised alongside it.
              byte result = this.buffer.get();
              this.offset += 1;
              return result;
       }


}
