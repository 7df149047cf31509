/*
 * Exercises ImageUtil and TextImageUtil on small PNGs made in a temporary folder. The picture
 * helper builds a 40x20 image whose left half is a chosen colour and whose right half is white, so
 * tests can sample the colour at (5,5) and white at any x of 20 or more. Every output is reopened
 * through read, which fails the test when ImageIO cannot decode it. The download test serves a PNG
 * from a local HTTP server on a free port and stops it in finally.
 */
package cn.norrira.jar.image;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.norrira.jar.env.PicEnv;
import cn.norrira.jar.net.Url;
import cn.norrira.jar.util.MyException;

/** 图片处理、编码、透明化、叠加、从URL下载，以及文字生成图片 */
public class ImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a 40x20 RGB PNG under the temporary root, with columns 0 to 19 in c and columns 20 to
	 * 39 white, and returns its path.
	 */
	private String picture(String name, Color c) throws Exception {
		BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 20; y++)
				img.setRGB(x, y, x < 20 ? c.getRGB() : Color.WHITE.getRGB());
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	/**
	 * ImageIO.read returns null for an undecodable file, so the assert turns that into a failure
	 * that names the path.
	 */
	private BufferedImage read(String path) throws Exception {
		BufferedImage img = ImageIO.read(new File(path));
		assertNotNull(path, img);
		return img;
	}

	@Test
	public void executesEachMode() throws Exception {
		String src = picture("src.png", new Color(10, 20, 30));
		String out = tmp.getRoot() + "/out.png";
		ImageUtil.execute(src, out, PicEnv.IMAGE_PNG, ImageUtil.MODE.INVERT, null, null);
		// Inversion maps each channel to 255 minus its value: (10,20,30) becomes (245,235,225).
		assertEquals(new Color(245, 235, 225).getRGB(), read(out).getRGB(5, 5));
		ImageUtil.execute(src, out, PicEnv.IMAGE_PNG, ImageUtil.MODE.ROTATE, "90", null);
		// A 90-degree rotation swaps the 40x20 size to 20x40.
		assertEquals(20, read(out).getWidth());
		assertEquals(40, read(out).getHeight());
		ImageUtil.execute(src, out, PicEnv.IMAGE_PNG, ImageUtil.MODE.LIGHTENESS, "2.0", null);
		// Brightening by 2.0 must lift the blue channel of the dark half above its original 30.
		assertTrue(new Color(read(out).getRGB(5, 5)).getBlue() > 30);
		// Edge and sharpen/blur both get "true" and white as extra arguments and write BMP; each
		// must keep the 40-pixel width.
		for (ImageUtil.MODE m : new ImageUtil.MODE[] { ImageUtil.MODE.EDGE, ImageUtil.MODE.SHARPORBLUR }) {
			ImageUtil.execute(src, out, PicEnv.IMAGE_BMP, m, "true", Color.WHITE);
			assertEquals(40, read(out).getWidth());
		}
		// An empty file named .png cannot be decoded: execute must throw MyException, and the
		// out.png left by the earlier calls must no longer exist afterwards.
		String notImage = tmp.newFile("no.png").getPath();
		try {
			ImageUtil.execute(notImage, out, PicEnv.IMAGE_PNG, ImageUtil.MODE.ROTATE, "90", null);
			fail();
		} catch (MyException e) {
			assertFalse(new File(out).exists());
		}
	}

	@Test
	public void encodesResizesAndOverlays() throws Exception {
		String src = picture("src.png", Color.RED);
		// The red image goes to BMP, then to progressive and plain JPEG, then back to PNG; JPEG is
		// lossy, so the colour is checked with a threshold instead of an exact value.
		String bmp = tmp.getRoot() + "/a.bmp", jpg = tmp.getRoot() + "/a.jpg", png = tmp.getRoot() + "/a.png";
		ImageUtil.encode(src, bmp, PicEnv.IMAGE_BMP);
		ImageUtil.encode(bmp, jpg, PicEnv.IMAGE_PJPEG);
		ImageUtil.encode(bmp, tmp.getRoot() + "/b.jpg", "image/jpeg");
		assertEquals(40, read(tmp.getRoot() + "/b.jpg").getWidth());
		ImageUtil.encode(jpg, png, PicEnv.IMAGE_PNG);
		assertEquals(40, read(bmp).getWidth());
		assertTrue(new Color(read(jpg).getRGB(5, 5)).getRed() > 200);
		assertEquals(20, read(png).getHeight());

		// isInSize returns an array whose first element says whether the image fits; with 100 as
		// the second argument the 40-wide image fits, with 30 it does not.
		Object[] in = ImageUtil.isInSize(new FileInputStream(src), 100, 0, 100, 0);
		assertEquals(Boolean.TRUE, in[0]);
		assertEquals(Boolean.FALSE, ImageUtil.isInSize(new FileInputStream(src), 30, 0, 100, 0)[0]);
		String small = tmp.getRoot() + "/small.png";
		// The output is exactly 20x30, so reSize does not keep the 2:1 ratio here.
		ImageUtil.reSize(src, small, PicEnv.IMAGE_PNG, 20, 30, null);
		assertEquals(20, read(small).getWidth());
		assertEquals(30, read(small).getHeight());
		// Fitting 40x20 into a 20x20 box: the ratio is 40/20 = 2.0, so the result is 20x10 with
		// scale 2.0.
		assertArrayEquals(new Object[] { 20, 10, 2.0f }, ImageUtil.getObjectSize(40, 20, 20, 20));

		String crystal = tmp.getRoot() + "/c.png";
		// Pixels equal to the given opaque white become fully transparent (alpha 0 at x=30), while
		// the red half keeps alpha 255.
		ImageUtil.crystalPng(src, crystal, 0xFFFFFFFF);
		BufferedImage c = read(crystal);
		assertEquals(0, c.getRGB(30, 5) >>> 24);
		assertEquals(255, c.getRGB(5, 5) >>> 24);

		String dest = tmp.getRoot() + "/both.jpg";
		// The red 40x20 image is drawn at (20,0) on the blue one, so the point (25,5) falls inside
		// the red half of the overlay.
		ImageUtil.addPicToPicAsPic(picture("big.png", Color.BLUE), 20, 0, src, dest);
		assertTrue(new Color(read(dest).getRGB(25, 5)).getRed() > 200);
	}

	@Test
	public void downloadsFromUrl() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(read(picture("net.png", Color.GREEN)), "png", png);
		final byte[] body = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		try {
			// The port is read back from the server because it was bound to port 0.
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
			// image.Tester的做法：保存地址返回的内容
			String saved = tmp.getRoot() + "/x/a.HTML";
			new Url(base).download(saved);
			assertEquals(body.length, new File(saved).length());
			String jpg = tmp.getRoot() + "/d/p.jpg";
			// The image is saved to a .jpg path in another new folder and must still decode with
			// its green pixel at (5,5).
			ImageUtil.download(new Url(base), jpg);
			assertTrue(new Color(read(jpg).getRGB(5, 5)).getGreen() > 200);
			try {
				// Nothing listens on port 1 of the loopback address, so the failed connection must
				// surface as MyException.
				new Url("http://127.0.0.1:1/none").download(tmp.getRoot() + "/none");
				fail();
			} catch (MyException e) {
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void drawsTextIntoPng() throws Exception {
		// The canvas is 200x60; the remaining arguments are passed as given.
		TextImageUtil t = new TextImageUtil(200, 60, 40, 5, 50);
		String f = tmp.getRoot() + "/t/text.png";
		t.direct(f, new String[] { "Java" }, new Font("Dialog", Font.BOLD, 30), Color.BLUE);
		BufferedImage img = read(f);
		assertEquals(200, img.getWidth());
		// 背景被透明化，文字保留
		assertEquals(0, img.getRGB(199, 59) >>> 24);
		// Glyph positions depend on the font, so the check scans the band from y 10 to 44 in the
		// left half for any opaque pixel with blue above 100 and stops at the first hit.
		boolean blue = false;
		for (int x = 0; x < 100 && !blue; x++)
			for (int y = 10; y < 45 && !blue; y++)
				blue = (img.getRGB(x, y) >>> 24) == 255 && new Color(img.getRGB(x, y)).getBlue() > 100;
		assertTrue(blue);
		t.threeDimensional(tmp.getRoot() + "/t/3d.png", new String[] { "3D" }, new Font("Dialog", Font.BOLD, 30), TextImageUtil.RED);
		// Exactly one entry is named 3d.png, and the folder holds only the two outputs, so neither
		// call leaves other files behind.
		assertEquals(1, tmp.getRoot().toPath().resolve("t").toFile().list((d, n) -> n.equals("3d.png")).length);
		assertEquals(2, new File(tmp.getRoot(), "t").list().length);
	}
}
