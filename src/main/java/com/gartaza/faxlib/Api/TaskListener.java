/*
 * Receives a task's lifecycle events: start, progress as a count out of max, finish, and
 * dismissal.
 */
package com.gartaza.faxlib.Api;

public interface TaskListener {

    public void onStart();

    public void onProgress(int progress, int max);

    public void onFinish();

    public void dismiss();
}
