/*
 * Holds one content record as Gson maps it from JSON, with each field filled from the key named in
 * its annotation. Fields stay null when their key is absent. The flag, version and id use boxed
 * types, so a null stays distinct from false or zero.
 */
package com.torrino.companion.modules.welcome.content;

import com.google.gson.annotations.SerializedName;

public final class ContentItem {

    @SerializedName("type")
    public String type;

    @SerializedName("startDtm")
    public String startDtm;

    @SerializedName("url")
    public String url;

    @SerializedName("endDtm")
    public String endDtm;

    @SerializedName("countryCd")
    public String countryCd;

    @SerializedName("lastUpdDtm")
    public String lastUpdDtm;

    @SerializedName("label")
    public String label;

    @SerializedName("deletedFlg")
    public Boolean deletedFlg;

    @SerializedName("version")
    public Integer version;

    @SerializedName("languageCd")
    public String languageCd;

    @SerializedName("screenCd")
    public String screenCd;

    @SerializedName("contentMgmtId")
    public Long  contentMgmtId;
}
