/*
 * Drives the purchase screen's product list. register() ties the controller to a screen and builds
 * the adapter over the shared rows list. setProducts() rebuilds the rows from the store's
 * products, and a tap starts the order of the tapped row's product. register() has to come before
 * setProducts() or a tap, and release() drops the screen.
 */
package billing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartaza.commstore.SimpleInAppProduct;
import com.huawei.hms.iap.Iap;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ProductAdapter;
import app.billing.OrderHandler;
import app.product.ProductRowBinder;

/**
 * The billing side of the purchase screen: one row per product of the price table, and a tap on a
 * row orders that product from the store (OrderHandler). Credits are added only by the server, for
 * a purchase that the store has been paid for.
 */
public class InAppController {
    Activity activity;
    /**
     * Row i stands for products.get(i) of the last setProducts call, so a tapped position maps
     * straight to its product id.
     */
    final ArrayList<ProductRowBinder> rows = new ArrayList<>();
    ProductAdapter<ProductRowBinder> adapter;

    public void register(Activity activity) {
        this.activity = activity;
        adapter = new ProductAdapter<>(activity, rows);
    }

    public ProductAdapter<ProductRowBinder> getAdapter() {
        return adapter;
    }

    public void setProducts(List<SimpleInAppProduct> products) {
        // The rows are refilled in place rather than replaced, since the adapter was built over
        // this same list object.
        rows.clear();
        for (SimpleInAppProduct product : products) {
            rows.add(new ProductRowBinder(product.productId));
        }
        adapter.setProducts(products);
        adapter.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderHandler.launch(activity, Iap.getIapClient(activity), rows.get(position).productId);
    }

    /**
     * The controller starts no screen for a result, so no result is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        activity = null;
    }
}
