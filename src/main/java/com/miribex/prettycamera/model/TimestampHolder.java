/*
 * Gson fills timestamp from the JSON field server_time, and it is read through the getter.
 */
package com.miribex.prettycamera.model;

import com.google.gson.annotations.SerializedName;

public class TimestampHolder {

    @SerializedName("server_time")
    private long timestamp;

    public long getTimestamp() {
      return timestamp;
    }
}
