package com.miribex.prettycamera.model;

/**
 * Read-only holder for a single long timestamp.
 */
public class TimestampHolder {

    private long timestamp;

    public long getTimestamp() {
      return timestamp;
    }
}
