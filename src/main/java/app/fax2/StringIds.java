/*
 * Gathers int constants used as resource ids. The first block holds literal values; the rest alias
 * generated R.string ids, many of them under several names. Callers hand these ids to resource
 * lookups, as ShareFragment does with getResources().getString, Dialogs.showMessage,
 * HudProgressHandler and AccountManager's getStringOrEmpty. Each alias is a separate field, so
 * pointing one name at another resource leaves every other name on its old text.
 */
package app.fax2;

public final class StringIds {
    /**
     * Literal-valued static finals are compile-time constants. Java copies their values into every
     * class that reads them, and they can be used as switch case labels. A changed value therefore
     * reaches callers only once those callers are recompiled.
     */
    public final static int STRING_A = 2131951833;
    public final static int STRING_A0 = 2131952627;
    public final static int STRING_A1 = 2131953922;
    public final static int STRING_A2 = 2131954113;
    public final static int STRING_A0_LC = 2131951898;
    public final static int STRING_A1_LC = 2131953753;
    public final static int STRING_A2_LC = 2131953996;
    public final static int STRING_A_LC = 2131951617;
    public final static int STRING_B = 2131951834;
    public final static int STRING_B0 = 2131952632;
    /**
     * ShareFragment passes this to AccountManager.getInstance().getStringOrEmpty for the title of
     * the share chooser.
     */
    public final static int STRING_B1 = 2131953942;
    public final static int STRING_B2 = 2131954116;
    public final static int STRING_B0_LC = 2131951900;
    public final static int STRING_B1_LC = 2131953870;
    public final static int STRING_B2_LC = 2131953997;
    public final static int STRING_B_LC = 2131951658;
    public final static int STRING_C = 2131951835;
    public final static int STRING_C0 = 2131952633;
    public final static int STRING_C1 = 2131953944;
    public final static int STRING_C2 = 2131954125;
    public final static int STRING_C0_LC = 2131951904;
    public final static int STRING_C1_LC = 2131953872;
    public final static int STRING_C2_LC = 2131954005;
    public final static int STRING_C_LC = 2131951659;
    public final static int STRING_D = 2131951836;
    public final static int STRING_D0 = 2131953566;
    public final static int STRING_D1 = 2131953945;
    public final static int STRING_D2 = 2131954127;
    public final static int STRING_D0_LC = 2131951908;
    public final static int STRING_D1_LC = 2131953873;
    public final static int STRING_D2_LC = 2131954006;
    public final static int STRING_D_LC = 2131951660;
    public final static int STRING_E = 2131951837;
    public final static int STRING_E0 = 2131953605;
    public final static int STRING_E1 = 2131953957;
    public final static int STRING_E0_LC = 2131951910;
    public final static int STRING_E1_LC = 2131953876;
    public final static int STRING_E2_LC = 2131954007;
    public final static int STRING_E_LC = 2131951661;
    public final static int STRING_F = 2131951839;
    public final static int STRING_F0 = 2131953607;
    public final static int STRING_F1 = 2131953958;
    public final static int STRING_F0_LC = 2131951911;
    public final static int STRING_F1_LC = 2131953878;
    public final static int STRING_F2_LC = 2131954008;
    public final static int STRING_F_LC = 2131951775;
    public final static int STRING_G = 2131951845;
    public final static int STRING_G0 = 2131953608;
    public final static int STRING_G1 = 2131953959;
    public final static int STRING_G0_LC = 2131951912;
    public final static int STRING_G1_LC = 2131953879;
    public final static int STRING_G2_LC = 2131954011;
    public final static int STRING_G_LC = 2131951777;
    public final static int STRING_H = 2131951846;
    public final static int STRING_H0 = 2131953609;
    public final static int STRING_H1 = 2131953962;
    public final static int STRING_H0_LC = 2131951913;
    public final static int STRING_H1_LC = 2131953881;
    public final static int STRING_H2_LC = 2131954013;
    public final static int STRING_H_LC = 2131951778;
    public final static int STRING_I = 2131951847;
    public final static int STRING_I0 = 2131953610;
    public final static int STRING_I1 = 2131953964;
    public final static int STRING_I0_LC = 2131951914;
    public final static int STRING_I1_LC = 2131953882;
    public final static int STRING_I2_LC = 2131954015;
    public final static int STRING_I_LC = 2131951779;
    public final static int STRING_J = 2131951848;
    public final static int STRING_J0 = 2131953611;
    public final static int STRING_J1 = 2131953965;
    public final static int STRING_J0_LC = 2131951915;
    public final static int STRING_J1_LC = 2131953883;
    public final static int STRING_J2_LC = 2131954017;
    public final static int STRING_J_LC = 2131951780;
    public final static int STRING_K = 2131951850;
    public final static int STRING_K0 = 2131953612;
    public final static int STRING_K1 = 2131953966;
    public final static int STRING_K0_LC = 2131951919;
    public final static int STRING_K1_LC = 2131953884;
    public final static int STRING_K2_LC = 2131954020;
    public final static int STRING_K_LC = 2131951783;
    public final static int STRING_L = 2131951851;
    public final static int STRING_L0 = 2131953613;
    public final static int STRING_L1 = 2131953967;
    public final static int STRING_L0_LC = 2131951922;
    public final static int STRING_L1_LC = 2131953885;
    public final static int STRING_L2_LC = 2131954027;
    public final static int STRING_L_LC = 2131951784;
    public final static int STRING_M = 2131951856;
    public final static int STRING_M0 = 2131953616;
    public final static int STRING_M1 = 2131953968;
    public final static int STRING_M0_LC = 2131951923;
    public final static int STRING_M1_LC = 2131953886;
    public final static int STRING_M2_LC = 2131954028;
    public final static int STRING_M_LC = 2131951786;
    public final static int STRING_N = 2131951858;
    public final static int STRING_N0 = 2131953619;
    public final static int STRING_N1 = 2131953969;
    public final static int STRING_N0_LC = 2131951926;
    public final static int STRING_N1_LC = 2131953893;
    public final static int STRING_N2_LC = 2131954029;
    public final static int STRING_N_LC = 2131951788;
    public final static int STRING_O = 2131951860;
    public final static int STRING_O0 = 2131953621;
    public final static int STRING_O1 = 2131953971;
    public final static int STRING_O0_LC = 2131951927;
    public final static int STRING_O1_LC = 2131953894;
    public final static int STRING_O2_LC = 2131954030;
    public final static int STRING_O_LC = 2131951789;
    public final static int STRING_P = 2131951861;
    public final static int STRING_P0 = 2131953622;
    public final static int STRING_P1 = 2131953972;
    public final static int STRING_P0_LC = 2131951933;
    public final static int STRING_P1_LC = 2131953895;
    public final static int STRING_P2_LC = 2131954031;
    public final static int STRING_P_LC = 2131951792;
    public final static int STRING_Q = 2131951863;
    public final static int STRING_Q0 = 2131953625;
    public final static int STRING_Q1 = 2131953973;
    public final static int STRING_Q0_LC = 2131951934;
    public final static int STRING_Q1_LC = 2131953901;
    public final static int STRING_Q2_LC = 2131954034;
    public final static int STRING_Q_LC = 2131951794;
    public final static int STRING_R = 2131951864;
    public final static int STRING_R0 = 2131953626;
    public final static int STRING_R1 = 2131953976;
    public final static int STRING_R0_LC = 2131951935;
    public final static int STRING_R1_LC = 2131953909;
    public final static int STRING_R2_LC = 2131954035;
    public final static int STRING_R_LC = 2131951795;
    public final static int STRING_S = 2131951865;
    public final static int STRING_S0 = 2131953627;
    public final static int STRING_S1 = 2131953980;
    public final static int STRING_S0_LC = 2131951936;
    public final static int STRING_S1_LC = 2131953910;
    public final static int STRING_S2_LC = 2131954037;
    public final static int STRING_S_LC = 2131951796;
    public final static int STRING_T = 2131951866;
    public final static int STRING_T0 = 2131953628;
    public final static int STRING_T1 = 2131953981;
    public final static int STRING_T0_LC = 2131951939;
    public final static int STRING_T1_LC = 2131953911;
    public final static int STRING_T2_LC = 2131954038;
    public final static int STRING_T_LC = 2131951797;
    public final static int STRING_U = 2131951868;
    public final static int STRING_U0 = 2131953630;
    public final static int STRING_U1 = 2131953988;
    public final static int STRING_U0_LC = 2131951940;
    public final static int STRING_U1_LC = 2131953912;
    public final static int STRING_U2_LC = 2131954039;
    public final static int STRING_U_LC = 2131951820;
    public final static int STRING_V = 2131951872;
    public final static int STRING_V0 = 2131953631;
    public final static int STRING_V1 = 2131953990;
    public final static int STRING_V0_LC = 2131951941;
    public final static int STRING_V1_LC = 2131953913;
    /**
     * ShareFragment resolves this with getResources().getString and sends it as the "title" extra
     * when the promo link opens in SimpleWebViewActivity.
     */
    public final static int STRING_V2_LC = 2131954051;
    public final static int STRING_V_LC = 2131951821;
    public final static int STRING_W = 2131951884;
    public final static int STRING_W0 = 2131953632;
    public final static int STRING_W1 = 2131953991;
    public final static int STRING_W0_LC = 2131951942;
    public final static int STRING_W1_LC = 2131953914;
    public final static int STRING_W2_LC = 2131954084;
    /**
     * ShareFragment shows this through Dialogs.showMessage when FaxUserUtils.loadUser returns
     * null.
     */
    public final static int STRING_W_LC = 2131951823;
    public final static int STRING_X = 2131951889;
    public final static int STRING_X0 = 2131953633;
    public final static int STRING_X1 = 2131953992;
    public final static int STRING_X0_LC = 2131951943;
    public final static int STRING_X1_LC = 2131953918;
    public final static int STRING_X2_LC = 2131954087;
    public final static int STRING_X_LC = 2131951824;
    public final static int STRING_Y = 2131951890;
    public final static int STRING_Y0 = 2131953634;
    public final static int STRING_Y1 = 2131953993;
    public final static int STRING_Y0_LC = 2131952622;
    public final static int STRING_Y1_LC = 2131953919;
    public final static int STRING_Y2_LC = 2131954089;
    public final static int STRING_Y_LC = 2131951825;
    public final static int STRING_Z = 2131951896;
    /**
     * ShareFragment gives this to HudProgressHandler as the progress text while
     * CreatePromoCodeRequest runs.
     */
    public final static int STRING_Z0 = 2131953752;
    public final static int STRING_Z1 = 2131953995;
    public final static int STRING_Z0_LC = 2131952625;
    public final static int STRING_Z1_LC = 2131953920;
    public final static int STRING_Z2_LC = 2131954090;
    public final static int STRING_Z_LC = 2131951832;

