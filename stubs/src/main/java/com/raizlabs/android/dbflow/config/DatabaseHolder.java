// Stand-in for DBFlow 3's config.DatabaseHolder: hands out the type converters, DBFlow's own
// DateConverter and BooleanConverter (a Boolean is stored as 1 or 0).
package com.raizlabs.android.dbflow.config;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public class DatabaseHolder {

    /**
     * Only Date and Boolean have converters here, while DBFlow's generated holder also registers
     * others, such as Calendar and UUID.
     */
    private static final Map<Class<?>, TypeConverter> TYPE_CONVERTERS = new HashMap<>();

    static {
        TYPE_CONVERTERS.put(Date.class, new DateConverter());
        TYPE_CONVERTERS.put(Boolean.class, new TypeConverter<Integer, Boolean>() {
            @Override
            public Integer getDBValue(Boolean model) {
                return model == null ? null : (model ? 1 : 0);
            }

            @Override
            public Boolean getModelValue(Integer data) {
                return data == null ? null : data == 1;
            }
        });
    }

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return TYPE_CONVERTERS.get(clazz);
    }
}
