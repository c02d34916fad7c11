// Stand-in for DBFlow 3's converter.TypeConverter: turns a model value into the value stored in
// its column and back. getDBValue is a, getModelValue is b, the shortened names the adapters call.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    /** getDBValue(model) */
    public abstract DataClass a(ModelClass model);

    /** getModelValue(data) */
    public abstract ModelClass b(DataClass data);
}
