package app.fax.db;

import com.gartaza.faxlib.db.Favourite;

import java.util.Date;

/**
 * Column handles for Favourite. Each string is the column name FavouriteAdapter also reads.
 */
public final class FavouriteColumns {

  public static final e9.e_2 idColumn = new e9.e_2(Favourite.class, "id");

  public static final e9.f_2<Date> createDateColumn = new e9.f_2<Date>(Favourite.class, "createDate");

  public static final e9.f_2<String> nameColumn = new e9.f_2<String>(Favourite.class, "name");

  public static final e9.e_2 orderColumn = new e9.e_2(Favourite.class, "order");
}
