package ks.cm.antivirus.report;

/**
 * One statistics record: the table it is sent to and its fields. Subclasses give both; senders
 * pass getTableName() and toString() to KInfocClient.
 */
public abstract class ReportBase {

    /** Name of the table that the record is sent to. */
    public abstract String getTableName();

    /** The record's fields, as the table expects them (key=value pairs joined by '&'). */
    @Override
    public abstract String toString();
}
