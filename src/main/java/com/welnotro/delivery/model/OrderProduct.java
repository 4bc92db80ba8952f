/*
 * Holds one ordered product line, mapped from the server's JSON by Gson and stored in the
 * order_product table by ORMLite. Unit price, quantity and the GST factor in
 * MainApplication.totalGst feed the pricing methods, which return either raw totals or a
 * GST-scaled base price. When a subtotal is wanted, getBasePrice walks the owning Order's product
 * list to work out the leftover order charges. Several UI-side fields (active, the two order
 * counts, displayPrice, sortOrder) have no @DatabaseField, so ORMLite does not store them and they
 * keep their defaults when a row is loaded.
 */
package com.welnotro.delivery.model;

import com.google.gson.annotations.SerializedName;
import com.welnotro.delivery.MainApplication;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "order_product")
public class OrderProduct implements Serializable{
    static final long serialVersionUID = 1L;
    /**
     * Product id, indexed but not the primary key, so the same product can appear in several rows.
     */
    @SerializedName("product_id")
    @DatabaseField(index = true)
     public long id;
    /**
     * -1 marks an unset quantity; getQuantity and addQuantity read it as 1.
     */
    @SerializedName("qty")
    @DatabaseField
     public int quantity = -1;
     /**
      * Primary key of the table, so saving a second object with the same order item id targets the
      * same row.
      */
     @SerializedName("order_item_id")
     @DatabaseField(id = true, index = true,unique = true)
     public long itemId = -1;
     @SerializedName("order_id")
     @DatabaseField()
     public long orderId = -1;
     @SerializedName("created_at")
    @DatabaseField()
     String createdAt;
     @DatabaseField()
     public long categoryId;
     @SerializedName("price")
     @DatabaseField()
     public double price;
    @SerializedName("mrp")
    @DatabaseField()
    public int mrp;
    @SerializedName("container_charge")
    @DatabaseField()
    public double conatinerCharge;
    @SerializedName("container_price")
    @DatabaseField()
    public double containerPrice;
     @DatabaseField
     double discountedPrice;
     @SerializedName("product_name")
     @DatabaseField()
     public String name;
     /**
      * Defaults to a single space rather than null or empty.
      */
     @DatabaseField()
     public String optionIds = " ";
     @SerializedName("type")
     @DatabaseField()
     public int type;
     @SerializedName("logo")
     @DatabaseField()
     public String image;
     @SerializedName("description")
     @DatabaseField()
     public String description;
     @SerializedName("is_free")
     @DatabaseField()
     public int isFree;
    /**
     * Not stored by ORMLite; isActive treats only the value 1 as active.
     */
    private int active;
    @DatabaseField
    private String fullName;
    @DatabaseField
    private long kot;

    @DatabaseField
    private String instructions;

    /**
     * Count strings start as "0" and are not persisted.
     */
    private String confirmOrderCount = "0";
    private String processedOrderCount = "0";
    public double displayPrice;

     @SerializedName("is_veg")
     @DatabaseField
     public boolean isVeg;

    @SerializedName("status")
    @DatabaseField
    public String productStatus;

    /**
     * Filled only through setSortOrder from a status string, never set to a raw number.
     */
    private int sortOrder;

    public void addQuantity(){
        // An unset quantity counts as 1, as in getQuantity().
        quantity = getQuantity() + 1;
    }

    public int getActive() {
        return active;
    }

    /*
    * Unit price divided by the application's total GST factor; with a subtotal,
    * the order's remaining charges are spread over this product's quantity.
    * */
    public double getBasePrice(boolean showSubtotal, Order order) {
       // Without a subtotal this is just price scaled down by MainApplication.totalGst.
       if(!showSubtotal)
           return this.price / MainApplication.totalGst;
        else {
            // Each tax is rounded to two decimals before adding, matching the rounding of the
            // per-unit base prices below.
            double totalTax = Math.round(order.getSgstValue() * 100.0) / 100.0 + Math.round(order.getCgstValue() * 100.0) / 100.0;

            double orderProductTPrice = 0;

            // Sums every product's rounded no-subtotal base price times its quantity, this product
            // included.
            for (OrderProduct orderProduct : order.getProducts()) {
                orderProductTPrice += (Math.round(orderProduct.getBasePrice(false, order) * 100.0) / 100.0 * orderProduct.getQuantity());
            }

            // Whatever the order total holds beyond the tax and the summed base prices, such as
            // extra charges, is left as othercharge.
            double othercharge = order.getPrice() - totalTax - orderProductTPrice;
            // Example: price 118, totalGst 1.18, quantity 2, a sole product, taxes 9 and 9, order
            // price 230: base 100.00, sum 200, othercharge 230 - 18 - 200 = 12, result (200 + 12)
            // / 2 = 106. The whole othercharge is added to this line before dividing by its
            // quantity.
            return ((Math.round((this.price / MainApplication.totalGst) * 100.0) / 100.0 * getQuantity()) + othercharge) / getQuantity();
        }
    }

