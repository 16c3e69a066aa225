package com.telvivik.fitiset.covid.update;

/**
 * Immutable record of one country's figures, kept as the JSON strings so values appear as sent.
 * The constructor's argument order is country, total, active, recovered.
 */
public class UpdateModel {

    private String uCountry;
    private String uCase;
    private String uActive;
    private String uRecover;

    public UpdateModel(String uCountry, String uCase, String uActive, String uRecover) {
        this.uCountry = uCountry;
        this.uCase = uCase;
        this.uActive = uActive;
        this.uRecover = uRecover;
    }

    public String getuCountry() {
        return uCountry;
    }

    public String getuCase() {
        return uCase;
    }

    public String getuActive() {
        return uActive;
    }

    public String getuRecover() {
        return uRecover;
    }
}
