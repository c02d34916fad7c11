// Stand-in for DBFlow 3's converter.DateConverter under its shortened name: a Date is stored as
// its milliseconds.
package a9;

import java.util.Date;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public class c_2 extends TypeConverter<Long, Date> {

    @Override
    public Long a(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date b(Long data) {
        return data == null ? null : new Date(data);
    }
}
