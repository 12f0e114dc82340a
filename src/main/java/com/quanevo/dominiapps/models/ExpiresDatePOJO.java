/*
 * Gson model of the expires_date object, holding its _seconds and _nanoseconds integers with plain
 * getters and setters.
 */
package com.quanevo.dominiapps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExpiresDatePOJO {

    /**
     * Gson rejects a JSON number outside the int range for this field, and the whole parse fails.
     */
    @SerializedName("_seconds")
    @Expose
    private int m_seconds;

    @SerializedName("_nanoseconds")
    @Expose
    private int m_nanoseconds;

    public int getSeconds() {
        return m_seconds;
    }

    public void setSeconds(int m_seconds) {
        this.m_seconds = m_seconds;
    }


    public int getNanoseconds() {
        return m_nanoseconds;
    }

    public void setNanoseconds(int nanoseconds) {
        this.m_nanoseconds = nanoseconds;
    }
}
