/*
 * A single shared array of twelve labels; writing into it changes what every reader sees.
 */
package core;

/**
 * The sample rows of ListViewDraggingAnimation. Each text is distinct, because its stable id is
 * looked up by its text.
 */
public final class SampleData {
    public final static String[] items = {
            "Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot",
            "Golf", "Hotel", "India", "Juliett", "Kilo", "Lima"
    };
}
