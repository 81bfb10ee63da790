package com.sollalio.opacity.model;

/**
 * One slice of a leave pie chart: its label and its value, as text ("0.0" when empty).
 */
public class PieChartDataModel {
    private String name;

    private String total;

    public PieChartDataModel(String name, String total) {
        this.name = name;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