    // Members that refer to the generated R; their texts are in res/values/strings.xml.
    // Common buttons and progress texts
    public final static int positive = R.string.ok;
    /**
     * positive, ok, OK and okButton all hold R.string.ok, so rewording that string in strings.xml
     * changes all four at once.
     */
    public final static int ok = R.string.ok;
    public final static int OK = R.string.ok;
    public final static int okButton = R.string.ok;
    /**
     * negative, cancel, CANCEL and cropCancel all hold R.string.cancel, so the crop screen's
     * cancel text cannot be reworded apart from the generic one without pointing cropCancel at a
     * new string.
     */
    public final static int negative = R.string.cancel;
    public final static int cancel = R.string.cancel;
    public final static int CANCEL = R.string.cancel;
    public final static int cropCancel = R.string.cancel;
    /**
     * yes and YES share R.string.yes, and no and NO below share R.string.no.
     */
    public final static int yes = R.string.yes;
    public final static int YES = R.string.yes;
    public final static int no = R.string.no;
    public final static int NO = R.string.no;
    /**
     * retry has a single name. CLOSE, OPEN, COPY_BUTTON and deleteButton below are also one name
     * for each string.
     */
    public final static int retry = R.string.retry;
    public final static int CLOSE = R.string.close;
    public final static int OPEN = R.string.open;
    public final static int COPY_BUTTON = R.string.copy;
    public final static int deleteButton = R.string.delete;
    /**
     * processing and PROCESSING are the same id, R.string.processing.
     */
    public final static int processing = R.string.processing;
    public final static int PROCESSING = R.string.processing;
    public final static int loadingMessage = R.string.loading;
    /**
     * PLEASE_WAIT and progressMessage share please_wait, while loadingMessage above uses the
     * separate loading string.
     */
    public final static int PLEASE_WAIT = R.string.please_wait;
    public final static int progressMessage = R.string.please_wait;

