/*
 * Pairs a number prefix with a rule record and a price record. Getters read the price's country
 * code and credits and the rule's value and name. Each getter dereferences its record, so a null
 * rule or price makes it throw NullPointerException.
 */
package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class PriceEntry {
    @SerializedName("prefix")
    public String prefix;

    @SerializedName("rule")
    public RuleRecord rule;

    @SerializedName("price")
    public PriceRecord price;

    public PriceEntry(String prefix, RuleRecord rule, PriceRecord price) {
        this.prefix = prefix;
        this.rule = rule;
        this.price = price;
    }

    /**
     * The label is the price record's country code, not the prefix.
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
