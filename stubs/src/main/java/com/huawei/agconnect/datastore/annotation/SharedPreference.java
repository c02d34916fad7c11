// Stand-in for AGConnect core's com.huawei.agconnect.datastore.annotation.SharedPreference (not served
// by any registry here): marks a field stored in a preference file under a key.
package com.huawei.agconnect.datastore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SharedPreference {
    String fileName();

    String key();
}