    public String getBasepriceString(boolean showSubtotal, Order order) {
        return String.format("%.2f", getBasePrice(showSubtotal, order));
    }

    public long getCategoryId() {
        return categoryId;
    }

    public double getConatinerCharge() {
        return conatinerCharge;
    }

    public String getConfirmOrderCount() {
        return confirmOrderCount;
    }

    public double getContainerPrice() {
        return containerPrice;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public double getDisplayPrice() {
        return displayPrice;
    }

    public String getFullName() {
        return fullName;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Replaces a null value with "" and keeps it, so later calls return the same empty string.
     */
    public String getInstructions() {
        if(instructions == null){
            instructions = "";
        }
        return instructions;
    }

    public int getIsFree() {
        return isFree;
    }

    public long getItemId() {
        return itemId;
    }

    public long getKot() {
        return kot;
    }

    public int getMrp() {
        return mrp;
    }

    public String getName() {
        return name;
    }

    public String getOptionIds() {
        return optionIds;
    }

    public long getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Formats the raw price, not the GST-scaled one that getBasePrice returns.
     */
    public String getPriceInRs() {
        return String.format("Rs. %.2f", price);
    }

    /**
     * Same raw price as getPriceInRs, but prefixed with the rupee sign instead of "Rs.".
     */
    public String getPriceString() {
        return String.format("\u20B9 %.2f", price);
    }

    public String getProcessedOrderCount() {
        return processedOrderCount;
    }

    public String getProductStatus() {
        return productStatus == null ? "" : productStatus;
    }

    /**
     * Raw price times quantity with no GST scaling; an unset quantity counts as one unit.
     */
    public double getProductTotalPrice() {
        return price * getQuantity();
    }

    public int getQuantity() {
        // Maps only the -1 marker to 1; a quantity of 0 or any other value is returned as is.
        return quantity == -1 ? 1 : quantity;
    }


    public int getSortOrder() {
        return sortOrder;
    }

    public int getType() {
        return type;
    }

    public boolean isActive() {
        return this.active == 1;
    }

    /**
     * Any positive mrp counts; zero or negative means no MRP.
     */
    public boolean isMrp() {
        return this.mrp > 0;
    }

    public boolean isVeg() {
        return isVeg;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setConatinerCharge(double conatinerCharge) {
        this.conatinerCharge = conatinerCharge;
    }

    public void setConfirmOrderCount(String confirmOrderCount) {
        this.confirmOrderCount = confirmOrderCount;
    }

    public void setContainerPrice(double containerPrice) {
        this.containerPrice = containerPrice;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountedPrice(int discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setDisplayPrice(double displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setKot(long kot) {
        this.kot = kot;
    }

    public void setMrp(int mrp) {
        this.mrp = mrp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptionIds(String optionIds) {
        this.optionIds = optionIds;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProcessedOrderCount(String processedOrderCount) {
        this.processedOrderCount = processedOrderCount;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Stores the flag as 1 or 0 in the same int field the int setter writes.
     */
    public void setIsFree(boolean isFree) {
        this.isFree = isFree ? 1 : 0;
    }

    /**
     * Ranks rejected 0, confirmed 1, delivered 2, processed 3, and any other status -1; matching
     * is case-sensitive and a null status throws NullPointerException from the String switch.
     */
    public void setSortOrder(String status) {
        switch(status) {
            case "confirmed"  : sortOrder = 1;
                break;
            case "rejected"   : sortOrder = 0;
                break;
            case "delivered"  : sortOrder = 2;
                break;
            case "processed"  : sortOrder = 3;
                break;
            default           : sortOrder = -1;
                break;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVeg(boolean aVeg) {
        isVeg = aVeg;
    }

    @Override
    public String toString() {
        // For quantity 2, name "Tea" and price 10 this gives "2X Tea: 20.00".
        return String.format("%dX %s: %.2f", getQuantity(), getName(), getPrice() * getQuantity());
    }
}
