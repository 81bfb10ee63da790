/*
 * Holds an expense type's id and name; the accessor names keep the lowercase field spelling right
 * after get and set, e.g. getexpense_type_id.
 */
package com.sollalio.opacity.model;

public class ExpenseTypeData {

    private String expense_type_name;
    private String expense_type_id;


    public String getexpense_type_id ()
    {
        return expense_type_id;
    }

    public void setexpense_type_id (String expense_type_id)
    {
        this.expense_type_id = expense_type_id;
    }

    public String getexpense_type_name ()
    {
        return expense_type_name;
    }

    public void setexpense_type_name (String expense_type_name)
    {
        this.expense_type_name = expense_type_name;
    }

    /**
     * Prints the name, then the id, under the ClassPojo label; unset fields print as null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [expense_type_name = "+expense_type_name+", expense_type_id = "+expense_type_id+"]";
    }
}
