package com.sollalio.opacity.model;

import java.util.ArrayList;

/**
 * One expense history entry. Every value, including amount, distance and the ids, is kept as text,
 * so totals or comparisons must parse them and handle null or non-numeric values.
 */
public class ExpenseHistoryData {
    private String expense_Status;

    private String distance;

    private String expense_date;

    private String expense_amount;

    private String to_location;

    private String expense_description;

    private String expense_id;

    private String transport_name;

    /**
     * expense_typeId and expense_type are stored separately, with no check that the id and the
     * name belong together.
     */
    private String expense_typeId;

    private String expense_type;

    private String project_name;

    /**
     * files and filenames are held independently; nothing here keeps the list and the text in
     * agreement.
     */
    private ArrayList<FileData> files;


    private String filenames;

    private String transport_id;

    private String project_id;

    /**
     * from_location, to_location and distance are independent; nothing here derives one from the
     * others.
     */
    private String from_location;

    // Getter for distance
    public String getDistance() {
        return distance;
    }

    // Setter for distance
    public void setDistance(String distance) {
        this.distance = distance;
    }

    // Getter for expense_Status
    public String getExpense_Status() {
        return expense_Status;
    }

    // Setter for expense_Status
    public void setExpense_Status(String status) {
        this.expense_Status = status;
    }

    // Getter for expense_date
    public String getExpense_date() {
        return expense_date;
    }

    // Setter for expense_date
    public void setExpense_date(String date) {
        this.expense_date = date;
    }

    // Getter for expense_amount
    public String getExpense_amount() {
        return expense_amount;
    }

    // Setter for expense_amount
    public void setExpense_amount(String amount) {
        this.expense_amount = amount;
    }

    // Getter for to_location
    public String getTo_location() {
        return to_location;
    }

    // Setter for to_location
    public void setTo_location(String toLocation) {
        this.to_location = toLocation;
    }

    // Getter for expense_description
    public String getExpense_description() {
        return expense_description;
    }

    // Setter for expense_description
    public void setExpense_description(String description) {
        this.expense_description = description;
    }

    // Getter for expense_id
    public String getExpense_id() {
        return expense_id;
    }

    // Setter for expense_id
    public void setExpense_id(String id) {
        this.expense_id = id;
    }

    // Getter for transport_name
    public String getTransport_name() {
        return transport_name;
    }

    // Setter for transport_name
    public void setTransport_name(String transportName) {
        this.transport_name = transportName;
    }

    // Getter for expense_typeId
    public String getExpense_typeId() {
        return expense_typeId;
    }

    // Setter for expense_typeId
    public void setExpense_typeId(String typeId) {
        this.expense_typeId = typeId;
    }

    // Getter for expense_type
    public String getExpense_type() {
        return expense_type;
    }

    // Setter for expense_type
    public void setExpense_type(String type) {
        this.expense_type = type;
    }

    // Getter for project_name
    public String getProject_name() {
        return project_name;
    }

    // Setter for project_name
    public void setProject_name(String projectName) {
        this.project_name = projectName;
    }

    // Getter for files
    public ArrayList<FileData> getFiles() {
        // The stored list itself is returned, so callers that modify it change this entry. It is
        // null until setFiles is called.
        return files;
    }

    // Setter for files
    public void setFiles(ArrayList<FileData> files) {
        this.files = files;
    }

    // Getter for filenames
    public String getFilenames() {
        return filenames;
    }

    // Setter for filenames
    public void setFilenames(String filenames) {
        this.filenames = filenames;
    }

    // Getter for transport_id
    public String getTransport_id() {
        return transport_id;
    }

    // Setter for transport_id
    public void setTransport_id(String transportId) {
        this.transport_id = transportId;
    }

    // Getter for project_id
    public String getProject_id() {
        return project_id;
    }

    // Setter for project_id
    public void setProject_id(String projectId) {
        this.project_id = projectId;
    }

    // Getter for from_location
    public String getFrom_location() {
        return from_location;
    }

    // Setter for from_location
    public void setFrom_location(String fromLocation) {
        this.from_location = fromLocation;
    }


}
