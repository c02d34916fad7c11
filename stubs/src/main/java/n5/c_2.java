// Stand-in for Gson's @com.google.gson.annotations.SerializedName under its shortened name. Gson
// reads only its own annotation, so the stand-in Gson (m5.e_2, and json.JsonConverter) names
// fields from this one's value through a FieldNamingStrategy.
package n5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface c_2 {
    String value();
}
