/*
 * Models one order, which Gson reads from JSON through the SerializedName keys and ORMLite stores
 * as one row of the "Order" table through the DatabaseField columns. The id drives the object's
 * identity: equals, hashCode and compareTo all use it alone, so two objects with the same id are
 * treated as one in sets, maps and sorting. Several getters replace a null field with a default,
 * and some of them store that default back into the field. The remaining helpers turn amounts and
 * products into display strings, and getPinHash produces a hex digest from a pin string.
 */
package com.welnotro.delivery.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The table name is given explicitly, so the table is called "Order" whatever the class name.
 */
@DatabaseTable(tableName = "Order")
public class Order implements Serializable, Comparable<Order> {

    /**
     * Fixes the version used by Java serialization, so a changed class can still read data that
     * was written earlier under this number.
     */
    static final long serialVersionUID = 1L;

    /**
     * The primary key of the table, and the JSON value of order_id when the JSON has one.
     */
    @SerializedName("order_id")
    @DatabaseField(id = true, unique = true)
    long id;
    /**
     * Indexed for lookups but has no JSON key, so it is filled only through its setters or the
     * database.
     */
    @DatabaseField(index = true)
    public String cardCodeHash;
    @SerializedName("company_paid")
    @DatabaseField
    double companyPaid;
    @SerializedName("employee_paid")
    @DatabaseField
    double employeePaid;
    /**
     * Receives the card_code JSON value; getCardCode returns cardCodeHash, not this field.
     */
    @SerializedName("card_code")
    @DatabaseField
    public String tagId;
    @SerializedName("total_value")
    @DatabaseField
    double price;
    @SerializedName("location_id")
    @DatabaseField
    long locationId;
    @SerializedName("location_name")
    @DatabaseField
    String location_name;
    @DatabaseField
    String name;
    /**
     * Read from JSON but not a column, so it is lost when an order is loaded back from the
     * database.
     */
    @SerializedName("contact_number")
    String phoneNum;
    @SerializedName("vendor_id")
    @DatabaseField
    long vendorId;
    @SerializedName("delivery_vendor_id")
    @DatabaseField
    long deliveryVendorId;
    @SerializedName("vendor_name")
    @DatabaseField
    String vendor_name;
    /**
     * Keeps -1 unless the JSON or setKot supplies another value.
     */
    @SerializedName("kot")
    @DatabaseField
    long kot = -1;
    /**
     * Stays null until getDeskReference is first called, which replaces it with an empty string.
     */
    @SerializedName("desk_reference")
    @DatabaseField
    private String deskReference = null;
    @SerializedName("customer_order_ref")
    @DatabaseField
    long pin;
    @SerializedName("customer_hashcode")
    @DatabaseField(index = true)
    String hashPin;
    @SerializedName("occasion_id")
    @DatabaseField
    long occasionId;
    @SerializedName("vendor_location_id")
    @DatabaseField
    long vendorLocationId;
    @SerializedName("agent_user_id")
    @DatabaseField
    public long agentUserId;
    /**
     * A column with no JSON key, so a parsed order starts unchecked.
     */
    @DatabaseField
    public boolean isChecked = false;
    @SerializedName("created_at")
    @DatabaseField
    long createdAt;
    /**
     * Defaults to the string shown unless setType is called.
     */
    @DatabaseField
    private String type = "mto";
    @SerializedName("updated_at")
    @DatabaseField
    String updatedAt;
    @SerializedName("processed_at")
    @DatabaseField
    String processedAt;
    @SerializedName("confirmed_at")
    @DatabaseField
    String confirmedAt;
    @SerializedName("serviced_by")
    @DatabaseField
    String servicedBy;
    @SerializedName("delivered_at")
    @DatabaseField
    String deliveredAt;
    /**
     * Like phoneNum, this comes from JSON only and is not stored in the table.
     */
    @SerializedName("rejected_at")
    String rejectedAt;
    @SerializedName("reference_id")
    @DatabaseField
    long referenceId;
    /**
     * Kept as an int from JSON; isAddedToBucket counts only the value 1 as true.
     */
    @SerializedName("added_to_bucket")
    @DatabaseField
    int addedToBucket;
    @SerializedName("estimated_delivery_at")
    @DatabaseField
    long estimatedDeliveryTime;
    @SerializedName("preorder_delivery_time")
    @DatabaseField
    public String preOrderDeliveryTime;
    @SerializedName("reject_message")
    @DatabaseField
    public String rejectMessage;
    @SerializedName("cgst")
    @DatabaseField
    public double cgst = 0.0;
    @SerializedName("sgst")
    @DatabaseField
    public double sgst = 0.0;
    @SerializedName("convenience_fee")
    @DatabaseField
    public double convenienceFee = 0.0;
    @SerializedName("pickup_type")
    @DatabaseField
    public String pickupType;
    @SerializedName("comment")
    @DatabaseField
    String comments;
    @SerializedName("employee_id")
    @DatabaseField
    long userId;
    @SerializedName("delivery_count")
    @DatabaseField
    long deliveryCount;
    /**
     * JSON-only as well, with no column.
     */
    @SerializedName("delivery_method")
    String deliverymethod;
    @SerializedName("delivery_charges")
    @DatabaseField
    public double deliveryCharge = 0.0;
    @SerializedName("delivery_executive_contact_number")
    @DatabaseField
    public String deliveryExecutiveNumber;
    @SerializedName("vendor_order_ref")
    @DatabaseField
    String orderId;
    @SerializedName("_id")
    @DatabaseField
    String docId;
    @SerializedName("status")
    @DatabaseField
    String orderStatus;
    @SerializedName("container_charges")
    @DatabaseField
    public double containerCharge = 0.0;
    /**
     * Stored in one column as Java-serialized bytes, so every element must be Serializable for the
     * row to be saved.
     */
    @SerializedName("order_items")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    ArrayList<OrderProduct> products;


