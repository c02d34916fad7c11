package app.fax2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public class StableIdListAdapter extends ArrayAdapter<String> implements ItemSwapper {

    final int defaultIndex = -1;
    /**
     * Maps each item string to the id returned by getItemId.
     */
    HashMap<String, Integer> positionMap;

    public StableIdListAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);

        positionMap = new HashMap<String, Integer>();

        for (int i = 0; i < items.size(); i++) {

            String key = items.get(i);
            // Duplicate strings share one entry, and the later index wins.
            positionMap.put(key, i);
        }
    }

    @Override
    public void swapItems(int firstPosition, int secondPosition) {

        synchronized (positionMap) {

            String first = getItem(firstPosition);
            String second = getItem(secondPosition) ;


            // The two items trade places in the list. The id map is left untouched, so each item
            // keeps its id wherever it moves, and DynamicListView follows the dragged row by it.
            remove(first);
            insert(first, secondPosition);
            remove(second);
            insert(second, firstPosition);
        }
    }

    @Override
    public long getItemId(int position) {


        // Checked against the item count. Out-of-range positions get -1.
        if(position < 0 || position >= getCount()) {
            return -1;
        }

        String item = getItem(position);
        return positionMap.get(item);
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }
}
