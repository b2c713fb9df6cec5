package com.miribex.libbeautycommon.filter;

/**
 * Colour lookup through a 64 x 64 table image: 4 x 4 tiles of 16 x 16, 16 levels per channel.
 */
public class LookupFilter64 extends ColorFilter {

    public LookupFilter64() {
        super(lookupShader(4, 64));
    }
}
