/*
 * Holds one line item's number, description, unit of measure and quantity as text. All four are
 * set together by the only constructor and can be changed later through setters.
 */
package com.sollalio.opacity.model;

public class LineItemModel {
    private String itemNo,itemDes,itemUOM,itemQty;

    /**
     * With no no-argument constructor, every instance starts with all four values supplied, though
     * any may be null if passed so.
     */
    public LineItemModel(String itemNo, String itemDes, String itemUOM, String itemQty) {
        this.itemNo = itemNo;
        this.itemDes = itemDes;
        this.itemUOM = itemUOM;
        this.itemQty = itemQty;
    }

    public String getItemDes() {
        return itemDes;
    }

    public String getItemNo() {
        return itemNo;
    }

    public String getItemQty() {
        return itemQty;
    }

    public String getItemUOM() {
        return itemUOM;
    }

    public void setItemDes(String itemDes) {
        this.itemDes = itemDes;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setItemQty(String itemQty) {
        this.itemQty = itemQty;
    }

    public void setItemUOM(String itemUOM) {
        this.itemUOM = itemUOM;
    }
}
