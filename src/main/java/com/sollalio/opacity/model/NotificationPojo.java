/*
 * Holds a notification response: a status string, a message and a list of NotificationData
 * entries. Each entry is a set of string fields for one notification, covering sender and receiver
 * employee ids, a read flag, a target screen name and date parts. All values stay strings, so
 * callers parse any numbers or flags themselves.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class NotificationPojo {

    /**
     * Null until setData is called. The getter hands back the same list instance rather than a
     * copy.
     */
    private ArrayList<NotificationData> Data;

    private String message;

    private String status;

    public ArrayList<NotificationData> getData ()
    {
        return Data;
    }

    public void setData (ArrayList<NotificationData> Data)
    {
        this.Data = Data;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }
    /**
     * This is an inner class, not a static one, so creating it with new needs an enclosing
     * NotificationPojo instance, as in outer.new NotificationData().
     */
    public class NotificationData {
        private String CURRENT_DATE_STATUS;

        private String TITLE;

        private String SENDER_EMP_ID;

        private String BODY;

        /**
         * The read flag is kept as a string; no format is applied, so whatever value was set comes
         * back unchanged.
         */
        private String IS_READ;

        private String SCREEN_NAME;

        private String RECEIVER_EMP_ID;

        private String NOTIFICATION_ID;

        /**
         * MONTH, YEAR and CREATED_DATE are stored separately and never derived from one another,
         * so setting one leaves the others as they were.
         */
        private String MONTH;

        private String CREATED_DATE;

        private String YEAR;

        public String getCURRENT_DATE_STATUS() {
            return CURRENT_DATE_STATUS;
        }

        public String getTITLE() {
            return TITLE;
        }

        public String getSENDER_EMP_ID() {
            return SENDER_EMP_ID;
        }

        public String getBODY() {
            return BODY;
        }

        public String getIS_READ() {
            return IS_READ;
        }

        public String getSCREEN_NAME() {
            return SCREEN_NAME;
        }

        public String getRECEIVER_EMP_ID() {
            return RECEIVER_EMP_ID;
        }

        public String getNOTIFICATION_ID() {
            return NOTIFICATION_ID;
        }

        public String getMONTH() {
            return MONTH;
        }

        public String getCREATED_DATE() {
            return CREATED_DATE;
        }

        public String getYEAR() {
            return YEAR;
        }

        /**
         * Each setter only assigns. None of them trims or checks its value, and null is accepted.
         */
        public void setCURRENT_DATE_STATUS(String CURRENT_DATE_STATUS) {
            this.CURRENT_DATE_STATUS = CURRENT_DATE_STATUS;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public void setSENDER_EMP_ID(String SENDER_EMP_ID) {
            this.SENDER_EMP_ID = SENDER_EMP_ID;
        }

        public void setBODY(String BODY) {
            this.BODY = BODY;
        }

        public void setIS_READ(String IS_READ) {
            this.IS_READ = IS_READ;
        }

        public void setSCREEN_NAME(String SCREEN_NAME) {
            this.SCREEN_NAME = SCREEN_NAME;
        }

        public void setRECEIVER_EMP_ID(String RECEIVER_EMP_ID) {
            this.RECEIVER_EMP_ID = RECEIVER_EMP_ID;
        }

        public void setNOTIFICATION_ID(String NOTIFICATION_ID) {
            this.NOTIFICATION_ID = NOTIFICATION_ID;
        }

        public void setMONTH(String MONTH) {
            this.MONTH = MONTH;
        }

        public void setCREATED_DATE(String CREATED_DATE) {
            this.CREATED_DATE = CREATED_DATE;
        }

        public void setYEAR(String YEAR) {
            this.YEAR = YEAR;
        }
    }
}
