/*
 * Extends User with organisation fields, and ProfileWrapper types its user as this class, so every
 * login or profile answer is read into it. For an individual account the extra fields may just
 * stay null. Nothing here builds nested objects lazily, unlike ListWrapper.
 */
package com.brimetra.shareforhelp.remote.models;

/**
 * An NGO or company account: the User fields plus organisation data, a contact person and bank
 * transfer data. Body of the NGO/company registration and update calls.
 */
public class OfficialUser extends User {
    private String shortName;
    private String website;
    private String taxNumber;
    private String introduction;
    /**
     * The nested contact and transfer data are returned as stored and may be null, so callers must
     * check them before reading their fields.
     */
    private Contact contact;
    private TransferData transferData;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public TransferData getTransferData() {
        return transferData;
    }

    public void setTransferData(TransferData transferData) {
        this.transferData = transferData;
    }
}
