/*
 * Gives list items a numeric id that adapters use as a stable row id.
 */
package app.adapter;

public interface IdentifiableItem {
    public long getItemId();
}
