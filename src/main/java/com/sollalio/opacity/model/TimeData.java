/*
 * Holds one record of thirty string values that Gson fills from a JSON object whose keys are the
 * numerals "1" through "30", each key tied to one field by @SerializedName. A key made only of
 * digits cannot be a Java identifier, so the annotation carries the real key and the field name is
 * free, and Gson matches on the annotated key alone. Fields are declared in alphabetical order of
 * their spelled-out names, not numeric order, so a field's position says nothing about its key.
 * Every accessor reads or writes one field with no conversion, and a key absent from the JSON
 * leaves its field null.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

public class TimeData {
    /**
     * The annotation, not the field name, decides which JSON key lands here: changing "8" binds
     * this field to a different value, while renaming eight changes nothing in parsing.
     */
    @SerializedName("8")
    private String eight;

    @SerializedName("18")
    private String eighteen;

    @SerializedName("11")
    private String eleven;

    @SerializedName("15")
    private String fifteen;

    @SerializedName("5")
    private String five;

    @SerializedName("4")
    private String four;

    @SerializedName("14")
    private String fourteen;

    @SerializedName("9")
    private String nine;

    /**
     * Key "19" maps here even though the field is spelled ninteen, and the accessors keep that
     * spelling, so callers must use getNinteen and setNinteen.
     */
    @SerializedName("19")
    private String ninteen;

    @SerializedName("1")
    private String one;

    @SerializedName("7")
    private String seven;

    @SerializedName("17")
    private String seventeen;

    @SerializedName("6")
    private String six;

    @SerializedName("16")
    private String sixteen;

    @SerializedName("10")
    private String ten;

    @SerializedName("13")
    private String thirteen;

    /**
     * "30" is the highest key declared, so a key such as "31" in the JSON has no field and Gson
     * skips it.
     */
    @SerializedName("30")
    private String thirty;

    @SerializedName("3")
    private String three;

    @SerializedName("12")
    private String twelve;

    /**
     * Keys "20" to "29" use underscore names such as twenty_eight, and their accessors keep the
     * underscore, for example getTwenty_eight.
     */
    @SerializedName("20")
    private String twenty;

    @SerializedName("28")
    private String twenty_eight;

    @SerializedName("25")
    private String twenty_five;

    @SerializedName("24")
    private String twenty_four;

    @SerializedName("29")
    private String twenty_nine;

    @SerializedName("21")
    private String twenty_one;

    @SerializedName("27")
    private String twenty_seven;

    @SerializedName("26")
    private String twenty_six;

    @SerializedName("23")
    private String twenty_three;

    @SerializedName("22")
    private String twenty_two;

    /**
     * Key "2" is declared last although it is the second numeral, a result of the alphabetical
     * ordering of the spelled-out names.
     */
    @SerializedName("2")
    private String two;

    /**
     * Returns the raw string exactly as Gson read it, or null when the JSON had no "8" key; no
     * trimming or number parsing happens in any getter here.
     */
    public String getEight ()
    {
        return eight;
    }

    /**
     * Only replaces the field; if the object is written back out with Gson, the value appears
     * under the annotated key "8".
     */
    public void setEight (String eight)
    {
        this.eight = eight;
    }

    public String getEighteen ()
    {
        return eighteen;
    }

    public void setEighteen (String eighteen)
    {
        this.eighteen = eighteen;
    }

    public String getEleven ()
    {
        return eleven;
    }

    public void setEleven (String eleven)
    {
        this.eleven = eleven;
    }

    public String getFifteen ()
    {
        return fifteen;
    }

    public void setFifteen (String fifteen)
    {
        this.fifteen = fifteen;
    }

    public String getFive ()
    {
        return five;
    }

    public void setFive (String five)
    {
        this.five = five;
    }

    public String getFour ()
    {
        return four;
    }

    public void setFour (String four)
    {
        this.four = four;
    }

    public String getFourteen ()
    {
        return fourteen;
    }

    public void setFourteen (String fourteen)
    {
        this.fourteen = fourteen;
    }

    public String getNine ()
    {
        return nine;
    }

    public void setNine (String nine)
    {
        this.nine = nine;
    }

    public String getNinteen ()
    {
        return ninteen;
    }

    public void setNinteen (String ninteen)
    {
        this.ninteen = ninteen;
    }

    public String getOne ()
    {
        return one;
    }

    public void setOne (String one)
    {
        this.one = one;
    }

    public String getSeven ()
    {
        return seven;
    }

    public void setSeven (String seven)
    {
        this.seven = seven;
    }

    public String getSeventeen ()
    {
        return seventeen;
    }

    public void setSeventeen (String seventeen)
    {
        this.seventeen = seventeen;
    }

    public String getSix ()
    {
        return six;
    }

    public void setSix (String six)
    {
        this.six = six;
    }

    public String getSixteen ()
    {
        return sixteen;
    }

    public void setSixteen (String sixteen)
    {
        this.sixteen = sixteen;
    }

    public String getTen ()
    {
        return ten;
    }

    public void setTen (String ten)
    {
        this.ten = ten;
    }

    public String getThirteen ()
    {
        return thirteen;
    }

    public void setThirteen (String thirteen)
    {
        this.thirteen = thirteen;
    }

    /**
     * Pairs with key "30"; like every getter in the class, it returns null when that key was
     * missing.
     */
    public String getThirty ()
    {
        return thirty;
    }

    public void setThirty (String thirty)
    {
        this.thirty = thirty;
    }

    public String getThree ()
    {
        return three;
    }

    public void setThree (String three)
    {
        this.three = three;
    }

    public String getTwelve ()
    {
        return twelve;
    }

    public void setTwelve (String twelve)
    {
        this.twelve = twelve;
    }

    public String getTwenty ()
    {
        return twenty;
    }

    public void setTwenty (String twenty)
    {
        this.twenty = twenty;
    }

    public String getTwenty_eight ()
    {
        return twenty_eight;
    }

    public void setTwenty_eight (String twenty_eight)
    {
        this.twenty_eight = twenty_eight;
    }

    public String getTwenty_five ()
    {
        return twenty_five;
    }

    public void setTwenty_five (String twenty_five)
    {
        this.twenty_five = twenty_five;
    }

    public String getTwenty_four ()
    {
        return twenty_four;
    }

    public void setTwenty_four (String twenty_four)
    {
        this.twenty_four = twenty_four;
    }

    public String getTwenty_nine ()
    {
        return twenty_nine;
    }

    public void setTwenty_nine (String twenty_nine)
    {
        this.twenty_nine = twenty_nine;
    }

    public String getTwenty_one ()
    {
        return twenty_one;
    }

    public void setTwenty_one (String twenty_one)
    {
        this.twenty_one = twenty_one;
    }

    public String getTwenty_seven ()
    {
        return twenty_seven;
    }

    public void setTwenty_seven (String twenty_seven)
    {
        this.twenty_seven = twenty_seven;
    }

    public String getTwenty_six ()
    {
        return twenty_six;
    }

    public void setTwenty_six (String twenty_six)
    {
        this.twenty_six = twenty_six;
    }

    public String getTwenty_three ()
    {
        return twenty_three;
    }

    public void setTwenty_three (String twenty_three)
    {
        this.twenty_three = twenty_three;
    }

    public String getTwenty_two ()
    {
        return twenty_two;
    }

    public void setTwenty_two (String twenty_two)
    {
        this.twenty_two = twenty_two;
    }

    public String getTwo ()
    {
        return two;
    }

    public void setTwo (String two)
    {
        this.two = two;
    }

}
