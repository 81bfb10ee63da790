/*
 * Holds an expense entry made of a name, a whole-number amount and an id. The constructor sets all
 * three together, and each can be changed later through its setter.
 */
package com.sollalio.opacity.model;

public class SetCardLayoutColor {

    private String expenseName;
    /**
     * An int, so amounts are whole units only and limited to the int range. A fractional amount
     * must be rounded before it is passed in.
     */
    private int expenseAmt;
    private String expenseId;

    public SetCardLayoutColor(String expenseName, int expenseAmt, String expenseId)
    {
        this.expenseName = expenseName;
        this.expenseAmt = expenseAmt;
        this.expenseId = expenseId;
    }

    public int getExpenseAmt() {
        return expenseAmt;
    }

    public void setExpenseAmt(int expenseAmt) {
        this.expenseAmt = expenseAmt;
    }

    public String getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(String expenseId) {
        this.expenseId = expenseId;
    }

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }
}