    // Values the code reads, not display texts
    public final static int appLanguage = R.string.language_tag;
    public final static int app_lang = R.string.language_tag;
    public final static int languageTag = R.string.language_tag;
    public final static int language_code = R.string.language_tag;
    /**
     * countryCode reads R.string.locale_language. It has no link to the pref_country_code setting
     * that FaxSettings loads and saves.
     */
    public final static int countryCode = R.string.locale_language;
    /**
     * DEFAULT_PDF_METHOD, FEEDBACK_EMAIL and documentPrefix each point at one string. A translated
     * strings.xml that overrides one of them changes what code receives for that locale.
     */
    public final static int DEFAULT_PDF_METHOD = R.string.default_pdf_method;
    public final static int FEEDBACK_EMAIL = R.string.feedback_email;
    public final static int documentPrefix = R.string.document_prefix;

    // Start-up
    public final static int loading_data = R.string.loading_data;
    /**
     * Each start-up name maps to its own string. These fields use lower-case and upper-case names
     * side by side, and both forms are plain fields of the same kind.
     */
    public final static int initializing_user = R.string.initializing_user;
    public final static int GETTING_USER_DETAILS = R.string.getting_user_details;
    public final static int CREATING_USER = R.string.creating_user;
    public final static int init_user_error = R.string.init_user_error;
    public final static int load_data_error = R.string.load_data_error;
    public final static int permission_denied = R.string.permission_denied;
    public final static int update_kill_message = R.string.update_kill_message;
    public final static int update_suggestion_message = R.string.update_suggestion_message;
    /**
     * notification_channel_name and notification_channel_description point at separate strings, so
     * either one can be reworded alone.
     */
    public final static int notification_channel_name = R.string.notification_channel_name;
    public final static int notification_channel_description = R.string.notification_channel_description;

