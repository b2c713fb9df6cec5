/*
 * Subclass of BaseFilter that adds nothing and inherits all of its behaviour unchanged.
 */
package com.miribex.libbeautycommon.filter;

public class DefaultFilter extends BaseFilter {
}
