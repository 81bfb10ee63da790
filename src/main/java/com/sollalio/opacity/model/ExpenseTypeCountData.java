/*
 * Summarises one expense type with its id, its name, its total amount as text, and a count.
 */
package com.sollalio.opacity.model;

public class ExpenseTypeCountData {
    private String total_amount;

    private String expense_id;

    private String expense_name;

    /**
     * Declared as an int, so an object whose count was never set reads 0, while the String fields
     * in the same state read null; total_amount must be parsed before any sum.
     */
    private int count;

    public String getTotal_amount ()
    {
        return total_amount;
    }

    public void setTotal_amount (String total_amount)
    {
        this.total_amount = total_amount;
    }

    public String getExpense_id ()
    {
        return expense_id;
    }

    public void setExpense_id (String expense_id)
    {
        this.expense_id = expense_id;
    }

    public String getExpense_name ()
    {
        return expense_name;
    }

    public void setExpense_name (String expense_name)
    {
        this.expense_name = expense_name;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
