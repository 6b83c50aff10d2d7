/*
 * Plain data holder for one care-team member, set through public fields or the full constructor.
 */
package com.torrino.companion.greendao;

import java.util.Date;

/**
 * A member of the patient's care team, keyed by email.
 */
public class TeamMember {

    /**
     * Nothing here checks that email is non-null or unique.
     */
    public String email;

    public String name;

    /** PAT or OTH. */
    public String relationshipCd;

    public String phone;

    public Date lastUpdtDtm;

    public TeamMember() {
    }

    public TeamMember(String email, String name, String relationshipCd, String phone,
            Date lastUpdtDtm) {
        this.email = email;
        this.name = name;
        this.relationshipCd = relationshipCd;
        this.phone = phone;
        this.lastUpdtDtm = lastUpdtDtm;
    }
}
