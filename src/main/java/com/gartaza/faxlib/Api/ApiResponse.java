package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;

public class ApiResponse {
    @n5.c_2("Success")
    public Boolean success = false;
    @n5.c_2("Errors")
    public List<ErrorResponse> errors = new ArrayList<>();
    @n5.c_2("Data")
    public m5.j_2 data = null;
}
