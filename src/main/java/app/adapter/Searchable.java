/*
 * Lets an item decide whether it matches a filter query string.
 */
package app.adapter;

public interface Searchable {
    boolean matches(String query);
}
