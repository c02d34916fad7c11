package app.fax2;

/**
 * The interface implemented to swap items.
 */
public interface ItemSwapper {
    /**
     * StableIdListAdapter implements this by exchanging the two items; each keeps its stable id.
     */
    void swapItems(int firstPosition, int secondPosition);
}
