// Stand-in for Gson's com.google.gson.Gson under the readable alias json.JsonConverter
// (CreditEntryUtil). Its member is the real fromJson, but no import line can give Gson this name,
// so it is the stand-in Gson m5.e_2 (which honours n5.c_2 field names) with fromJson handed on.
package json;

public class JsonConverter extends m5.e_2 {

    public <T> T fromJson(String json, Class<T> classOfT) {
        return i(json, classOfT);
    }
}
