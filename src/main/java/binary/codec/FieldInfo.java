/*
 * Serializable holder for one field description made of a name, a type string and an integer tag,
 * which toJson turns into a JSONObject with one entry per value.
 */
package binary.codec;

import java.io.Serializable;

import util.StringDecoder;
import org.json.JSONObject;

public class FieldInfo implements Serializable {

       private String name;
       private String type;
       private int tag;

       public FieldInfo() {
       }

       public FieldInfo(String name, String type, int tag) {
              super();
              this.name = name;
              this.type = type;
              this.tag = tag;
       }

       public String getName() {
              return name;
       }

       public void setName(String name) {
              this.name = name;
       }

       public String getType() {
              return type;
       }

       public void setType(String type) {
              this.type = type;
       }

       public int getTag() {
              return tag;
       }

       public void setTag(int tag) {
              this.tag = tag;
       }

       /**
        * Each key comes from StringDecoder.decode. Any exception from decoding or put is printed
        * and swallowed, so the returned object can hold fewer than three entries instead of the
        * call failing.
        */
       public JSONObject toJson() {
              JSONObject fieldInfo = new JSONObject();
              try {
                     fieldInfo.put(StringDecoder.decode(new byte[]{}, ""), this.name);
                     fieldInfo.put(StringDecoder.decode(new byte[]{}, ""), this.type);
                     fieldInfo.put(StringDecoder.decode(new byte[]{}, ""), this.tag);
              }
              catch (Exception ex) {
                     ex.printStackTrace();
              }
              return fieldInfo;
       }
}
