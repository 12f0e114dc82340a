/*
 * Gson model of the getUserInfo response: a subscription flag, a nested ExpiresDatePOJO and a free
 * game package id, each with a getter and setter.
 */
package com.quanevo.dominiapps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class userInfoPOJO {
    /**
     * The key "subsription_active" must match the server JSON exactly as spelled. Because the
     * field is a boxed Boolean, it stays null when the key is absent, so unboxing it without a
     * null check throws.
     */
    @SerializedName("subsription_active")
    @Expose
    private Boolean mIsSubscriptionActive;

    @SerializedName("expires_date")
    @Expose
    private ExpiresDatePOJO mExpiresDate;

    @SerializedName("free_game_pkg_id")
    @Expose
    private String mFreeGamePkgId;

    public ExpiresDatePOJO getExpiresDate() {
        return mExpiresDate;
    }

    public void setExpiresDate(ExpiresDatePOJO ExpiresDate) {
        this.mExpiresDate = ExpiresDate;
    }

    public String getFreeGamePkgId() {
        return mFreeGamePkgId;
    }

    public void setFreeGamePkgId(String m_freeGamePkgId) {
        this.mFreeGamePkgId = m_freeGamePkgId;
    }

    public Boolean getIsSubscriptionActive() {
        return mIsSubscriptionActive;
    }

    public void setIsSubscriptionActive(Boolean isSubsciptionActive) {
        this.mIsSubscriptionActive = isSubsciptionActive;
    }

}
