/*
 * Groups two lists: expense history entries and per-type count entries. Each list stays null until
 * its setter runs, and the getters return the stored lists, not copies.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class ExpenseResponseData {

    private ArrayList<ExpenseHistoryData> expense_history;

    private ArrayList<ExpenseTypeCountData> expense_types;

    public ArrayList<ExpenseHistoryData> getExpense_history() {
        return expense_history;
    }

    public ArrayList<ExpenseTypeCountData> getExpense_types() {
        return expense_types;
    }

    public void setExpense_history(ArrayList<ExpenseHistoryData> expense_history) {
        this.expense_history = expense_history;
    }

    public void setExpense_types(ArrayList<ExpenseTypeCountData> expense_types) {
        this.expense_types = expense_types;
    }
}
