package app.fax2;

/**
 * The interface implemented to swap items.
 */
public interface ItemSwapper {
    /**
     * StableIdListAdapter implements this by exchanging only its stable ids.
     */
    void swapItems(int firstPosition, int secondPosition);
}
