package com.sollalio.opacity.model;

/**
 * One work type option of WorkTypeCustomerData: the label in Text and the id in Value.
 */
public class WorkTypeData
{
    private String Text;

    private String Value;

    public String getText ()
    {
        return Text;
    }

    public void setText (String Text)
    {
        this.Text = Text;
    }

    public String getValue ()
    {
        return Value;
    }

    public void setValue (String Value)
    {
        this.Value = Value;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Text = "+Text+", Value = "+Value+"]";
    }
}
