/*
 * Input for AnnouncementQueryTask: the user uid, empty by default.
 */
package com.gartaza.faxlib.Api;

public class AnnouncementRequest {

    public String userUid = "";

    public AnnouncementRequest() {
    }
}
