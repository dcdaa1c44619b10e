/*
 * Plain Gson target for the SMS resend and robocall timing rules that come with a phone
 * verification step. It has no parcel support, and toString just prints the four values.
 */
package com.prilanor.instagramPrivateApi.model;

import com.google.gson.annotations.SerializedName;

public class PhoneVerificationSettings {

    @SerializedName("robocall_after_max_sms")
    public boolean robocallAfterMaxSms;

    @SerializedName("resend_sms_delay_sec")
    public int resendSmsDelaySec;

    @SerializedName("robocall_count_down_time_sec")
    public int robocallCountDownTimeSec;

    @SerializedName("max_sms_count")
    public int maxSmsCount;

    @Override
    public String toString() {
        return "PhoneVerificationSettings{" +
                "robocallAfterMaxSms=" + robocallAfterMaxSms +
                ", resendSmsDelaySec=" + resendSmsDelaySec +
                ", robocallCountDownTime_sec=" + robocallCountDownTimeSec +
                ", maxSmsCount=" + maxSmsCount +
                '}';
    }
}
