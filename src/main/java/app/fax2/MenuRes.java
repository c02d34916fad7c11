/*
 * Gives the screens the menu resources that they inflate, grouped by screen.
 */
package app.fax2;

/**
 * Menu ids, from the generated R.
 */
public final class MenuRes {
    public final static int FAVOURITES = R.menu.menu_favourites;
    public final static int in_app = R.menu.in_app;
    /**
     * The menu shown while favourites are selected. It differs from FAVOURITES, the list's normal
     * menu.
     */
    public final static int ACTION_MODE = R.menu.menu_favourites_selection;
    public final static int menu_favorite_details = R.menu.menu_favorite_details;
    /**
     * Shown while members of a group are selected, in place of menu_favorite_details.
     */
    public final static int menu_member_selection = R.menu.menu_member_selection;
    // a message
    public final static int message_details = R.menu.menu_message_details;
    // the compose screen's pickers
    public final static int menu_pick_contact = R.menu.menu_pick_contact;
    public final static int menu_screen_slide = R.menu.menu_screen_slide;
    public final static int history_details = R.menu.menu_history_details;
    /**
     * The selection-mode counterpart of history_details.
     */
    public final static int history_details_selection = R.menu.menu_history_details_selection;
}
