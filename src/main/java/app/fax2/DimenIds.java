package app.fax2;

/**
 * Literal int constant; it changes only by editing it here.
 */
public final class DimenIds {
    public final static int DIMEN = 2131099678;
    // a colour, as FavoritesFragment uses it
    public final static int REFRESH_COLOR = R.color.favourites_refresh;
}
