/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, the JPEG codec that left the JDK long ago and that no
 * registry serves. Only what cn.norrira.jar.image.ImageUtil calls; the encoding is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage image) throws IOException {
				if (!ImageIO.write(image, "jpeg", out))
					throw new IOException("no JPEG writer for this image");
			}
		};
	}
}
