package com.brimetra.shareforhelp.remote.models;

/**
 * Bank transfer data of an NGO or company: account holder name, address and account number.
 */
public class TransferData {
    private String name;
    private String address;
    private String bankAddressNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBankAddressNumber() {
        return bankAddressNumber;
    }

    public void setBankAddressNumber(String bankAddressNumber) {
        this.bankAddressNumber = bankAddressNumber;
    }
}