    public Order() {
        // Gives a new order a provisional id from the current time in milliseconds; a later value
        // from JSON or setId replaces it.
        id = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns the hex MD5 digest of the fixed prefix followed by the pin, or "" if MD5 is not
     * available; a null pinString throws NullPointerException at getBytes.
     */
    public static String getPinHash(String pinString) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The prefix is fed in before the pin, so the digest differs from a hash of the pin
            // alone.
            md.update("pin_order_".getBytes());
            md.update(pinString.getBytes());

            byte byteData[] = md.digest();
            //convert the bytes to hex format
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff makes negative bytes positive: the byte -1 gives "ff" instead
                // of "ffffffff".
                String hex = Integer.toHexString(0xff & byteData[i]);
                // Pads single digits, so a byte of 10 gives "0a" and the result is always 32
                // characters long.
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            Log.d("order_pin_hash", hexString.toString());
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when the MD5 algorithm is missing, so callers receive an empty string
        // instead of a digest.
        return "";
    }

    @Override
    public boolean equals(Object o) {
        // Orders are equal only by id, whatever their other fields hold.
        if (o instanceof Order && ((Order) o).getId() == this.getId())
            return true;
        else
            return false;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    /**
     * Returns the same field as getCardCodeHash.
     */
    public String getCardCode() {
        return cardCodeHash;
    }

    public String getCardCodeHash() {
        return cardCodeHash;
    }

    public String getCgst() {
        // Rounds to two decimals, so 2.5 gives "2.50"; getCgstValue returns the raw number.
        return String.format("%.2f", cgst);
    }

    public double getCgstValue() {
        return cgst;
    }

    public String getComments() {
        // Never returns null, and newlines become spaces, so "no onion\nextra sauce" gives "no
        // onion extra sauce" on one line.
        if (comments == null)
            return "";
        else
            return comments.replace('\n', ' ');
    }

    public double getCompanyPaid() {
        return companyPaid;
    }

    public String getConfirmedAt() {
        return confirmedAt;
    }

    public double getContainerCharge() {
        return containerCharge;
    }

    public double getConvenienceFee() {
        return convenienceFee;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getDeliveredAt() {
        return deliveredAt;
    }

    public double getDeliveryCharge() {
        return deliveryCharge;
    }

    public long getDeliveryCount() {
        return deliveryCount;
    }

    public String getDeliveryExecutiveNumber() {
        return deliveryExecutiveNumber;
    }

    public long getDeliveryVendorId() {
        return deliveryVendorId;
    }

    public String getDeliverymethod() {
        return deliverymethod;
    }

    public String getDeskReference() {
        // Stores the empty string in the field, so this getter changes the object the first time
        // it sees null.
        if (deskReference == null)
            deskReference = "";
        return deskReference;
    }

    public String getDocId() {
        // Also writes "" back into the field on null.
        if (docId == null)
            docId = "";
        return docId;
    }

    public double getEmployeePaid() {
        return employeePaid;
    }

    public long getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public String getHashPin() {
        return hashPin;
    }

    public long getId() {
        return id;
    }

    public long getKot() {
        return kot;
    }

    public long getLocationId() {
        return locationId;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getName() {
        return name;
    }

    public long getOccasionId() {
        return occasionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<OrderProduct> getOrderProducts() {
        // Creates and keeps a list on null, so items added to the result stay in the order.
        if (products == null)
            products = new ArrayList<>();
        return products;
    }

    public String getOrderStatus() {
        // Writes "na" into the field when no status is set, so this getter never returns null.
        if (orderStatus == null)
            orderStatus = "na";
        return orderStatus;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPickupType() {
        return pickupType;
    }

    public String getPin() {
        // An unset pin is 0, so this returns "0" rather than null or "".
        return String.valueOf(pin);
    }

    public String getPreOrderDeliveryTime() {
        return preOrderDeliveryTime;
    }

    public double getPrice() {
        return price;
    }

    public int getPriceInt() {
        // The cast truncates toward zero, so 99.99 gives 99.
        return (int) price;
    }

    public String getPriceString() {
        // For example, 120.5 gives "₹ 120.50".
        return String.format("₹ %.2f", price);
    }

    public String getProcessedAt() {
        return processedAt;
    }

    public String getProductItemList() {
        // Builds one "name(quantity)" entry per product, so a list holding 2 Tea and 1 Samosa
        // gives "Tea(2)\nSamosa(1)"; a null or empty list gives "".
        if (products != null) {
            StringBuffer buffer = new StringBuffer("");
            for (int i = 0; i < products.size(); i++) {
                OrderProduct product = products.get(i);
                buffer.append(product.getName());
                buffer.append('(');
                buffer.append(product.getQuantity());
                buffer.append(')');

                // The separator is added only between entries, so there is no trailing newline.
                if (i < (products.size() - 1))
                    buffer.append('\n');
            }
            return buffer.toString();
        }
        return "";
    }

    public String getProductListSubstring() {
        String string = getProductItemList();
        // Keeps the first 23 characters, newlines included, and adds "...." only when the text is
        // longer; a 30-character list gives 27 characters, and one of exactly 23 is left
        // unchanged.
        return string.length() > 23 ? string.substring(0, 23) + "...." : string;
    }

    public ArrayList<OrderProduct> getProducts() {
        // Unlike getOrderProducts, this returns a new list on null without storing it, so
        // additions to that list are lost.
        if(products == null)
            return new ArrayList<>();
        return products;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public String getRejectMessage() {
        return rejectMessage;
    }

    public String getRejectedAt() {
        return rejectedAt;
    }

    public String getServicedBy() {
        return servicedBy;
    }

    public String getSgst() {
        return String.format("%.2f", sgst);
    }

    public double getSgstValue() {
        return sgst;
    }

    public String getTagId() {
        return tagId;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public long getUserId() {
        return userId;
    }

    public long getVendorId() {
        return vendorId;
    }

    public long getVendorLocationId() {
        return vendorLocationId;
    }

    public String getVendorLocationString() {
        // Null names print as "null", so a missing location name gives "Cafe ,null".
        return vendor_name + " ," + location_name;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of id, so equal ids, which equals treats as the same order,
        // always give equal hash codes.
        return String.format("%d", id).hashCode();
    }

    public boolean isAddedToBucket() {
        // Only the value 1 counts as true; 0 or any other value is false.
        return addedToBucket == 1;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAgentUserId(long mAgentUserId) {
        agentUserId = mAgentUserId;
    }

    /**
     * Writes the same field as setCardCodeHash.
     */
    public void setCardCode(String cardCodeHash) {
        this.cardCodeHash = cardCodeHash;
    }

    public void setCardCodeHash(String cardCodeHash) {
        this.cardCodeHash = cardCodeHash;
    }

    public void setCgst(double mCgst) {
        cgst = mCgst;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCompanyPaid(double mCompanyPaid) {
        this.companyPaid = mCompanyPaid;
    }

    public void setContainerCharge(double containerCharge) {
        this.containerCharge = containerCharge;
    }

    public void setConvenienceFee(double convenienceFee) {
        this.convenienceFee = convenienceFee;
    }

    public void setDeliveryCharge(double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public void setDeliveryCount(long deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public void setDeliveryExecutiveNumber(String deliveryExecutiveNumber) {
        this.deliveryExecutiveNumber = deliveryExecutiveNumber;
    }

    public void setDeliveryVendorId(long deliveryVendorId) {
        this.deliveryVendorId = deliveryVendorId;
    }

    public void setDeliverymethod(String deliverymethod) {
        this.deliverymethod = deliverymethod;
    }

    public void setDeskReference(String deskReference) {
        this.deskReference = deskReference;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setEmployeePaid(double mEmployeePaid) {
        this.employeePaid = mEmployeePaid;
    }

    public void setHashPin(String hashPin) {
        this.hashPin = hashPin;
    }

    public Order setId(long id) {
        this.id = id;
        return this;
    }

    public void setKot(long kot) {
        this.kot = kot;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccasionId(long occasionId) {
        this.occasionId = occasionId;
    }

    public Order setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public void setOrderProducts(ArrayList<OrderProduct> products) {
        // Appends to any existing items instead of replacing them, so calling it twice with one
        // item leaves two; a null argument throws NullPointerException from addAll.
        if (this.products == null)
            this.products = new ArrayList<>();

        this.products.addAll(products);
    }

    public Order setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPickupType(String pickupType) {
        this.pickupType = pickupType;
    }

    public Order setPin(String pin) {
        // Throws NumberFormatException when the text is not a whole number, for example "12a".
        this.pin = Long.parseLong(pin);
        return this;
    }

    public void setPin(long pin) {
        this.pin = pin;
    }

    public void setPreOrderDeliveryTime(String preOrderDeliveryTime) {
        this.preOrderDeliveryTime = preOrderDeliveryTime;
    }

    public Order setPrice(double price) {
        this.price = price;
        return this;
    }

    public Order setProducts(ArrayList<OrderProduct> mProducts) {
        if (this.products == null)
            this.products = new ArrayList<>();

        // Keeps the caller's list itself, replacing the list allocated above, so later changes to
        // that list show in this order, and passing null makes products null again.
        this.products = mProducts;
        return this;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public void setRejectMessage(String rejectMessage) {
        this.rejectMessage = rejectMessage;
    }

    public void setServicedBy(String servicedBy) {
        this.servicedBy = servicedBy;
    }

    public void setSgst(double sgst) {
        this.sgst = sgst;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Order setVendorId(long vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    public void setVendorLocationId(long vendorLocationId) {
        this.vendorLocationId = vendorLocationId;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    @Override
    public String toString() {
        // Shows both the numeric id and the vendor order reference, for example "order_id:42,
        // order_ref:null" when the reference is unset.
        return "order_id:" + id + ", order_ref:" + orderId;
    }

    @Override
    public int compareTo(Order another) {
        // Sorts by id in ascending order, which matches equals, so only equal ids compare as 0.
        return Long.compare(this.id, another.id);
    }
}
