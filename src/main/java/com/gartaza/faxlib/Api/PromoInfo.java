package com.gartaza.faxlib.Api;

public class PromoInfo {
    @n5.c_2("PromoCode")
    public String promoCode;
    @n5.c_2("Url")
    public String url;
    @n5.c_2("Title")
    public String title;
    @n5.c_2("Content")
    public String content;

    @n5.c_2("PromoUI")
    public PromoUI promoUI;
}
