/*
 * Binds a product row by its productId alone. The product's details are looked up at bind time in
 * the map the list passes in.
 */
package app.product;

import com.gartaza.commstore.SimpleInAppProduct;
import com.gartaza.extrafax.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import app.fax.DecimalUtil;
import app.holder.ProductViewHolder;

/**
 * One row of the product list: the product it stands for, shown from that product's entry in the
 * price table's products.
 */
public class ProductRowBinder {
    public final String productId;

    public ProductRowBinder(String productId) {
        this.productId = productId;
    }

    /**
     * Shows the credits the product adds. priceFormat is for a store's price, which these rows do
     * not show.
     */
    public void bind(ProductViewHolder holder, HashMap<String, SimpleInAppProduct> productsById, DecimalFormat priceFormat) {
        // productId has to be a key of productsById. The credits value is formatted by
        // DecimalUtil.formatAmount and filled into the product_credits string of the row's
        // context.
        SimpleInAppProduct product = productsById.get(productId);
        String credits = DecimalUtil.formatAmount(product.credits);
        holder.creditsView.setText(holder.getRootView().getContext().getString(R.string.product_credits, credits));
    }
}
