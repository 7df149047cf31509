/*
 * Stand-in for com.sun.media.jai.codec.ImageEncodeParam (see ImageCodec): the type of the encoders' settings.
 */
package com.sun.media.jai.codec;

public interface ImageEncodeParam {
}
