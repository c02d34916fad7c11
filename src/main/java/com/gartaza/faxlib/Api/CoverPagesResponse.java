package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

public class CoverPagesResponse {
    /**
     * coverPages starts as an empty list, never null unless reassigned; noChange defaults to true.
     */
    public CoverPagesResponse() {
        coverPages = new ArrayList<>();
    }

    @n5.c_2("CoverPages")
    public List<CoverPageRecord> coverPages;

    @n5.c_2("Version")
    public String version = "";

    @n5.c_2("NoChange")
    public boolean noChange = true;

}
