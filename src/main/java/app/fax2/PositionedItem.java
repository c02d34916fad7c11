package app.fax2;

import app.fax.JobState;

/**
 * Pairs a job state with its list position and the list size.
 */
public class PositionedItem {

    JobState item;
    int position, total;


    public PositionedItem(JobState item, int position, int total) {

        this.item = item;
        this.position = position;
        this.total = total;

    }

    public JobState getItem() {

        return this.item;
    }

    public int getPosition() {

        return this.position;
    }
}
