/*
 * Holds one registration as a Gson-mapped object. Each public field is written and read under the
 * JSON key in its SerializedName annotation, and the constructor sets every field from its
 * arguments in declaration order.
 */
package com.torrino.companion.modules.registration.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public final class RegistrationRequest {

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phone;

    /**
     * The three flags are primitives, so they always appear in the JSON as true or false, even
     * when the string fields are null.
     */
    @SerializedName("primary")
    public boolean primary;

    @SerializedName("canManageMedication")
    public boolean canManageMedication;

    @SerializedName("other")
    public boolean other;

    @SerializedName("password")
    public String password;

    @SerializedName("serialNumbar")
    public String serialNumber;

    @SerializedName("dob")
    public String dob;

    @SerializedName("regId")
    public String regId;

    @SerializedName("deviceType")
    public String deviceType;

    /**
     * Takes eleven values in the same order as the fields are declared. Nothing is checked, so
     * null or empty strings are stored as given; Gson leaves null fields out of its output by
     * default.
     */
    public RegistrationRequest(String name, String email, String phone,
                               boolean primary, boolean canManageMedication,
                               boolean other, String password,
                               String serialNumber, String dob, String regId,
                               String deviceType) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.primary = primary;
        this.canManageMedication = canManageMedication;
        this.other = other;
        this.password = password;
        this.serialNumber = serialNumber;
        this.dob = dob;
        this.regId = regId;
        this.deviceType = deviceType;
    }
}