    // Network and account errors
    public final static int requestFailed = R.string.request_failed;
    /**
     * requestTimeout and connectionTimeout share request_timeout, and connectionError,
     * connectionFailed and unknown_host_error share connection_error, so these pairs and triples
     * always show the same text.
     */
    public final static int requestTimeout = R.string.request_timeout;
    public final static int connectionTimeout = R.string.request_timeout;
    public final static int connectionError = R.string.connection_error;
    public final static int connectionFailed = R.string.connection_error;
    public final static int unknown_host_error = R.string.connection_error;
    public final static int ERROR_GENERIC = R.string.error_generic;
    /**
     * userNotFound, userRequired, userUnavailable, loginRequiredMessage and w all resolve to
     * user_not_found_message.
     */
    public final static int userNotFound = R.string.user_not_found_message;
    public final static int userRequired = R.string.user_not_found_message;
    public final static int userUnavailable = R.string.user_not_found_message;
    public final static int loginRequiredMessage = R.string.user_not_found_message;
    public final static int w = R.string.user_not_found_message;

    // Credits, prices and promo codes
    public final static int amountTitle = R.string.amount_title;
    public final static int amountMessage = R.string.amount_message;
    public final static int amountPositive = R.string.amount_positive;
    public final static int CREDIT_LABEL_MONTHLY = R.string.credit_label_monthly;
    public final static int CREDIT_LABEL_DEFAULT = R.string.credit_label_default;
    public final static int in_app_header = R.string.in_app_header;
    /**
     * loading_prices, price_query_loading and price_query_progress all hold
     * R.string.loading_prices, while price_query_failed below is a separate string.
     */
    public final static int loading_prices = R.string.loading_prices;
    public final static int price_query_loading = R.string.loading_prices;
    public final static int price_query_progress = R.string.loading_prices;
    public final static int price_query_failed = R.string.price_query_failed;
    public final static int service_rates = R.string.service_rates;
    /**
     * transferSuccess, redeemCodeError and redeemSuccess each have one name and one string.
     */
    public final static int transferSuccess = R.string.transfer_success;
    public final static int redeemCodeError = R.string.redeem_code_error;
    public final static int redeemSuccess = R.string.redeem_success;
    /**
     * WEB_VIEW_TITLE resolves to monthly_plans_title. The web view that ShareFragment opens takes
     * its title from STRING_V2_LC instead.
     */
    public final static int WEB_VIEW_TITLE = R.string.monthly_plans_title;

