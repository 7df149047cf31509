/*
 * Stand-in for com.sun.media.jai.codec.JPEGEncodeParam (see ImageCodec): default JPEG settings, none to set.
 */
package com.sun.media.jai.codec;

public class JPEGEncodeParam implements ImageEncodeParam {
}
