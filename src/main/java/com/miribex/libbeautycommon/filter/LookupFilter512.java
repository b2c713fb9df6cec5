package com.miribex.libbeautycommon.filter;

/**
 * Colour lookup through a 512 x 512 table image: 8 x 8 tiles of 64 x 64, 64 levels per channel.
 */
public class LookupFilter512 extends ColorFilter {

    public LookupFilter512() {
        super(lookupShader(8, 512));
    }
}
