// Stand-in for DBFlow 3's BaseModel under its shortened name: a model writes itself through its
// table's ModelAdapter. The code calls these under both the shortened and the real names.
package i9;

import com.raizlabs.android.dbflow.config.FlowManager;

@SuppressWarnings({"unchecked", "rawtypes"})
public class a_2 {

    h_2 getModelAdapter() {
        return FlowManager.h(getClass());
    }

    /** save() */
    public void h() {
        getModelAdapter().C(this);
    }

    /** delete(databaseWrapper) */
    public void k(k9.g_2 databaseWrapper) {
        getModelAdapter().u(this, databaseWrapper);
    }

    /** save(databaseWrapper) */
    public void n(k9.g_2 databaseWrapper) {
        getModelAdapter().D(this, databaseWrapper);
    }

    /** update(databaseWrapper) */
    public void p(k9.g_2 databaseWrapper) {
        getModelAdapter().F(this, databaseWrapper);
    }

    public void save(k9.g_2 databaseWrapper) {
        n(databaseWrapper);
    }

    public void update(k9.g_2 databaseWrapper) {
        p(databaseWrapper);
    }

    public void delete(k9.g_2 databaseWrapper) {
        k(databaseWrapper);
    }

    public void insert(k9.g_2 databaseWrapper) {
        getModelAdapter().insert(this, databaseWrapper);
    }
}
