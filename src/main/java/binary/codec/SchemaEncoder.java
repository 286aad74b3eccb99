/*
 * Turns JSON text into protobuf-style bytes under a JSON schema keyed by class name. encode checks
 * its inputs, parses the text and runs validate over the schema's fields. encodeMessage then
 * writes each present field through a ProtoWriter as a varint key followed by its value.
 * encodeValue handles scalars directly and encodes nested messages into a separate writer first,
 * while encodeRepeated writes arrays. The layout mirrors what SchemaDecoder reads back.
 */
package binary.codec;

import java.util.Iterator;

import exception.CodecException;
import app.util.StringUtils;
import util.StringDecoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemaEncoder {

       private JSONObject schema;

       public SchemaEncoder() {

       }

       public SchemaEncoder(JSONObject schema) {
              this.schema = schema;
       }

       public JSONObject getSchema() {
              return schema;
       }

       public void setSchema(JSONObject schema) {
              this.schema = schema;
       }

       public byte[] encode(String className, String obj) throws CodecException, JSONException {
              // Blank text is refused before parsing, so it never reaches new JSONObject.
              if (StringUtils.isBlank(className) || StringUtils.isBlank(obj)) {
                     throw new CodecException(StringDecoder.decode(new byte[]{}, "") + obj + StringDecoder.decode(new byte[]{}, "") + className);
              }
              else if (schema.isNull(className)) {
                     throw new CodecException(StringDecoder.decode(new byte[]{}, "") + obj + StringDecoder.decode(new byte[]{}, "") + className);
              }

              JSONObject messageSchema = schema.getJSONObject(className);
              // Throws JSONException when obj is not a JSON object.
              JSONObject message = new JSONObject(obj);

              boolean validSchema = this.validate(message, messageSchema);
              if (!validSchema) {
                     throw new CodecException(StringDecoder.decode(new byte[]{}, "") + obj + StringDecoder.decode(new byte[]{}, "") + className);
              }

              ProtoWriter writer = new ProtoWriter();

              if (messageSchema != null) {
                     this.encodeMessage(writer, messageSchema, message);
                     return writer.toByteArray();
              }
              return null;
       }

       /**
        * Walks the schema, not the message, so fields in the message without a schema entry are
        * not looked at here. Returns false on a missing required field or an invalid nested
        * message, and throws CodecException for a null argument.
        */
       private boolean validate(JSONObject message, JSONObject messageSchema) throws CodecException, JSONException {
              if (message == null || messageSchema == null) {
                     throw new CodecException(StringDecoder.decode(new byte[]{}, "") + message + StringDecoder.decode(new byte[]{}, "") + messageSchema);
              }

              String key;

              Iterator<String> i = messageSchema.keys();
              while (i.hasNext()) {
                     key = i.next();
                     // Every value in a message schema has to be a JSON object; any other entry
                     // makes getJSONObject throw.
                     JSONObject fieldInfo = messageSchema.getJSONObject(key);
                     // Entries lacking this attribute are passed over entirely.
                     if (!fieldInfo.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                            String fieldLabel = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
                            String fieldClass = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
                            JSONObject subMessageSchemas = fieldInfo.isNull(StringDecoder.decode(new byte[]{}, "")) ? new JSONObject() : fieldInfo.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                             JSONObject subSubMessageSchema = fieldInfo.isNull(StringDecoder.decode(new byte[]{}, "")) ? new JSONObject() : fieldInfo.getJSONObject(StringDecoder.decode(new byte[]{}, ""));

                            switch (FieldLabel.valueOf(fieldLabel)) {

                                   case REPEATED:
                                          // Only arrays whose element class has a sub-schema are
                                          // checked, and each element must then be a JSON object.
                                          if (!message.isNull(key) && !subMessageSchemas.isNull(fieldClass)) {
                                                 JSONArray array = message.getJSONArray(key);

                                                 for (int j = 0; j < array.length(); j++) {
                                                        boolean validEntry = this.validate(array.getJSONObject(j), subMessageSchemas.getJSONObject(fieldClass));
                                                        if (!validEntry) {
                                                               return false;
                                                        }
                                                 }
                                          }
                                          break;

                                   case REQUIRED:
                                          {
                                                 // No break follows, so a present required field
                                                 // falls through to the nested check under OPTIONAL
                                                 // as well.
                                                 if (message.isNull(key)) {
                                                        return false;
                                                 }
                                          }
                                   case OPTIONAL:
                                          {
                                                 if (!message.isNull(key)) {
                                                        if (!message.isNull(key)) {
                                                               // Scalar classes have no sub-schema entry and so
                                                               // skip recursion.
                                                               if (!subMessageSchemas.isNull(fieldClass)) {
                                                                      boolean validSubMessage = this.validate(message.getJSONObject(key), subMessageSchemas.getJSONObject(fieldClass));
                                                                      if (!validSubMessage) {
                                                                             return false;
                                                                      }
                                                               }
                                                        }
                                                 }

                                                 break;
                                          }

                                   default:
                                      break;
                            }
                     }
              }

              return true;
       }

       /**
        * Writes fields in the order org.json's keys iterator gives, which need not match the
        * schema or the text. SchemaDecoder files values by field number and name, so that order
        * does not change the decoded result.
        */
       private void encodeMessage(ProtoWriter writer, JSONObject messageSchema, JSONObject message) throws JSONException {

              String key;

              Iterator<String> i = message.keys();
              while (i.hasNext()) {
                     key = i.next();
                     if (message.isNull(key)) continue;   // a field given as null is left out
                     Object val = message.get(key);
                     // A message key with no schema entry makes getJSONObject throw JSONException,
                     // so encoding fails on unknown fields.
                     JSONObject fieldInfo = messageSchema.getJSONObject(key);
                     String fieldLabel = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
                     String fieldClass = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
                     int fieldIndex = fieldInfo.getInt(StringDecoder.decode(new byte[]{}, ""));

                     switch (FieldLabel.valueOf(fieldLabel)) {

                            case OPTIONAL:
                            case REQUIRED:
                            {
                                   // Field numbers below 2^28 give a non-negative tag, so
                                   // writeInt32 emits it as a plain varint of at most five bytes.
                                   writer.writeInt32(this.makeTag(fieldClass, fieldIndex));
                                   this.encodeValue(val, fieldClass, writer, messageSchema);

                            }
                            break;
                            case REPEATED:
                                   // val is non-null here because null values were skipped above.
                                   // The cast needs a JSONArray, and an empty array writes
                                   // nothing, not even a key.
                                   if (val != null) {
                                          JSONArray array = (JSONArray) val;
                                          if (array.length() > 0) {
                                                 this.encodeRepeated(array, fieldInfo, writer, messageSchema);
                                          }
                                   }
                                   break;
                          }
                     }
              }

       private void encodeRepeated(JSONArray array, JSONObject fieldInfo, ProtoWriter writer, JSONObject messageSchema) throws JSONException {
              String type = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
              int tag = fieldInfo.getInt(StringDecoder.decode(new byte[]{}, ""));
              FieldType fieldType = FieldType.fromName(type);

              // Strings and messages get a key before each entry, since each is length-prefixed;
              // all other types are packed.
              if (fieldType == FieldType.STRING || fieldType == FieldType.MESSAGE) {

                     // one tag per entry
                     for (int j = 0; j < array.length(); j++) {
                            writer.writeInt32(this.makeTag(type, tag));
                            this.encodeValue(array.get(j), type, writer, messageSchema);
                     }
              }
              else {
                        // packed: one tag and the entry count, then the values
                        writer.writeInt32(this.makeTag(type, tag));
                      	// The prefix is the entry count, not a byte length. For an int32 array [1,
                      	// 2, 3] in field 4 this writes the key, then 3, then 1, 2 and 3, each as a
                      	// one-byte varint.
                      	writer.writeInt32(array.length());

                     for (int j = 0; j < array.length(); j++) {
                            this.encodeValue(array.get(j), type, writer, messageSchema);
                     }
              }
       }

       private void encodeValue(Object val, String fieldClass, ProtoWriter writer, JSONObject messageSchema) throws JSONException {
              FieldType fieldType = FieldType.fromName(StringDecoder.decode(new byte[]{}, "") + fieldClass);

              switch (fieldType) {
                   case INT32:
                   case UINT32:
                     {
                            // Parsing the toString form accepts both the number 7 and the string
                            // "7"; anything that is not a whole int throws NumberFormatException.
                            // Negative values go out as ten-byte varints through writeInt32.
                            writer.writeInt32(Integer.parseInt(val.toString()));
                     }
                     break;

                     case SINT32:
                     {
                            // ZigZag keeps small negatives short: -2 becomes 3 and takes one byte
                            // instead of ten.
                            writer.writeSInt32(Integer.parseInt(val.toString()));
                     }
                     break;

              case FLOAT:
                     {
                        // Written as four little-endian bytes, matching the decoder's
                        // little-endian getFloat.
                        writer.writeFloat(Float.parseFloat(val.toString()));
                     }
                     break;

              case DOUBLE:
                     {
                        writer.writeDouble(Double.parseDouble(val.toString()));
                     }
                     break;

              case STRING:
                     {

                       // The length prefix counts bytes in CodecCharset.CHARSET, not chars, so it
                       // can differ from the string length whenever a character takes more than
                       // one byte.
                       byte[] stringBytes = val.toString().getBytes(CodecCharset.CHARSET);
                           writer.writeInt32(stringBytes.length);
                           writer.writeBytes(stringBytes);
                     }
                     break;

              default:
                     {
                           // message
                           JSONObject subMessageSchemas;
                            if(messageSchema.isNull(StringDecoder.decode(new byte[]{}, "")))
                            {
                                 subMessageSchemas= new JSONObject();
                            }
                         else
                         {
                               subMessageSchemas  = messageSchema.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                            }

                         // When the class has no sub-schema, nothing is written for the value.
                         if(subMessageSchemas.isNull(fieldClass))
                        	 break;

                         JSONObject subMessageSchema = subMessageSchemas.getJSONObject(fieldClass);

                         // The sub-message goes into its own writer because its byte length must
                         // be written before its bytes, and that length is known only once it is
                         // encoded.
                         ProtoWriter subWriter = new ProtoWriter();
                           // val must be a JSONObject for this cast to succeed.
                           this.encodeMessage(subWriter, subMessageSchema, (JSONObject) val);
                           byte[] subMessage = subWriter.toByteArray();

                           writer.writeInt32(subMessage.length);
                           writer.writeBytes(subMessage);
                     }
              }
       }



       /**
        * << binds tighter than |, so the field number is shifted first. Field 3 gives the wire
        * type | 24, leaving the low three bits for the wire type that SchemaDecoder.readKey splits
        * off.
        */
       private int makeTag(String fieldClass, int fieldNumber) {
           FieldType fieldType = FieldType.fromName(StringDecoder.decode(new byte[]{}, "") + fieldClass);
           // wire type in the low 3 bits, field number above
           return fieldType.getWireType() | fieldNumber << 3;

       }
}
