/*
 * Maps one row of the ORMLite table c_config, keyed by company id, with the delivery partner
 * update details held in a single serialized column. Only getters and setters; there is no logic.
 */
package com.welnotro.delivery.config;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "c_config")
public class Config implements Serializable {

    /**
     * Primary key. It stays -1 until set, so an unset Config reads as company -1.
     */
    @DatabaseField(id = true)
    private long company_id = -1;

    /**
     * Written with Java serialization as one column value. DeliveryPartnerUpdate must therefore
     * stay Serializable, and its serialized form must stay compatible, or existing rows stop
     * loading.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private DeliveryPartnerUpdate delivery_partner_update;

    public long getCompany_id(){
        return company_id;


    }

    public DeliveryPartnerUpdate getDelivery_partner_update() {
        return delivery_partner_update;
    }

    public void setCompany_id(long company_id) {
        this.company_id = company_id;
    }

    public void setDelivery_partner_update(DeliveryPartnerUpdate delivery_partner_update) {
        this.delivery_partner_update = delivery_partner_update;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing Config. Java
     * serialization writes that Config along with it.
     */
    public class DeliveryPartnerUpdate implements Serializable {

        /**
         * Kept fixed so blobs stored earlier still deserialize. Changing it makes existing rows
         * unreadable.
         */
        private static final long serialVersionUID = -1613720253677610610L;
        public String title;

        public String hard_desc;

        public int hard_version;

        public String soft_desc;

        public int soft_version;

        public String getHard_desc() {
            return hard_desc;
        }

        public int getHard_version() {
            return hard_version;
        }

        public String getSoft_desc() {
            return soft_desc;
        }

        public int getSoft_version() {
            return soft_version;
        }

        public String getTitle() {
            return title;
        }

        public void setHard_desc(String hard_desc) {
            this.hard_desc = hard_desc;
        }

        public void setHard_version(int hard_version) {
            this.hard_version = hard_version;
        }

        public void setSoft_desc(String soft_desc) {
            this.soft_desc = soft_desc;
        }

        public void setSoft_version(int soft_version) {
            this.soft_version = soft_version;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


}
