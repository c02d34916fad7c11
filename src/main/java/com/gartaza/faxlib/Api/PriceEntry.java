package com.gartaza.faxlib.Api;

import java.math.BigDecimal;

/**
 * Price for one number prefix. Rule and price must be non-null for the getters below.
 */
public class PriceEntry {
    @n5.c_2("prefix")
    public String prefix;

    @n5.c_2("rule")
    public RuleRecord rule;

    @n5.c_2("price")
    public PriceRecord price;

    public PriceEntry(String prefix, RuleRecord rule, PriceRecord price) {
        this.prefix = prefix;
        this.rule = rule;
        this.price = price;
    }

    /**
     * The label is the country code stored in the price record.
     */
    public String getPriceLabel() {
        return price.countryCode;
    }

    public BigDecimal getPrice() {
        return price.credits;
    }
    public String getRuleValue() {
        return rule.value;
    }

    public String getRuleName() {
        return rule.name;
    }
}
