/*
 * Stand-in for com.sun.media.jai.codec.ImageCodec of the JAI codec library, which no registry serves. Only
 * what cn.norrira.jar.image.ImageUtil calls: an encoder for a format name ("BMP", "JPEG"), writing with
 * javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ImageCodec {

	/**
	 * param is ignored here, unlike JAI, which applies its settings.
	 */
	public static ImageEncoder createImageEncoder(final String name, final OutputStream out, ImageEncodeParam param) {
		return new ImageEncoder() {
			public void encode(RenderedImage image) throws IOException {
				if (!ImageIO.write(image, name, out))
					throw new IOException("no " + name + " writer for this image");
			}
		};
	}
}
