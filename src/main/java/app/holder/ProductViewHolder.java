/*
 * Holds the credits text of one product row. It is found once when the holder is built.
 */
package app.holder;

import android.view.View;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * One row of the purchase screen's product list (ProductAdapter).
 */
public class ProductViewHolder extends ViewHolderFactory {

    /**
     * root must come from this layout, or creditsView is null.
     */
    public static final int LAYOUT = R.layout.product_item;

    public final TextView creditsView;

    public ProductViewHolder(View root) {
        super(root);
        creditsView = (TextView) root.findViewById(R.id.productCredits);
    }
}
