/*
 * Gives the screens view and menu item ids under the names they use, grouped by screen. Several
 * constants hold the same id: SWIPE_REFRESH and swipe_refresh, SEARCH and action_search, DELETE
 * and action_delete, EMPTY_VIEW and empty_view, FAB and fab, HELP_BUTTON and help_button,
 * TITLE_TEXT and title_text. Either name of a pair finds the same view. findViewById searches only
 * the hierarchy it is called on, so one id can appear in several layouts without the screens
 * clashing.
 */
package app.fax2;

/**
 * View and menu item ids, from the generated R.
 */
public final class IdRes {
    public final static int progress_bar = R.id.progress_bar;
    public final static int status_text = R.id.status_text;
    public final static int badge_layer = R.id.badge_layer;
    // the recipient number dialog (PhoneNumberDialog) and the purchase screen (InAppActivity)
    public final static int countryName = R.id.countryName;
    public final static int zeroHint = R.id.zeroHint;
    public final static int nameInput = R.id.nameInput;
    public final static int phoneField = R.id.phoneField;
    public final static int flagView = R.id.flagView;
    public final static int codeView = R.id.codeView;
    public final static int contactButton = R.id.contactButton;
    public final static int product_list = R.id.product_list;
    public final static int country_rates = R.id.country_rates;
    // favourites list (FavoritesFragment, its menus and rows)
    public final static int SWIPE_REFRESH = R.id.swipe_refresh;
    public final static int DRAG_LIST = R.id.drag_list;
    public final static int EMPTY_VIEW = R.id.empty_view;
    public final static int ADD_BUTTON = R.id.add_button;
    /**
     * The same value as action_search. A menu handler that checks for either name matches the same
     * item.
     */
    public final static int SEARCH = R.id.action_search;
    public final static int SELECT = R.id.action_select;
    public final static int SWIPE_MODE = R.id.action_swipe_mode;
    public final static int DRAG_MODE = R.id.action_drag_mode;
    /**
     * The same value as action_delete. The favourites list and a group's details both react to
     * this one item id.
     */
    public final static int DELETE = R.id.action_delete;
    /**
     * row_layout through action_button are looked up inside one favourite row. Each row gets its
     * own views, even though every row shares these ids.
     */
    public final static int row_layout = R.id.row_layout;
    public final static int drag_handle = R.id.drag_handle;
    public final static int checkbox = R.id.checkbox;
    public final static int type_icon = R.id.type_icon;
    public final static int title = R.id.title;
    public final static int details = R.id.details;
    public final static int count = R.id.count;
    public final static int action_button = R.id.action_button;
    // a group's details (ActivityFavoriteDetails)
    public final static int toolbar = R.id.toolbar;
    public final static int layout_name_container = R.id.layout_name_container;
    public final static int text_favourite_name = R.id.text_favourite_name;
    public final static int image_edit_name = R.id.image_edit_name;
    public final static int text_member_count = R.id.text_member_count;
    public final static int swipe_refresh = R.id.swipe_refresh;
    public final static int list_members = R.id.list_members;
    public final static int text_empty = R.id.text_empty;
    public final static int fab_add_member = R.id.fab_add_member;
    public final static int action_search = R.id.action_search;
    public final static int action_import_csv = R.id.action_import_csv;
    public final static int action_delete_all = R.id.action_delete_all;
    public final static int action_delete = R.id.action_delete;
    // promo codes (RedeemCodeFragment, ShareFragment)
    public final static int codeInput = R.id.codeInput;
    public final static int redeemButton = R.id.redeemButton;
    public final static int messageView = R.id.messageView;
    /**
     * The same value as title_text. The share screen and the history details screen each find
     * their own view with it.
     */
    public final static int TITLE_TEXT = R.id.title_text;
    public final static int DESCRIPTION_TEXT = R.id.description_text;
    public final static int LINK_BUTTON = R.id.link_button;
    public final static int SHARE_BUTTON = R.id.share_button;
    // a message (ActivityMessageDetails) and a web page (SimpleWebViewActivity)
    public final static int date_text = R.id.date_text;
    public final static int subject_text = R.id.subject_text;
    public final static int message_web_view = R.id.message_web_view;
    public final static int web_view = R.id.web_view;
    // the compose screen (CreateFaxJobActivity) and the screens it opens
    public final static int TOTAL_CREDITS = R.id.total_credits;
    public final static int ADD_GRID = R.id.add_grid;
    public final static int CREDITS = R.id.credits;
    public final static int CREDIT_LABEL = R.id.credit_label;
    public final static int FREE_CREDITS = R.id.free_credits;
    public final static int HELP_BUTTON = R.id.help_button;
    public final static int FAB = R.id.fab;
    public final static int FAX_JOB_LIST = R.id.fax_job_list;
    public final static int fab = R.id.fab;
    public final static int help_button = R.id.help_button;
    public final static int pager = R.id.pager;
    public final static int tab_layout = R.id.tab_layout;
    /**
     * The menu item and picker ids of the screens that the compose screen opens, such as
     * scheduling, contacts and settings.
     */
    public final static int action_locale = R.id.action_locale;
    public final static int date_time_picker = R.id.date_time_picker;
    public final static int schedule_switch = R.id.schedule_switch;
    public final static int schedule_info = R.id.schedule_info;
    public final static int viewpager = R.id.viewpager;
    public final static int tabs = R.id.tabs;
    public final static int action_pick_contact = R.id.action_pick_contact;
    public final static int action_settings = R.id.action_settings;
    public final static int country_flag = R.id.country_flag;
    public final static int country_code_text = R.id.country_code_text;
    public final static int detail_text = R.id.detail_text;
    public final static int choose_file_button = R.id.choose_file_button;
    public final static int swipe_refresh_layout = R.id.swipe_refresh_layout;
    public final static int drag_list_view = R.id.drag_list_view;
    /**
     * The same value as EMPTY_VIEW. It is found within the orderable list's own layout.
     */
    public final static int empty_view = R.id.empty_view;
    public final static int orderable_fab = R.id.orderable_fab;
    /**
     * The attachment ids are looked up inside one attachment row. Each row has its own set.
     */
    public final static int attachmentTitle = R.id.attachmentTitle;
    public final static int attachmentSubtitle = R.id.attachmentSubtitle;
    public final static int attachmentSize = R.id.attachmentSize;
    public final static int attachmentThumbnail = R.id.attachmentThumbnail;
    public final static int attachmentCheckBox = R.id.attachmentCheckBox;
    public final static int attachmentRemove = R.id.attachmentRemove;
    public final static int attachmentIcon = R.id.attachmentIcon;
    public final static int attachmentContainer = R.id.attachmentContainer;
    // the fax numbers of an earlier fax (ActivityHistoryDetails)
    public final static int list_view = R.id.list_view;
    public final static int title_text = R.id.title_text;
    public final static int favourite_icon = R.id.favourite_icon;
    public final static int send_bar = R.id.send_bar;
    public final static int action_selected = R.id.action_selected;
    public final static int action_confirm = R.id.action_confirm;
    // the settings screen's rows and the open-source credits page
    public final static int preference_value = R.id.preference_value;
    public final static int icon = R.id.icon;
    public final static int icon_text = R.id.icon_text;
    public final static int credits_text = R.id.credits_text;
    // an icon row (FileTypeAdapter), the drag sample (ListViewDraggingAnimation), the restore picker
    public final static int listItemIcon = R.id.listItemIcon;
    public final static int listItemTitle = R.id.listItemTitle;
    public final static int listItemSubtitle = R.id.listItemSubtitle;
    public final static int dynamic_list = R.id.dynamic_list;
    public final static int restore_list = R.id.restore_list;
}
