// Stand-in for Gson's com.google.gson.Gson (final, so wrapped) under its shortened name; hands on
// to a real Gson. That Gson takes field names from the stand-in @SerializedName (n5.c_2), because
// Gson itself reads only its own annotation, and it reads and writes the stand-in JsonElement
// (m5.j_2) as the JSON tree it holds. Otherwise it is configured as `new Gson()`.
package m5;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public class e_2 {
    /** Names a field by its n5.c_2 value, or else by its own name (as Gson's default does). */
    static final FieldNamingStrategy SERIALIZED_NAMES = new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            n5.c_2 serializedName = field.getAnnotation(n5.c_2.class);
            return serializedName != null ? serializedName.value() : field.getName();
        }
    };

    public final Gson real;

    public e_2() {
        this.real = new GsonBuilder()
                .setFieldNamingStrategy(SERIALIZED_NAMES)
                .registerTypeAdapter(j_2.class, j_2.ADAPTER)
                .create();
    }

    /** fromJson(Reader, Type) */
    public <T> T g(Reader json, Type typeOfT) {
        return real.fromJson(json, typeOfT);
    }

    /** fromJson(String, Class) */
    public <T> T i(String json, Class<T> classOfT) {
        return real.fromJson(json, classOfT);
    }

    /** fromJson(JsonElement, Class) */
    public <T> T l(j_2 json, Class<T> classOfT) {
        return real.fromJson(json == null ? null : json.real, classOfT);
    }

    /** toJson(Object) */
    public String u(Object src) {
        return real.toJson(src);
    }

    /** toJson(JsonElement) */
    public String w(j_2 json) {
        return real.toJson(json == null ? null : json.real);
    }
}
