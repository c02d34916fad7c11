/*
 * Copies InAppProduct lists into SimpleInAppProduct lists, lists of product ids, and maps keyed by
 * productId.
 */
package app.fax2;

import com.gartaza.commstore.SimpleInAppProduct;
import com.gartaza.faxlib.Api.InAppProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductConverter {
    public static List<SimpleInAppProduct> toSimpleProducts(final List<InAppProduct> products) {
        List<SimpleInAppProduct> simples = new ArrayList<>();
        // A null list throws, and an empty list gives an empty result. Only credits, productId,
        // productType and disabledCurrencies are carried over.
        for (InAppProduct p : products) {
            SimpleInAppProduct sp = new SimpleInAppProduct();
            sp.credits = p.credits;
            sp.productId = p.productId;
            sp.productType = p.productType;
            sp.disabledCurrencies = p.disabledCurrencies;


            simples.add(sp);
        }

        return simples;
    }

    public static HashMap<String, SimpleInAppProduct> toProductMap(final List<SimpleInAppProduct> products) {
        HashMap<String, SimpleInAppProduct> ret = new HashMap<>();

        for (SimpleInAppProduct p : products) {
            // The first product with a given id wins and later duplicates are skipped. For
            // example, a list with id "a" at 5 credits and then "a" at 10 credits maps "a" to the
            // 5-credit product. A null productId is a valid HashMap key and is kept once.
            if (!ret.containsKey(p.productId))
                ret.put(p.productId, p);
        }

        return ret;
    }

    public static List<String> extractProductIds(final List<InAppProduct> products) {
        List<String> ids = new ArrayList<>();
        for (InAppProduct p : products) {
            ids.add(p.productId);
        }
        return ids;
    }
}
