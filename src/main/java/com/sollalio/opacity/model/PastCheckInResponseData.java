/*
 * Wraps a PastCheckInData list, which stays null until setPast_checkIn stores one.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class PastCheckInResponseData {
    public ArrayList<PastCheckInData> getPast_checkIn() {
        return past_checkIn;
    }

    public void setPast_checkIn(ArrayList<PastCheckInData> past_checkIn) {
        this.past_checkIn = past_checkIn;
    }

    private ArrayList<PastCheckInData> past_checkIn;
}
