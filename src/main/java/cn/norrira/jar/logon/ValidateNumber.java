/*
 * Draws a random digit code as a JPEG, streams it to the HTTP response and returns the digits to
 * the caller. Each digit gets its own dark colour. Optional random lines can be added as noise.
 * The response is marked uncacheable, so each request shows a new image.
 */
package cn.norrira.jar.logon;

import cn.norrira.jar.util.MyException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 验证码：生成随机数字，画成JPEG图片输出到response，返回数字
 */
public class ValidateNumber {

	/**
	 * One Random shared by every call, instead of a new generator per image.
	 */
	private static Random random = new Random();

	/**
	 * Same as the full overload with stain set to false, so no noise lines are drawn.
	 */
	public static String generate(HttpServletRequest req, HttpServletResponse rep, int length, int width, int height)
			throws MyException {
		return generate(req, rep, length, width, height, false);
	}

	/**
	 * @param stain 是否加干扰线
	 */
	public static String generate(HttpServletRequest req, HttpServletResponse rep, int length, int width, int height,
			boolean stain) throws MyException {
		StringBuffer code = new StringBuffer();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		// Font size height - 2 and baseline height - 3 make the digits fill nearly the full image
		// height.
		g.setFont(new Font("Dialog", Font.BOLD, height - 2));
		// The width is split into length + 1 slots and each digit starts half a slot in. For
		// example, width 60 and length 4 give step 12, so digits are drawn at x = 6, 18, 30 and
		// 42.
		int step = width / (length + 1);
		for (int i = 0; i < length; i++) {
			String n = String.valueOf(random.nextInt(10));
			code.append(n);
			// Each colour component is kept below 120, so the digits stay dark against the white
			// fill.
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			g.drawString(n, step / 2 + i * step, height - 3);
		}
		if (stain) {
			for (int i = 0; i < 6; i++) {
				g.setColor(new Color(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
				g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
			}
		}
		// Graphics is released before encoding, because drawing is finished at this point.
		g.dispose();
		rep.setContentType("image/jpeg");
		rep.setHeader("Cache-Control", "no-cache");
		// The Expires value of 0 and no-cache together stop browsers from reusing an earlier
		// image.
		rep.setDateHeader("Expires", 0);
		try {
			OutputStream os = rep.getOutputStream();
			ImageIO.write(image, "jpeg", os);
			os.flush();
		} catch (IOException e) {
			// An IOException while writing is wrapped in MyException, so callers only handle that
			// type.
			throw new MyException("输出验证码图片失败", e);
		}
		// The returned digits match the drawn image in order, so the caller can compare them with
		// the user's input.
		return code.toString();
	}
}
