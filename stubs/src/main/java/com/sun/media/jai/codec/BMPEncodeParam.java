/*
 * Stand-in for com.sun.media.jai.codec.BMPEncodeParam (see ImageCodec): default BMP settings, none to set.
 */
package com.sun.media.jai.codec;

public class BMPEncodeParam implements ImageEncodeParam {
}
