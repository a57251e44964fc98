package com.WelreTix.RecLib;

/**
 * One row of the CallRecord table. The field names follow the schema in DatabaseHelper; phoneNumber
 * holds the number token of the file name and dateLong the start time in milliseconds.
 */
public final class CallRecord {
    public long id = -1L;
    public String phoneNumber;
    public String type;
    public String dateTime;
    public String duration;
    public String size;
    public String extension;
    public String fileName;
    public String dateLong;
    public String comment;
    public String contactId;
    public boolean isNew;
    public boolean dontDelete;

    /**
     * A row read back from the database, id first, in the projection order of DatabaseHelper.
     */
    public CallRecord(long id, String phoneNumber, String type, String dateTime, String duration, String size,
            String extension, String fileName, String dateLong, String comment, String contactId, boolean isNew,
            boolean dontDelete) {
        this(phoneNumber, type, dateTime, duration, size, extension, fileName, dateLong, comment, contactId, isNew,
                dontDelete);
        this.id = id;
    }

    /**
     * A row that is not stored yet; its id stays -1 until insertRecord gives it one.
     */
    public CallRecord(String phoneNumber, String type, String dateTime, String duration, String size, String extension,
            String fileName, String dateLong, String comment, String contactId, boolean isNew, boolean dontDelete) {
        this.phoneNumber = phoneNumber;
        this.type = type;
        this.dateTime = dateTime;
        this.duration = duration;
        this.size = size;
        this.extension = extension;
        this.fileName = fileName;
        this.dateLong = dateLong;
        this.comment = comment;
        this.contactId = contactId;
        this.isNew = isNew;
        this.dontDelete = dontDelete;
    }
}
