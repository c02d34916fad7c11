// Stand-in for Gson's com.google.gson.JsonElement under its shortened name. It wraps the real
// element instead of extending it: a JsonElement subclass that is not one of Gson's own kinds
// (object, array, primitive, null) answers wrongly to isJsonObject(), getAsJsonObject() and
// toString(). The stand-in Gson (m5.e_2) reads and writes it through ADAPTER.
package m5;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class j_2 {
    private static final TypeAdapter<JsonElement> ELEMENTS = new Gson().getAdapter(JsonElement.class);

    /** Reads any JSON value as a tree (JSON null gives JsonNull, as for a JsonElement field). */
    static final TypeAdapter<j_2> ADAPTER = new TypeAdapter<j_2>() {
        @Override
        public void write(JsonWriter out, j_2 value) throws IOException {
            ELEMENTS.write(out, value == null ? null : value.real);
        }

        @Override
        public j_2 read(JsonReader in) throws IOException {
            return new j_2(ELEMENTS.read(in));
        }
    };

    public final JsonElement real;

    public j_2(JsonElement real) {
        this.real = real;
    }

    /** getAsJsonObject */
    public JsonObject b() {
        return new JsonObject(real.getAsJsonObject());
    }

    /** getAsString */
    public String d() {
        return real.getAsString();
    }

    /**
     * com.google.gson.JsonObject (final, so wrapped) as getAsJsonObject hands it on. The code never
     * names this type, so it has no shortened name.
     */
    public static class JsonObject {
        public final com.google.gson.JsonObject real;

        JsonObject(com.google.gson.JsonObject real) {
            this.real = real;
        }

        /** get: null when there is no such member, as the real one. */
        public j_2 k(String memberName) {
            JsonElement member = real.get(memberName);
            return member == null ? null : new j_2(member);
        }
    }
}
