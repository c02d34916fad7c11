/*
 * Input for MessagesQueryTask: a user uid and lastId, defaulting to 0.
 */
package com.gartaza.faxlib.Api;

public class MessagesQueryRequest {
    public String userUid = "";
    public long lastId = 0;

    public MessagesQueryRequest() {
    }
}
