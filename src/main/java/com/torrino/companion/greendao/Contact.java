/*
 * Plain data holder for one contact, filled through its public fields or by the full constructor,
 * whose parameters follow the field order; it does no checking of its own.
 */
package com.torrino.companion.greendao;

import java.util.Date;

/**
 * A clinic or lab contact of the patient.
 */
public class Contact {

    public long contactSrcId;

    public String name;

    public String streetAddress;

    public String city;

    public String stateProvince;

    public String phoneNumber;

    /** CLINIC or LAB. */
    public String contactTypeCd;

    /**
     * A primitive, so it reads false after the no-argument constructor.
     */
    public boolean activeFlg;

    public Date lastUpdtDtm;

    public Contact() {
    }

    public Contact(long contactSrcId, String name, String streetAddress, String city,
            String stateProvince, String phoneNumber, String contactTypeCd, boolean activeFlg,
            Date lastUpdtDtm) {
        this.contactSrcId = contactSrcId;
        this.name = name;
        this.streetAddress = streetAddress;
        this.city = city;
        this.stateProvince = stateProvince;
        this.phoneNumber = phoneNumber;
        this.contactTypeCd = contactTypeCd;
        this.activeFlg = activeFlg;
        this.lastUpdtDtm = lastUpdtDtm;
    }
}
