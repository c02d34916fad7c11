package com.gartaza.faxlib.Api;

import java.util.List;

public class ApiErrorException extends Exception {

    @n5.c_2("errorInfos")
    List<ErrorResponse> errorInfos;

    public ApiErrorException(List<ErrorResponse> errorInfos) {
        this.errorInfos = errorInfos;
    }

    public List<ErrorResponse> getErrorInfos() {
        return errorInfos;
    }

    @Override
    public String getMessage() {
        m5.e_2 gson = new m5.e_2();
        return gson.u(errorInfos);
    }
}