    // New fax: documents, recipients and sending
    public final static int ADD_DOCUMENT = R.string.add_document;
    public final static int PICK_IMAGE_TITLE = R.string.pick_image_title;
    public final static int PICK_PDF_TITLE = R.string.pick_pdf_title;
    public final static int NO_IMAGES = R.string.no_images;
    /**
     * The names ending in FORMAT point at format strings, so any placeholder changed in
     * strings.xml must match the arguments that callers pass when formatting.
     */
    public final static int ATTACHMENT_NAME_FORMAT = R.string.attachment_name_format;
    /**
     * DUPLICATE_ATTACHMENT and TOTAL_SIZE_WARNING each map to their own string.
     */
    public final static int DUPLICATE_ATTACHMENT = R.string.duplicate_attachment;
    public final static int TOTAL_SIZE_WARNING = R.string.total_size_warning;
    public final static int PASSWORD_TITLE = R.string.password_title;
    public final static int PASSWORD_MESSAGE_FORMAT = R.string.password_message_format;
    public final static int passwordHint = R.string.password_hint;
    public final static int pdfPasswordTitle = R.string.pdf_password_title;
    public final static int NUMBER_EXISTS = R.string.number_exists;
    public final static int EXIT_CONFIRM_MESSAGE = R.string.exit_confirm_message;
    /**
     * PROGRESS_MESSAGE resolves to creating_pdf, so it is not the generic progressMessage alias of
     * please_wait.
     */
    public final static int PROGRESS_MESSAGE = R.string.creating_pdf;
    /**
     * action_mode_title and action_mode_subtitle are separate strings.
     */
    public final static int action_mode_title = R.string.action_mode_title;
    public final static int action_mode_subtitle = R.string.action_mode_subtitle;
    /**
     * cropWarning and cropConfirm are separate strings, while cropCancel above shares the generic
     * cancel.
     */
    public final static int cropWarning = R.string.crop_warning;
    public final static int cropConfirm = R.string.crop_confirm;
    public final static int sendingJob = R.string.sending_job;
    public final static int scheduleTimePassed = R.string.schedule_time_passed;
    /**
     * noRecipients, invalidRecipientNumber, fromRequired and noAttachments each map to one string.
     */
    public final static int noRecipients = R.string.no_recipients;
    public final static int invalidRecipientNumber = R.string.invalid_recipient_number;
    public final static int fromRequired = R.string.from_required;
    public final static int noAttachments = R.string.no_attachments;
    public final static int attachmentsTooLarge = R.string.attachments_too_large;
    /**
     * l0 is a second name for attachments_too_large, the same id as attachmentsTooLarge.
     */
    public final static int l0 = R.string.attachments_too_large;
    /**
     * k0 resolves to too_many_documents, and no other name here points at that string.
     */
    public final static int k0 = R.string.too_many_documents;
    /**
     * jobScheduled, scheduledFor and jobSentWithEta are separate strings.
     */
    public final static int jobScheduled = R.string.job_scheduled;
    public final static int scheduledFor = R.string.scheduled_for;
    public final static int jobSentWithEta = R.string.job_sent_with_eta;
    /**
     * jobSendFailed and jobSendFailedWithReason are separate strings.
     */
    public final static int jobSendFailed = R.string.job_send_failed;
    public final static int jobSendFailedWithReason = R.string.job_send_failed_with_reason;
    public final static int jobStatusUnknown = R.string.job_status_unknown;

