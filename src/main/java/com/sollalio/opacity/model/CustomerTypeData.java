/*
 * One selectable entry with text, value, disabled, selected and group fields. Every field is a
 * string, including the flags, so callers must compare text rather than test booleans.
 */
package com.sollalio.opacity.model;

public class CustomerTypeData
{
    private String Text;

    private String Value;

    /**
     * Kept as a string such as the JSON supplies; nothing here interprets it.
     */
    private String Disabled;

    private String Selected;

    private String Group;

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

    public String getDisabled ()
    {
        return Disabled;
    }

    public void setDisabled (String Disabled)
    {
        this.Disabled = Disabled;
    }

    public String getSelected ()
    {
        return Selected;
    }

    public void setSelected (String Selected)
    {
        this.Selected = Selected;
    }

    public String getGroup ()
    {
        return Group;
    }

    public void setGroup (String Group)
    {
        this.Group = Group;
    }

    @Override
    public String toString()
    {
        // Lists all five fields, and any unset field prints as "null".
        return "ClassPojo [Text = "+Text+", Value = "+Value+", Disabled = "+Disabled+", Selected = "+Selected+", Group = "+Group+"]";
    }
}
