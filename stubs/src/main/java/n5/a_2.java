// Stand-in for Gson's @com.google.gson.annotations.Expose under its shortened name. It changes
// nothing at run time, as the real one: no Gson in the app is built with
// excludeFieldsWithoutExposeAnnotation(), and only such a Gson reads @Expose.
package n5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a_2 {
}