    // Fax number dialog and contact picker
    public final static int phoneNumberTitle = R.string.phone_number_title;
    public final static int invalidNumberTitle = R.string.invalid_number_title;
    public final static int invalidNumberMessage = R.string.invalid_number_message;
    /**
     * This name and install_app_message on the next line both hold R.string.install_app_message.
     */
    public final static int snapfaxUpdateMessage = R.string.install_app_message;
    public final static int install_app_message = R.string.install_app_message;
    /**
     * tab_favorites reads R.string.tab_favourites; the resource name is spelt differently from the
     * field, which matters when searching strings.xml.
     */
    public final static int tab_favorites = R.string.tab_favourites;
    public final static int tab_fax_numbers = R.string.tab_fax_numbers;

    // Fax history list
    public final static int label_draft = R.string.label_draft;
    public final static int label_scheduled = R.string.label_scheduled;
    public final static int label_sent = R.string.label_sent;
    /**
     * page_count, pageCount and pagesFormat all hold R.string.page_count.
     */
    public final static int page_count = R.string.page_count;
    public final static int pageCount = R.string.page_count;
    public final static int pagesFormat = R.string.page_count;
    /**
     * recipient_count has one name.
     */
    public final static int recipient_count = R.string.recipient_count;

    // Fax status
    public final static int statusPending = R.string.status_pending;
    public final static int statusScheduled = R.string.status_scheduled;
    public final static int statusCancelled = R.string.status_cancelled;
    public final static int statusError = R.string.status_error;
    public final static int statusSent = R.string.status_sent;
    public final static int statusSending = R.string.status_sending;
    public final static int processingStatus = R.string.processing_status;
    public final static int queueingStatus = R.string.queueing_status;
    public final static int scheduledStatus = R.string.scheduled_status;
    public final static int submitErrorStatus = R.string.submit_error_status;
    public final static int completedStatus = R.string.completed_status;
    /**
     * notSentCountFormat and not_sent_count_format are one id under two naming styles, as are the
     * active and cancelled count pairs that follow.
     */
    public final static int notSentCountFormat = R.string.not_sent_count_format;
    public final static int not_sent_count_format = R.string.not_sent_count_format;
    public final static int activeCountLabel = R.string.active_count_label;
    public final static int active_count_label = R.string.active_count_label;
    public final static int cancelledCountLabel = R.string.cancelled_count_label;
    public final static int cancelled_count_label = R.string.cancelled_count_label;
    /**
     * allSentFormat has a single name.
     */
    public final static int allSentFormat = R.string.all_sent_format;

    // Fax details
    public final static int jobInfoHeader = R.string.job_info_header;
    public final static int jobCancelledLabel = R.string.job_cancelled_label;
    public final static int cancelJobButton = R.string.cancel_job_button;
    public final static int cancelJobConfirmMessage = R.string.cancel_job_confirm_message;
    public final static int cancellingJobMessage = R.string.cancelling_job_message;
    public final static int referenceLabel = R.string.reference_label;
    public final static int scheduledAtLabel = R.string.scheduled_at_label;
    public final static int finishedAtLabel = R.string.finished_at_label;
    public final static int coverPageLabel = R.string.cover_page_label;
    /**
     * yesValue and noValue read yes_value and no_value, which are entries apart from R.string.yes
     * and R.string.no, so they can be worded differently.
     */
    public final static int yesValue = R.string.yes_value;
    public final static int noValue = R.string.no_value;
    public final static int recipientsHeader = R.string.recipients_header;
    public final static int documentsHeader = R.string.documents_header;
    public final static int coverPageTitle = R.string.cover_page_title;
    /**
     * The four favourite-naming strings, from addToFavouritesButton to favouriteNameSaveButton,
     * are separate entries.
     */
    public final static int addToFavouritesButton = R.string.add_to_favourites_button;
    public final static int favouriteNameDialogTitle = R.string.favourite_name_dialog_title;
    public final static int favouriteNameHint = R.string.favourite_name_hint;
    public final static int favouriteNameSaveButton = R.string.favourite_name_save_button;
    public final static int addedToFavouritesMessage = R.string.added_to_favourites_message;
    /**
     * deleteJobConfirmMessage and deleteActiveJobConfirmMessage point at different strings.
     */
    public final static int deleteJobConfirmMessage = R.string.delete_job_confirm_message;
    public final static int deleteActiveJobConfirmMessage = R.string.delete_active_job_confirm_message;
    public final static int cover_page_load_failed = R.string.cover_page_load_failed;

