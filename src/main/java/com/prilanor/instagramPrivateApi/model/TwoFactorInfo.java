/*
 * Gson target for the details returned when sign-in needs a second factor: the username, a phone
 * number string, the nested PhoneVerificationSettings and an identifier string. toString quotes
 * the string fields and embeds the settings through their own toString, printing null when they
 * are absent.
 */
package com.prilanor.instagramPrivateApi.model;

import com.google.gson.annotations.SerializedName;

public class TwoFactorInfo {
    @SerializedName("username")
    public String username;

    @SerializedName("obfuscated_phone_number")
    public String obfuscatedPhoneNumber;

    @SerializedName("phone_verification_settings")
    public PhoneVerificationSettings phoneVerificationSettings;

    @SerializedName("two_factor_identifier")
    public String twoFactorIdentifier;

    @Override
    public String toString() {
        return "TwoFactorInfo{" +
                "username='" + username + '\'' +
                ", obfuscatedPhoneNumber='" + obfuscatedPhoneNumber + '\'' +
                ", phoneVerificationSettings=" + phoneVerificationSettings +
                ", twoFactorIdentifier='" + twoFactorIdentifier + '\'' +
                '}';
    }
}
