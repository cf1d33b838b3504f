/*
 * Carries one chat message as decoded from JSON, and the key names are used as both the JSON keys
 * and the field names. Keys beginning with chs_ and keys beginning with cms_ form two groups, plus
 * an unprefixed username. Every value, including the date, status and id fields, stays a raw
 * string; nothing is parsed or checked. The class and all its accessors are final, so it cannot be
 * subclassed and its getters and setters cannot be overridden.
 */
package com.renvatro.android.smartpanicsNG.domain.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Mensaje de chat
 *
 */
public final class ChatMessage {
    @SerializedName("chs_createDate")
    private String chs_createDate;
    @SerializedName("chs_idKey")
    private String chs_idKey;
    @SerializedName("chs_lastModification")
    private String chs_lastModification;
    @SerializedName("chs_name")
    private String chs_name;
    @SerializedName("chs_reciid")
    private String chs_reciid;
    @SerializedName("chs_status")
    private String chs_status;
    /**
     * Kept as the raw string from the JSON; callers must parse it themselves if they need a date.
     */
    @SerializedName("cms_dateCreated")
    private String cms_dateCreated;
    /**
     * Pairs with cms_fromObjectType, which gives the kind of object this id refers to.
     */
    @SerializedName("cms_fromObjectId")
    private String cms_fromObjectId;
    @SerializedName("cms_fromObjectType")
    private String cms_fromObjectType;
    @SerializedName("cms_idKey")
    private String cms_idKey;
    @SerializedName("cms_message")
    private String cms_message;
    /**
     * Stored as text, so comparing it with a number requires the caller to parse it first.
     */
    @SerializedName("cms_status")
    private String cms_status;
    /**
     * The only key without a chs_ or cms_ prefix.
     */
    @SerializedName("username")
    private String username;

    public final String getChs_createDate() {
        return this.chs_createDate;
    }

    public final String getChs_idKey() {
        return this.chs_idKey;
    }

    public final String getChs_lastModification() {
        return this.chs_lastModification;
    }

    public final String getChs_name() {
        return this.chs_name;
    }

    public final String getChs_reciid() {
        return this.chs_reciid;
    }

    public final String getChs_status() {
        return this.chs_status;
    }

    public final String getCms_dateCreated() {
        return this.cms_dateCreated;
    }

    public final String getCms_fromObjectId() {
        return this.cms_fromObjectId;
    }

    public final String getCms_fromObjectType() {
        return this.cms_fromObjectType;
    }

    public final String getCms_idKey() {
        return this.cms_idKey;
    }

    public final String getCms_message() {
        return this.cms_message;
    }

    public final String getCms_status() {
        return this.cms_status;
    }

    public final String getUsername() {
        return this.username;
    }

    /**
     * Every setter below overwrites its field directly, accepting null or empty values without any
     * checks.
     */
    public final void setChs_createDate(String chs_createDate) {
        this.chs_createDate = chs_createDate;
    }

    public final void setChs_idKey(String chs_idKey) {
        this.chs_idKey = chs_idKey;
    }

    public final void setChs_lastModification(String chs_lastModification) {
        this.chs_lastModification = chs_lastModification;
    }

    public final void setChs_name(String chs_name) {
        this.chs_name = chs_name;
    }

    public final void setChs_reciid(String chs_reciid) {
        this.chs_reciid = chs_reciid;
    }

    public final void setChs_status(String chs_status) {
        this.chs_status = chs_status;
    }

    public final void setCms_dateCreated(String cms_dateCreated) {
        this.cms_dateCreated = cms_dateCreated;
    }

    public final void setCms_fromObjectId(String cms_fromObjectId) {
        this.cms_fromObjectId = cms_fromObjectId;
    }

    public final void setCms_fromObjectType(String cms_fromObjectType) {
        this.cms_fromObjectType = cms_fromObjectType;
    }

    public final void setCms_idKey(String cms_idKey) {
        this.cms_idKey = cms_idKey;
    }

    public final void setCms_message(String cms_message) {
        this.cms_message = cms_message;
    }

    public final void setCms_status(String cms_status) {
        this.cms_status = cms_status;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}
