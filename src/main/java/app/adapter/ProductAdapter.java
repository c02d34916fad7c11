/*
 * Lists in-app products in a ListView and lets each row item bind itself from a map of store
 * products keyed by id. setProducts builds that map, and until it is called each row receives a
 * null map. Row holders are created once and kept in the row's tag for reuse.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartaza.commstore.SimpleInAppProduct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.ViewHolderFactory;
import app.fax2.ProductConverter;
import app.holder.ProductViewHolder;
import app.product.ProductRowBinder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductAdapter<T extends ProductRowBinder> extends BaseAdapter {
    HashMap<String, SimpleInAppProduct> productsById;
    static final Logger log = LoggerFactory.getLogger(ProductAdapter.class);
    private ArrayList<T> items;
    private Context context;
    LayoutInflater inflater;
    DecimalFormat priceFormat = null;

    public ProductAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only replaces the map; rows show the new products the next time the list is redrawn, such as
     * after notifyDataSetChanged.
     */
    public void setProducts(List<SimpleInAppProduct> products) {
        this.productsById = ProductConverter.toProductMap(products);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder vh = null;
        View rowView;
        if (convertView == null) {
            vh = ViewHolderFactory.create(ProductViewHolder.class, inflater, parent);
            rowView = vh.getRootView();
            // The holder is stored in the tag, so a reused convertView gives it back without new
            // view lookups.
            rowView.setTag(vh);
        } else {
            rowView = convertView;
            vh = (ProductViewHolder) convertView.getTag();
        }
        T item = items.get(position);
        // The item decides what to show from the product map and the price format.
        item.bind(vh, this.productsById, this.priceFormat);
        return rowView;
    }

}
