/*
 * Plain data holder for one cached content entry, filled through its public fields or all at once
 * by the full constructor, whose parameters follow the field order. It has no behaviour; any rules
 * on its values belong to the code that reads and writes it.
 */
package com.torrino.companion.greendao;

import java.util.Date;

/**
 * A content item (document, video or page) for one language and screen, stored in the
 * CONTENT__MGMT table.
 */
public class CachedRecord {

    public long contentMgmtId;

    public String languageCd;

    public String type;

    public String url;

    public String screenCd;

    public int version;

    public Date lastUpdtDtm;

    public String label;

    /**
     * Boxed, so it can be null as well as true or false, unlike the primitive contentMgmtId and
     * version, which default to 0.
     */
    public Boolean deletedFlg;

    public Date startDtm;

    public Date endDtm;

    public String countryCd;

    public CachedRecord() {
    }

    public CachedRecord(long contentMgmtId, String languageCd, String type, String url,
            String screenCd, int version, Date lastUpdtDtm, String label, Boolean deletedFlg,
            Date startDtm, Date endDtm, String countryCd) {
        this.contentMgmtId = contentMgmtId;
        this.languageCd = languageCd;
        this.type = type;
        this.url = url;
        this.screenCd = screenCd;
        this.version = version;
        this.lastUpdtDtm = lastUpdtDtm;
        this.label = label;
        this.deletedFlg = deletedFlg;
        this.startDtm = startDtm;
        this.endDtm = endDtm;
        this.countryCd = countryCd;
    }
}
