/*
 * Pairs a parent row, made of a work type and a time-in/out text, with a list of child rows that
 * describe individual leave entries. The child type is a static nested class, so children are
 * created on their own with new ExpandableLeaveParentItems.ExpandableLeaveChildItems() and need no
 * parent instance.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class ExpandableLeaveParentItems {

    private String worktype;

    private String timeInOut;


    /**
     * Null until setMenu runs; getMenu returns this same list, so adding children through it
     * changes this parent's contents.
     */
    private ArrayList<ExpandableLeaveChildItems> menu;

    public ArrayList<ExpandableLeaveChildItems> getMenu() {
        return menu;
    }

    public String getTimeInOut() {
        return timeInOut;
    }

    public String getWorktype() {
        return worktype;
    }

    public void setMenu(ArrayList<ExpandableLeaveChildItems> menu) {
        this.menu = menu;
    }

    public void setTimeInOut(String timeInOut) {
        this.timeInOut = timeInOut;
    }

    public void setWorktype(String worktype) {
        this.worktype = worktype;
    }


    /**
     * Every field, including the dates and the attachment, is plain text with no format check, and
     * any field that was not set reads back as null.
     */
    public static class ExpandableLeaveChildItems{

        private String appliedDate;
        private String dateFrom;
        private String dateTo;
        private String approvalBy;
        private String status;

        private String approveDate;
        private String attachment;


        public String getAppliedDate() {
            return appliedDate;
        }

        public String getApprovalBy() {
            return approvalBy;
        }

        public String getApproveDate() {
            return approveDate;
        }

        public String getAttachment() {
            return attachment;
        }

        public String getDateFrom() {
            return dateFrom;
        }

        public String getDateTo() {
            return dateTo;
        }

        public String getStatus() {
            return status;
        }

        public void setAppliedDate(String appliedDate) {
            this.appliedDate = appliedDate;
        }

        public void setApprovalBy(String approvalBy) {
            this.approvalBy = approvalBy;
        }

        public void setApproveDate(String approveDate) {
            this.approveDate = approveDate;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }

        public void setDateFrom(String dateFrom) {
            this.dateFrom = dateFrom;
        }

        public void setDateTo(String dateTo) {
            this.dateTo = dateTo;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
