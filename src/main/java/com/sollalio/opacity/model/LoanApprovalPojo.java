/*
 * Models a reply with a status, a message and a data block listing advance or loan approval rows.
 * LoanApprovalData and AdvanceApprovalHistory are inner classes, so creating one by hand needs an
 * existing LoanApprovalPojo, as in pojo.new AdvanceApprovalHistory(). Each row keeps every value,
 * amount and date included, as a String and does no parsing or checking.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class LoanApprovalPojo {
    /**
     * Null until setData runs; check it and its list before iterating.
     */
    private LoanApprovalData data;
    private String message;
    private String status;

    public LoanApprovalData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(LoanApprovalData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public class LoanApprovalData {
        /**
         * Returned as the stored reference, so a caller adding or removing rows changes this
         * object's list.
         */
        private ArrayList<AdvanceApprovalHistory> advanceapproval_history;

        public ArrayList<AdvanceApprovalHistory> getAdvanceapproval_history() {
            return advanceapproval_history;
        }

        public void setAdvanceapproval_history(ArrayList<AdvanceApprovalHistory> advanceapproval_history) {
            this.advanceapproval_history = advanceapproval_history;
        }
    }

    /**
     * One approval row. EMP_NAME and EmPloyee_name are separate fields, as are EMP_ID, Person_ID
     * and EMPLOYEE_CODE, so each must be set and read on its own.
     */
    public class AdvanceApprovalHistory {

   private String ADVANCE_LOAN_DATE;

   private String ADVANCE_LOAN_TYPE;

   /**
    * ADVANCE_LOAN_TYPE_ID and ADVANCE_LOAN_TYPE are stored apart, and nothing keeps the id and the
    * name in step.
    */
   private String ADVANCE_LOAN_TYPE_ID;

   /**
    * AMOUNT is text, so summing rows needs parsing; new BigDecimal("1500.50") keeps the cents
    * exactly where a double could round.
    */
   private String AMOUNT;

   /**
    * Approval_status and Status are two fields with separate accessors; setting one does not touch
    * the other.
    */
   private String Approval_status;

   private String EMPLOYEE_CODE;

   private String EMP_ID;

   private String EMP_NAME;

   private String EmPloyee_name;

   /**
    * H_MAX_LEVEL and Max_Level are independent; compare them as numbers after parsing, since the
    * String "10" orders before "9".
    */
   private String H_MAX_LEVEL;

   private String ID;

   private String Max_Level;

   private String Person_ID;

   private String SR_NO;

   private String Status;


    public String getADVANCE_LOAN_DATE ()
    {
        return ADVANCE_LOAN_DATE;
    }

    public String getADVANCE_LOAN_TYPE ()
    {
        return ADVANCE_LOAN_TYPE;
    }

    public String getADVANCE_LOAN_TYPE_ID ()
    {
        return ADVANCE_LOAN_TYPE_ID;
    }

    public String getAMOUNT ()
    {
        return AMOUNT;
    }

    public String getApproval_status ()
    {
        return Approval_status;
    }

    public String getEMPLOYEE_CODE ()
    {
        return EMPLOYEE_CODE;
    }

    public String getEMP_ID ()
    {
        return EMP_ID;
    }

    public String getEMP_NAME ()
    {
        return EMP_NAME;
    }

    public String getEmPloyee_name ()
    {
        return EmPloyee_name;
    }

    public String getH_MAX_LEVEL ()
    {
        return H_MAX_LEVEL;
    }

    public String getID ()
    {
        return ID;
    }

    public String getMax_Level ()
    {
        return Max_Level;
    }

    public String getPerson_ID ()
    {
        return Person_ID;
    }

    public String getSR_NO ()
    {
        return SR_NO;
    }

    public String getStatus ()
    {
        return Status;
    }

    public void setADVANCE_LOAN_DATE (String ADVANCE_LOAN_DATE)
    {
        this.ADVANCE_LOAN_DATE = ADVANCE_LOAN_DATE;
    }

    public void setADVANCE_LOAN_TYPE (String ADVANCE_LOAN_TYPE)
    {
        this.ADVANCE_LOAN_TYPE = ADVANCE_LOAN_TYPE;
    }

    public void setADVANCE_LOAN_TYPE_ID (String ADVANCE_LOAN_TYPE_ID)
    {
        this.ADVANCE_LOAN_TYPE_ID = ADVANCE_LOAN_TYPE_ID;
    }

    public void setAMOUNT (String AMOUNT)
    {
        this.AMOUNT = AMOUNT;
    }

    /**
     * Here the parameter has the same name as the field, so this is required; a bare assignment
     * would only reassign the parameter.
     */
    public void setApproval_status (String Approval_status)
    {
        this.Approval_status = Approval_status;
    }

    public void setEMPLOYEE_CODE (String EMPLOYEE_CODE)
    {
        this.EMPLOYEE_CODE = EMPLOYEE_CODE;
    }

    public void setEMP_ID (String EMP_ID)
    {
        this.EMP_ID = EMP_ID;
    }

    public void setEMP_NAME (String EMP_NAME)
    {
        this.EMP_NAME = EMP_NAME;
    }

    public void setEmPloyee_name (String EmPloyee_name)
    {
        this.EmPloyee_name = EmPloyee_name;
    }

    public void setH_MAX_LEVEL (String H_MAX_LEVEL)
    {
        this.H_MAX_LEVEL = H_MAX_LEVEL;
    }

    public void setID (String ID)
    {
        this.ID = ID;
    }

    public void setMax_Level (String Max_Level)
    {
        this.Max_Level = Max_Level;
    }

    public void setPerson_ID (String Person_ID)
    {
        this.Person_ID = Person_ID;
    }

    public void setSR_NO (String SR_NO)
    {
        this.SR_NO = SR_NO;
    }

    public void setStatus (String Status)
    {
        this.Status = Status;
    }


        }
}
