/*
 * Describes what one icon row shows. Callers should check hasSubtitle before they show
 * getSubtitle.
 */
package app.item;

/**
 * One row of app.adapter.FileTypeAdapter: an icon, a title, an optional subtitle and an optional
 * tint.
 */
public interface ListItem {
    int getIconResId();

    String getTitle();

    boolean hasSubtitle();

    String getSubtitle();

    /**
     * The colour the icon is tinted with, or -1 for none.
     */
    int getTintColor();
}
