/*
 * Holds one saved scroll position of a list and converts it to and from a single tab-separated
 * text line, the form ListPositionCache keeps one per line in its file.
 */
package com.mellator.android.bbs.ui;

/**
 * A saved scroll position of a list, stored under an item key.
 *
 */
public class ListPosition {

    public int itemKey;
    public int firstVisible;
    public int topOffset;

    public ListPosition() {
    }

    public ListPosition(int itemKey, int firstVisible, int topOffset) {
        this.itemKey =  itemKey;
        this.firstVisible = firstVisible;
        this.topOffset = topOffset;
    }

    /**
     * Reads the layout toString writes, firstVisible, topOffset, itemKey: "12\t-8\t345" gives
     * itemKey 345, firstVisible 12, topOffset -8. Fewer than three cells throws; a non-numeric
     * cell throws NumberFormatException from Integer.valueOf.
     */
    public static ListPosition parse(String value) {
        ListPosition result = new ListPosition();

        String[] cells = value.split("\t", 3);

        if (cells.length == 3) {
            result.firstVisible = Integer.valueOf(cells[0]);
            result.topOffset = Integer.valueOf(cells[1]);
            result.itemKey = Integer.valueOf(cells[2]);
        } else {
            throw new RuntimeException("Invalid column number");
        }

        return result;
    }

    @Override
    public String toString() {
        // The field order here differs from the constructor, which takes itemKey first.
        return new StringBuffer().append(firstVisible).append("\t")
            .append(topOffset).append("\t")
            .append(itemKey).toString();
    }
}