    // Fax report (HTML, shared as PDF)
    public final static int report_title = R.string.report_title;
    public final static int report_job_section_title = R.string.report_job_section_title;
    public final static int status_label = R.string.status_label;
    /**
     * created_label and createdAtLabel share one string, as do sent_at_label and sentAtLabel, and
     * transmission_report_title and transmissionReportTitle further down.
     */
    public final static int created_label = R.string.created_label;
    public final static int createdAtLabel = R.string.created_label;
    public final static int title_label = R.string.title_label;
    public final static int sent_at_label = R.string.sent_at_label;
    public final static int sentAtLabel = R.string.sent_at_label;
    public final static int job_type_label = R.string.job_type_label;
    /**
     * received and sent are separate strings.
     */
    public final static int received = R.string.received;
    public final static int sent = R.string.sent;
    public final static int sent_from_label = R.string.sent_from_label;
    public final static int subject_label = R.string.subject_label;
    public final static int body_label = R.string.body_label;
    public final static int transmission_report_title = R.string.transmission_report_title;
    public final static int transmissionReportTitle = R.string.transmission_report_title;
    /**
     * recipient_label, completed_on_label, sent_pages_label and reason_label each have one name.
     */
    public final static int recipient_label = R.string.recipient_label;
    public final static int completed_on_label = R.string.completed_on_label;
    public final static int sent_pages_label = R.string.sent_pages_label;
    public final static int reason_label = R.string.reason_label;
    /**
     * missing_value has one name.
     */
    public final static int missing_value = R.string.missing_value;

    // Numbers of a past fax
    public final static int input_dialog_title = R.string.input_dialog_title;
    public final static int input_dialog_label = R.string.input_dialog_label;
    public final static int input_dialog_positive = R.string.input_dialog_positive;
    public final static int confirm_message = R.string.confirm_message;
    /**
     * selected_count and selected_count_format are the same id.
     */
    public final static int selected_count = R.string.selected_count;
    public final static int selected_count_format = R.string.selected_count;
    public final static int empty_list = R.string.empty_list;
    /**
     * no_search_results and empty_search are the same id, while empty_list above is separate.
     */
    public final static int no_search_results = R.string.no_search_results;
    public final static int empty_search = R.string.no_search_results;

    // Favourites
    public final static int NO_FAVOURITES = R.string.no_favourites;
    public final static int EMPTY_MESSAGE_FORMAT = R.string.empty_message_format;
    public final static int SEARCHING = R.string.searching;
    public final static int SEND_FAX = R.string.send_fax;
    /**
     * NEW_FAVOURITE_TITLE and NEW_FAVOURITE_MESSAGE are separate strings.
     */
    public final static int NEW_FAVOURITE_TITLE = R.string.new_favourite_title;
    public final static int NEW_FAVOURITE_MESSAGE = R.string.new_favourite_message;
    /**
     * member_count and member_count_format both hold R.string.member_count.
     */
    public final static int member_count = R.string.member_count;
    public final static int member_count_format = R.string.member_count;
    /**
     * rename_favourite_title, rename_favourite_message and rename_favourite_positive each map to
     * their own string.
     */
    public final static int rename_favourite_title = R.string.rename_favourite_title;
    public final static int rename_favourite_message = R.string.rename_favourite_message;
    public final static int rename_favourite_positive = R.string.rename_favourite_positive;
    public final static int members_deleted = R.string.members_deleted;
    /**
     * confirm_delete_all has one name, and empty_list_format and empty_list_hint below are two
     * separate strings.
     */
    public final static int confirm_delete_all = R.string.confirm_delete_all;
    public final static int empty_list_format = R.string.empty_list_format;
    public final static int empty_list_hint = R.string.empty_list_hint;
    public final static int unreadCountSummary = R.string.numbers_added_summary;
    public final static int readCountSummary = R.string.duplicates_skipped_summary;
    public final static int unclaimedCountSummary = R.string.invalid_numbers_summary;

