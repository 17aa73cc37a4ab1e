package com.mellator.android.bbs;

/**
 * One reported topic (commentId 0) or comment, one line of the report file. Identity is all four
 * fields.
 */
public class ReportRecord {

    public ReportRecord() {
    }

    public ReportRecord(final String baseUrl, final int boardId, final int topicId) {
        this(baseUrl, boardId, topicId, 0);
    }

    public ReportRecord(final String baseUrl, final int boardId, final int topicId,
            final int commentId) {
        this.baseUrl = baseUrl;
        this.boardId = boardId;
        this.topicId = topicId;
        this.commentId = commentId;
    }

    /**
     * Reads a toString() line back. A line that is not four tab columns of text and three numbers
     * throws NumberFormatException, which ReportStore skips.
     */
    public static ReportRecord parse(final String line) {
        final String[] columns = line.split("\t", -1);
        if (columns.length != 4) {
            throw new NumberFormatException("Invalid column number. num=" + columns.length);
        }
        return new ReportRecord(columns[0], Integer.valueOf(columns[1]),
                Integer.valueOf(columns[2]), Integer.valueOf(columns[3]));
    }

    public String baseUrl = null;
    public int boardId = 0;
    public int topicId = 0;
    public int commentId = 0;

    public boolean equals(final Object o) {
        boolean result = false;

        if (o != null && o instanceof ReportRecord) {
            final ReportRecord another = (ReportRecord) o;
            result = this.boardId == another.boardId && this.topicId == another.topicId
                    && this.commentId == another.commentId
                    && (this.baseUrl == null ? another.baseUrl == null
                            : this.baseUrl.equals(another.baseUrl));
        }

        return result;
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return new StringBuffer().append(baseUrl).append("\t").append(boardId).append("\t")
                .append(topicId).append("\t").append(commentId).toString();
    }
}
