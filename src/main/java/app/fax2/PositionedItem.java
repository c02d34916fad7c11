/*
 * Value holder that pairs a job status with its position and a total count, fixed at construction.
 */
package app.fax2;

import app.fax.JobStatus;

public class PositionedItem {

    JobStatus item;
    int position, total;


    public PositionedItem(JobStatus item, int position, int total) {

        this.item = item;
        this.position = position;
        this.total = total;

    }

    public JobStatus getItem() {

        return this.item;
    }

    public int getPosition() {

        return this.position;
    }
}
