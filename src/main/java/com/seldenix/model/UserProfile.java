/*
 * Carries a user's profile as strings, with userType the only int, mapped to JSON through
 * @SerializedName and exposed through one getter and setter per field. No field has @Expose, so a
 * Gson built to keep only exposed fields would skip every field here. Fields are package-private,
 * so classes in this package can also reach them without accessors.
 */
package com.seldenix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {
    /**
     * Every key equals its field name, so these annotations change no mapping today but pin the
     * JSON names if a field is renamed.
     */
    @SerializedName("contactId")
    String contactId;
    @SerializedName("firstName")
    String firstName;
    @SerializedName("lastName")
    String lastName;
    @SerializedName("name")
    String name;
    @SerializedName("userName")
    String userName;
    @SerializedName("email")
    String email;
    @SerializedName("password")
    String password;
    @SerializedName("phone")
    String phone;
    /**
     * dob, createdOn, updatedOn and anniversary stay as strings in whatever format the JSON sends;
     * nothing here parses or checks them.
     */
    @SerializedName("dob")
    String dob;
    @SerializedName("gender")
    String gender;
    @SerializedName("profilePic")
    String profilePic;
    @SerializedName("city")
    String city;
    @SerializedName("state")
    String state;
    @SerializedName("token")
    String token;
    @SerializedName("createdOn")
    String createdOn;
    @SerializedName("updatedOn")
    String updatedOn;
    /**
     * The only int field: a missing key leaves 0, and Gson throws on a value it cannot read as a
     * number.
     */
    @SerializedName("userType")
    int userType;

    @SerializedName("contactMappingId")
    String contactMappingId;

    /**
     * Text, not a boolean, so callers compare its string value.
     */
    @SerializedName("married")
    String married;
    @SerializedName("anniversary")
    String anniversary;

    @SerializedName("gstin")
    String gstin;

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getGstin() {
        return gstin;
    }

    /**
     * Stored as given, with no length or format check.
     */
    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public String getContactMappingId() {
        return contactMappingId;
    }

    public void setContactMappingId(String contactMappingId) {
        this.contactMappingId = contactMappingId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value as given; nothing here hashes, trims or checks it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Kept as text, so leading zeros and a plus sign survive.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the token with no checks; null is accepted.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Accepts any int; no range is enforced.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }
}
