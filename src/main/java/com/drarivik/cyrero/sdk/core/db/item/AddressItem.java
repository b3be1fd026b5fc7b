/*
 * Holds one postal address of a contact as ten text fields, each starting as an empty string.
 * toString joins them into a single line in a fixed order, and isBlank reports whether every field
 * is empty.
 */
package com.drarivik.cyrero.sdk.core.db.item;

import android.text.TextUtils;

public class AddressItem {

    private String street = "";

    private String city = "";

    private String region = "";

    private String postalCode = "";

    private String country = "";

    private String poBox = "";

    private String neighborhood = "";

    private String district = "";

    private String label = "";

    private String formattedAddress = "";

    public AddressItem() {
    }

    public String toString() {
        // Fields are joined in this order with the two characters backslash and hash between
        // neighbours, nine separators in all, since the Java literal escapes the backslash. An
        // address with only city Paris gives a leading separator, then Paris, then eight more
        // separators. A field set to null appears as the text null, and reordering these lines
        // changes the output layout.
        return street + "\\#"
            + city + "\\#"
            + region + "\\#"
            + postalCode + "\\#"
            + country + "\\#"
            + poBox + "\\#"
            + neighborhood + "\\#"
            + district + "\\#"
            + label + "\\#"
            + formattedAddress;
    }

    public boolean isBlank() {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so fields set to
        // null still count as blank, while a single space makes the address non-blank.
        if (TextUtils.isEmpty(label) &&
            TextUtils.isEmpty(formattedAddress) &&
            TextUtils.isEmpty(street) &&
            TextUtils.isEmpty(city) &&
            TextUtils.isEmpty(region) &&
            TextUtils.isEmpty(postalCode) &&
            TextUtils.isEmpty(country) &&
            TextUtils.isEmpty(poBox) &&
            TextUtils.isEmpty(neighborhood) &&
            TextUtils.isEmpty(district)) {

            return true;
        }
        return false;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }
}
