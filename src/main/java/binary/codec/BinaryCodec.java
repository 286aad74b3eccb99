/*
 * Pairs one SchemaEncoder with one SchemaDecoder so callers can turn JSON text into schema-driven
 * bytes and back. The bytes can be handled as a byte array or as a string that carries them. Both
 * halves must exist before any encode or decode call, set up either through the two-argument
 * constructor or through setSchemas.
 */
package binary.codec;

import java.nio.charset.StandardCharsets;

import exception.CodecException;
import org.json.JSONException;
import org.json.JSONObject;

public class BinaryCodec {

       private SchemaEncoder encoder;
       private SchemaDecoder decoder;

       // Constructor....
       public BinaryCodec() {

       }

       public BinaryCodec(SchemaEncoder encoder, SchemaDecoder decoder) {
              super();
              this.encoder = encoder;
              this.decoder = decoder;
       }

       /**
        * Creates each half on first use and afterwards only swaps its schema, so an encoder or
        * decoder passed in through the constructor is kept and reused.
        */
       public void setSchemas(JSONObject encoderSchema, JSONObject decoderSchema) {
              if (encoder == null) {
                     encoder = new SchemaEncoder(encoderSchema);
              }
              else {
                     encoder.setSchema(encoderSchema);
              }

              if (decoder == null) {
                     decoder = new SchemaDecoder(decoderSchema);
              }
              else {
                     decoder.setSchema(decoderSchema);
              }
       }

       /**
        * Constructs byte array from the JSON text using the schema of the given class.
        */
       public byte[] encodeToBytes(String clsName, String obj) throws CodecException, JSONException {

              return encoder.encode(clsName, obj);
       }

       public String encodeToString(String clsName, String obj) throws CodecException, JSONException {
              byte[] bytes = encoder.encode(clsName, obj);

              // ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so decodeFromString
              // gets back the same bytes; for example byte 0xFF becomes the char U+00FF and
              // returns as 0xFF.
              return new String(bytes, StandardCharsets.ISO_8859_1);
       }

       public String decodeFromBytes(String clsName, byte[] bytes) throws CodecException, JSONException {
              return decoder.decode(clsName, bytes);
       }

       public String decodeFromString(String clsName, String val) throws CodecException, JSONException {
              return decoder.decode(clsName, val.getBytes(StandardCharsets.ISO_8859_1));
       }

}