    // CSV import and its help page
    public final static int import_progress_title = R.string.import_progress_title;
    public final static int choose_csv_file_title = R.string.choose_csv_file_title;
    public final static int file_too_large_format = R.string.file_too_large_format;
    /**
     * country_code_notice and the three notice_*_value names each point at their own string.
     */
    public final static int country_code_notice = R.string.country_code_notice;
    public final static int notice_first_value = R.string.notice_first_value;
    public final static int notice_second_value = R.string.notice_second_value;
    public final static int notice_third_value = R.string.notice_third_value;
    /**
     * help_title has one name.
     */
    public final static int help_title = R.string.help_title;
    /**
     * The cover_* names each map to a distinct string, including the format string
     * cover_company_info_format.
     */
    public final static int cover_title = R.string.cover_title;
    public final static int cover_sender_label = R.string.cover_sender_label;
    public final static int cover_sender_name = R.string.cover_sender_name;
    public final static int cover_sender_date = R.string.cover_sender_date;
    public final static int cover_company_info_format = R.string.cover_company_info_format;
    public final static int cover_receiver_label = R.string.cover_receiver_label;
    public final static int cover_receiver_name = R.string.cover_receiver_name;
    public final static int cover_message_label = R.string.cover_message_label;
    public final static int cover_message = R.string.cover_message;
    public final static int cover_transmission_report_label = R.string.cover_transmission_report_label;
    public final static int cover_additional_comment = R.string.cover_additional_comment;

    // Settings, feedback and about
    public final static int FEEDBACK_SUBJECT = R.string.feedback_subject;
    public final static int FEEDBACK_INTRO = R.string.feedback_intro;
    /**
     * ACCOUNT_LABEL and account share account_label, VERSION_LABEL and app_version share
     * version_label, and LANGUAGE_LABEL and language share language_label.
     */
    public final static int ACCOUNT_LABEL = R.string.account_label;
    public final static int account = R.string.account_label;
    public final static int VERSION_LABEL = R.string.version_label;
    public final static int app_version = R.string.version_label;
    public final static int DEVICE_LABEL = R.string.device_label;
    public final static int os_version = R.string.os_version_label;
    public final static int OS_VERSION_LABEL = R.string.api_level_label;
    public final static int api_level = R.string.api_level_label;
    public final static int LANGUAGE_LABEL = R.string.language_label;
    public final static int language = R.string.language_label;
    /**
     * SEND_CHOOSER_TITLE and RETRY_MESSAGE each have one name.
     */
    public final static int SEND_CHOOSER_TITLE = R.string.send_chooser_title;
    public final static int RETRY_MESSAGE = R.string.retry_message;
    /**
     * CONFIRM_DELETE_ACCOUNT, DELETING_ACCOUNT, ACCOUNT_DELETED and INVALID_EMAIL each map to one
     * string.
     */
    public final static int CONFIRM_DELETE_ACCOUNT = R.string.confirm_delete_account;
    public final static int DELETING_ACCOUNT = R.string.deleting_account;
    public final static int ACCOUNT_DELETED = R.string.account_deleted;
    public final static int INVALID_EMAIL = R.string.invalid_email;
    /**
     * credits_summary and credits are separate strings.
     */
    public final static int credits_summary = R.string.credits_summary;
    public final static int credits = R.string.credits;
    /**
     * APP_NAME resolves to R.string.app_name.
     */
    public final static int APP_NAME = R.string.app_name;
}
