/*
 * Gives the screens and rows the layout ids that they inflate, grouped by screen. Each constant
 * only copies the matching R.layout value.
 */
package app.fax2;

/**
 * Layout ids, from the generated R.
 */
public final class LayoutRes {
    public final static int activity_splash_screen = R.layout.activity_splash_screen;
    // the recipient number dialog and the purchase screen
    public final static int phoneNumberDialog = R.layout.phone_number_dialog;
    public final static int activity_in_app = R.layout.activity_in_app;
    // favourites and promo codes
    public final static int FAVOURITES = R.layout.fragment_favourites;
    /**
     * Inflated once for each favourite row. The row ids in IdRes are resolved inside it.
     */
    public final static int favourite_item = R.layout.favourite_item;
    public final static int activity_favorite_details = R.layout.activity_favorite_details;
    public final static int redeemCodeFragment = R.layout.fragment_redeem_code;
    public final static int SHARE_FRAGMENT = R.layout.fragment_share;
    // a message and a web page
    public final static int activity_message_details = R.layout.activity_message_details;
    public final static int activity_simple_web_view = R.layout.activity_simple_web_view;
    // the compose screen and the screens it opens
    public final static int CREATE_FAX_JOB = R.layout.activity_create_fax_job;
    public final static int activity_import_csv = R.layout.activity_import_csv;
    public final static int activity_orderable_list = R.layout.activity_orderable_list;
    public final static int activity_pick_contact = R.layout.activity_pick_contact;
    public final static int activity_schedule = R.layout.activity_schedule;
    public final static int activity_screen_slide = R.layout.activity_screen_slide;
    /**
     * Inflated once for each attachment. IdRes.attachmentTitle and the ids that follow it are
     * looked up in it.
     */
    public final static int attachmentItem = R.layout.attachment_item;
    public final static int activity_history_details = R.layout.activity_history_details;
    // a recipient's details
    public final static int activity_recipient_details = R.layout.activity_recipient_details;
    // the settings screen's rows and the open-source credits page
    public final static int preference_with_value = R.layout.preference_with_value;
    public final static int preference_icon = R.layout.preference_icon;
    public final static int activity_credits = R.layout.activity_credits;
    // an icon row list (FileTypeAdapter), the drag sample and the restore picker
    public final static int listItem = R.layout.list_item;
    public final static int activity_list_dragging = R.layout.activity_list_dragging;
    /**
     * list_item_text and activity_list_dragging belong to the drag sample. activity_pick_restore
     * is the restore picker.
     */
    public final static int list_item_text = R.layout.list_item_text;
    public final static int activity_pick_restore = R.layout.activity_pick_restore;
}
