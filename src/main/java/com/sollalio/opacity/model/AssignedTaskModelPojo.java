/*
 * Models a response made of a status string, a message string and one AssignedTaskData object.
 * That object holds five lists. Four of them hold option entries of the same Selected/Text/Value
 * shape. The fifth holds employee id and name pairs. Every nested class is an inner (non-static)
 * class, so code outside this file needs an outer instance to create one, as in pojo.new
 * TypeData(). No value is parsed or checked here: fields stay null until their setters run.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class AssignedTaskModelPojo {

    /**
     * Option entry whose Selected, Text and Value are all kept as raw strings; Selected is not
     * turned into a boolean here.
     */
    public class TypeData {
        private String Selected;

        private String Text;

        private String Value;

        public String getSelected() {
            return Selected;
        }

        public String getText() {
            return Text;
        }

        public String getValue() {
            return Value;
        }

        public void setSelected(String Selected) {
            this.Selected = Selected;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }

    /**
     * Same three fields as TypeData but a separate type, so an ArrayList<TypeData> cannot be
     * passed to setSaleTask_Type.
     */
    public class SaleTaskTypeData {
        private String Selected;

        private String Text;

        private String Value;

        public String getSelected() {
            return Selected;
        }

        public String getText() {
            return Text;
        }

        public String getValue() {
            return Value;
        }

        public void setSelected(String Selected) {
            this.Selected = Selected;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }

    /**
     * Another Selected/Text/Value entry, distinct from the other option types; it is the element
     * type of the LOB list.
     */
    public class LOBData {
        private String Selected;

        private String Text;

        private String Value;

        public String getSelected() {
            return Selected;
        }

        public String getText() {
            return Text;
        }

        public String getValue() {
            return Value;
        }

        public void setSelected(String Selected) {
            this.Selected = Selected;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }

    /**
     * Option entry for the EmployeeStatusList list; it has the same shape as TypeData but is not
     * assignable to it.
     */
    public class EmployeeStatusListData {
        private String Selected;

        private String Text;

        private String Value;

        public String getSelected() {
            return Selected;
        }

        public String getText() {
            return Text;
        }

        public String getValue() {
            return Value;
        }

        public void setSelected(String Selected) {
            this.Selected = Selected;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }
    /**
     * Groups the five lists, each null until its setter runs. Each getter hands back the stored
     * list itself, so a caller adding to or clearing it changes this object.
     */
    public class AssignedTaskData {
        private ArrayList<TypeData> Type;

        private ArrayList<AssignedToData> Assigned_To;

        private ArrayList<SaleTaskTypeData> SaleTask_Type;

        private ArrayList<LOBData> LOB;

        private ArrayList<EmployeeStatusListData> EmployeeStatusList;

        public ArrayList<TypeData> getType() {
            return Type;
        }

        public ArrayList<AssignedToData> getAssigned_To() {
            return Assigned_To;
        }

        public ArrayList<SaleTaskTypeData> getSaleTask_Type() {
            return SaleTask_Type;
        }

        public ArrayList<LOBData> getLOB() {
            return LOB;
        }

        public ArrayList<EmployeeStatusListData> getEmployeeStatusList() {
            return EmployeeStatusList;
        }

        /**
         * The field is assigned without this. because the parameter differs only in case, and Java
         * names are case-sensitive.
         */
        public void setEmployeeStatusList(ArrayList<EmployeeStatusListData> employeeStatusList) {
            EmployeeStatusList = employeeStatusList;
        }

        public void setType(ArrayList<TypeData> Type) {
            this.Type = Type;
        }


        public void setAssigned_To(ArrayList<AssignedToData> Assigned_To) {
            this.Assigned_To = Assigned_To;
        }


        public void setSaleTask_Type(ArrayList<SaleTaskTypeData> SaleTask_Type) {
            this.SaleTask_Type = SaleTask_Type;
        }


        public void setLOB(ArrayList<LOBData> LOB) {
            this.LOB = LOB;
        }


    }

    /**
     * Employee pair with EMP_ID and EMP_NAME both held as strings; it is the element type of the
     * Assigned_To list.
     */
    public class AssignedToData {
        private String EMP_ID;

        private String EMP_NAME;

        public String getEMP_ID() {
            return EMP_ID;
        }

        public String getEMP_NAME() {
            return EMP_NAME;
        }

        public void setEMP_ID(String EMP_ID) {
            this.EMP_ID = EMP_ID;
        }

        public void setEMP_NAME(String EMP_NAME) {
            this.EMP_NAME = EMP_NAME;
        }
    }

    private String status;

    private String message;

    /**
     * Null until setData runs, so a chained call such as getData().getLOB() throws
     * NullPointerException on an object that was never filled.
     */
    private AssignedTaskData Data;

    public AssignedTaskData getData() {
        return Data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Assigns without this. because the lowercase parameter name cannot be confused with the
     * capitalised field.
     */
    public void setData(AssignedTaskData data) {
        Data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
