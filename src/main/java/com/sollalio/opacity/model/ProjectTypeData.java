/*
 * Describes one selectable option as five text fields: the display Text, its Value, a Group, and
 * Disabled and Selected flags.
 */
package com.sollalio.opacity.model;

public class ProjectTypeData
{
    /**
     * Disabled and Selected are Strings, not booleans, so tests on them need string comparison and
     * must treat null as its own case.
     */
    private String Disabled;

    private String Group;

    private String Selected;

    private String Text;

    private String Value;

    public String getDisabled ()
    {
        return Disabled;
    }

    public String getGroup ()
    {
        return Group;
    }

    public String getSelected ()
    {
        return Selected;
    }

    public String getText ()
    {
        return Text;
    }

    public String getValue ()
    {
        return Value;
    }

    public void setDisabled (String Disabled)
    {
        this.Disabled = Disabled;
    }

    public void setGroup (String Group)
    {
        this.Group = Group;
    }

    public void setSelected (String Selected)
    {
        this.Selected = Selected;
    }

    public void setText (String Text)
    {
        this.Text = Text;
    }

    public void setValue (String Value)
    {
        this.Value = Value;
    }

    @Override
    public String toString()
    {
        // Prints in a different order from the declarations, with Text and Value first.
        return "ClassPojo [Text = "+Text+", Value = "+Value+", Disabled = "+Disabled+", Selected = "+Selected+", Group = "+Group+"]";
    }
}
