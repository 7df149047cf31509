/*
 * Renders lines of text onto a fixed-size RGB image in one of several styles (plain, engraved,
 * embossed, outlined, striped, layered 3D) and saves the result in two steps. Image size, text
 * origin and line spacing live in static fields, so the constructors and setProperty change them
 * for every instance. Each style method fills the background, draws every line of text and then
 * calls doEncode. doEncode writes the image to a temp file with the TYPE_OF_IMAGE encoder and
 * hands that file to crystalPng. crystalPng passes filterPix, the background color, to
 * ImageUtil.crystalPng while writing the destination, then deletes the temp file.
 */
package cn.norrira.jar.image;

import cn.norrira.jar.env.PicEnv;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.file.IFileProcessor;
import cn.norrira.jar.io.MyStream;
import cn.norrira.jar.util.MyException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文字造图器 - 类似水印效果
 */
public class TextImageUtil {
	public TextImageUtil() {}
	/**
	 * @param WIDTH_OF_IMAGE
	 * @param HEIGHT_OF_IMAGE
	 * @param TOP_OF_TEXT 在图片上，从最顶端开始往下多少像素放置文字
	 * @param LEFT_OF_TEXT 在图片上，从最左端开始往右多少像素放置文字
	 * @param HEIGHT_OF_A_LINE
	 */
	public TextImageUtil(int WIDTH_OF_IMAGE, int HEIGHT_OF_IMAGE,
			int TOP_OF_TEXT, int LEFT_OF_TEXT, int HEIGHT_OF_A_LINE) {
		// These are static fields assigned through this, so the values are shared by all instances
		// until the next constructor or setProperty call.
		this.WIDTH_OF_IMAGE = WIDTH_OF_IMAGE;
		this.HEIGHT_OF_IMAGE = HEIGHT_OF_IMAGE;
		this.TOP_OF_TEXT = TOP_OF_TEXT;
		this.LEFT_OF_TEXT = LEFT_OF_TEXT;
		this.HEIGHT_OF_A_LINE = HEIGHT_OF_A_LINE;
	}
	public static int WIDTH_OF_IMAGE = 500;
	public static int HEIGHT_OF_IMAGE = 480;
	public static String TYPE_OF_IMAGE = PicEnv.IMAGE_PJPEG;//mime type
	/**
	 * TOP_OF_TEXT, LEFT_OF_TEXT and HEIGHT_OF_A_LINE stay 0 until set; with top 0 the first
	 * baseline in direct is the image's top edge, so glyphs above it fall outside the image.
	 */
	public static int TOP_OF_TEXT;
	public static int LEFT_OF_TEXT;
	public static int HEIGHT_OF_A_LINE;
	/**
	 * Each palette holds three colors for threeDimensional: index 0 is the lighter shade, index 1
	 * the darker shade, and index 2 the face color drawn last.
	 */
	public static Color[] YELLOW = new Color[] { new Color(200, 200, 0),	new Color(100, 100, 0), Color.YELLOW };
	public static Color[] BLUE = new Color[] { new Color(0, 0, 200), new Color(0, 0, 100), Color.BLUE };
	public static Color[] RED = new Color[] { new Color(200, 0, 0),	new Color(100, 0, 0), Color.RED };
	public static Color[] BLACK = new Color[] { new Color(100, 100, 100),	new Color(50, 50, 50), Color.BLACK };
	public static Color[] ORANGE = new Color[] {new Color(200, 150, 0), new Color(100, 50, 0),	Color.ORANGE };
	public static Color[] GREEN = new Color[] { new Color(100, 200, 0), new Color(50, 100, 0), Color.GREEN };
	public static Color[] WHITE = new Color[] { new Color(200, 200, 200), new Color(100, 100, 100), Color.WHITE };
	public static Color[] CYAN = new Color[] { new Color(100, 200, 200), new Color(50, 100, 100), Color.CYAN };
	public static Color[] PINK = new Color[] { new Color(220, 150, 150), new Color(110, 100, 100), Color.PINK };

	/** 直接 */
	public void direct(String destFullFile, String[] text, Font font, Color c) throws MyException {
		BufferedImage image = new BufferedImage(WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();

		// The background defaults to white, with filterPix 0xFFFFFFFF matching it; white text
		// switches to a black background and filterPix 0xFF000000, so white text is not drawn on a
		// white background.
		Color color = Color.WHITE;
		int filterPix = 0xFFFFFFFF;
		if (c.equals(Color.WHITE)) {
			color = Color.BLACK;
			filterPix = 0xFF000000;

		}
		g.setColor(color);// 使用白色背景
		g.fillRect(0, 0, WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE);
		int x = LEFT_OF_TEXT;
		int y = TOP_OF_TEXT;
		g.setFont(font);// 使用特定字体
		g.setColor(c);

		for (int i = 0; i < text.length; i++) {
			// Baselines are TOP_OF_TEXT + i*HEIGHT_OF_A_LINE; with top 80 and line height 90, the
			// lines sit at y=80, 170 and 260.
			g.drawString(text[i], x, y + i * HEIGHT_OF_A_LINE);
		}
		doEncode(image, destFullFile, filterPix);
	}

	/** 刻上 */
	public void hatched(String destFullFile, String[] text, Font font) throws MyException {
		BufferedImage image = new BufferedImage(WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();// 开启绘图器

		int filterPix = 0xFFFFFFFF;
		// No color is set before this fill, so it uses the Graphics' initial color.
		g.fillRect(0, 0, WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE);
		int x = LEFT_OF_TEXT;
		int y = TOP_OF_TEXT;
		g.setFont(font);
		for (int i = 0; i < text.length; i++) {
			g.setColor(new Color(50,50,50));
			// The dark copy goes 2 px right and down, then the light copy is drawn on top at the
			// original spot, so the text looks cut in; raised swaps the two colors.
			g.drawString(text[i], ShiftEast(x, 2), ShiftSouth(y+ i * HEIGHT_OF_A_LINE, 2));
			g.setColor(new Color(220,220,220));
			g.drawString(text[i], x, y + i * HEIGHT_OF_A_LINE);
		}
		doEncode(image, destFullFile, filterPix);
	}

	/** 隆起 */
	public void raised(String destFullFile, String[] text, Font font) throws MyException {
		BufferedImage image = new BufferedImage(WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE,BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();

		int filterPix = 0xFFFFFFFF;
		g.fillRect(0, 0, WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE);
		int x = LEFT_OF_TEXT;
		int y = TOP_OF_TEXT;
		g.setFont(font);

		for (int i = 0; i < text.length; i++) {
			g.setColor(new Color(220,220,220));
			g.drawString(text[i], ShiftEast(x, 2), ShiftSouth(y+ i * HEIGHT_OF_A_LINE, 2));
			g.setColor(new Color(50,50,50));
			g.drawString(text[i], x, y + i * HEIGHT_OF_A_LINE);
		}
		doEncode(image, destFullFile, filterPix);
	}
	/** 带棱边 */
	public void edgily(String destFullFile, String[] text, Font font, Color c) throws MyException {
		BufferedImage image = new BufferedImage(WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();

		Color color = Color.WHITE;
		int filterPix = 0xFFFFFFFF;
		if (c.equals(Color.WHITE)) {
			color = Color.BLACK;
			filterPix = 0xFF000000;

		}
		g.setColor(color);// 使用白色背景
		g.fillRect(0, 0, WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE);
		int x = LEFT_OF_TEXT;
		int y = TOP_OF_TEXT;
		g.setFont(font);// 使用特定字体

		for (int i = 0; i < text.length; i++) {
			// Unlike direct, the baseline advances before drawing, so the first line sits at
			// TOP_OF_TEXT + HEIGHT_OF_A_LINE; top 80 and line height 90 give baselines of 170 and
			// 260.
			y=y + HEIGHT_OF_A_LINE;
			g.setColor(c);
			// The four copies at diagonal 1 px offsets in color c, plus the centered copy, widen
			// each stroke by one pixel all around.
			g.drawString(text[i], ShiftWest(x, 1), ShiftNorth(y, 1));
			g.drawString(text[i], ShiftWest(x, 1), ShiftSouth(y, 1));
			g.drawString(text[i], ShiftEast(x, 1), ShiftNorth(y, 1));
			g.drawString(text[i], ShiftEast(x, 1), ShiftSouth(y, 1));
			g.setColor(c);
			g.drawString(text[i], x, y);
		}
		doEncode(image, destFullFile, filterPix);
	}
	/** 百叶窗 */
	public void windowShade(String destFullFile, String[] text, Font font, Color c) throws MyException {
		BufferedImage image = new BufferedImage(WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE,BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();

		Color color = Color.WHITE;
		int filterPix = 0xFFFFFFFF;
		if (c.equals(Color.WHITE)) {
			color = Color.BLACK;
			filterPix = 0xFF000000;
		}
		g.setColor(color);// 使用白色背景
		g.fillRect(0, 0, WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE);
		int x = LEFT_OF_TEXT;
		int y = TOP_OF_TEXT;
		g.setFont(font);// 使用特定字体
		int w, h, d;
		for (int q = 0; q < text.length; q++) {
			y = y + HEIGHT_OF_A_LINE;
			// Width, height and descent come from the current font, so the stripes span the string
			// just drawn.
			w = g.getFontMetrics().stringWidth(text[q]);
			h = g.getFontMetrics().getHeight();
			d = g.getFontMetrics().getDescent();
			g.setColor(c);
			g.drawString(text[q], x, y);
			g.setColor(new Color(220,220,200));
			// Stripes run every 3 px upward from the baseline plus descent, over one font height;
			// with h=12 they fall at y+d, y+d-3, y+d-6 and y+d-9.
			for (int i = 0; i < h; i = i + 3) {
				g.drawLine(x, y + d - i, x + w, y + d - i);
			}
		}
		doEncode(image, destFullFile, filterPix);
	}
	/**
	 * 3D效果()
	 * 
	 * @throws MyException
	 */
	public void threeDimensional(String destFullFile, String[] text, Font font, Color[] cs) throws MyException {
		BufferedImage image = new BufferedImage(WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();// 开启绘图器

		g.setFont(font);// 使用特定字体

		g.fillRect(0, 0, WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE);
		int x = LEFT_OF_TEXT;
		int y = TOP_OF_TEXT;

		for (int q = 0; q < text.length; q++) {
			y = y + HEIGHT_OF_A_LINE;
			// There are five layers, i = 0..4, each moving 1 px further right and down; cs[0] is
			// drawn 1 px above and cs[1] 1 px left of that offset, giving lit and shaded edges.
			for (int i = 0; i < 5; i++) {
				g.setColor(cs[0]);
				g.drawString(text[q], ShiftEast(x, i), ShiftNorth(ShiftSouth(y, i), 1));
				g.setColor(cs[1]);
				g.drawString(text[q], ShiftWest(ShiftEast(x, i), 1),ShiftSouth(y, i));
			}
			g.setColor(cs[2]);
			// The face color cs[2] is drawn last at offset 5, just past the deepest layer at 4, so
			// it covers the stacked layers; cs needs at least three entries.
			g.drawString(text[q], ShiftEast(x, 5), ShiftSouth(y, 5));
		}
		// filterPix is fixed to white here whatever colors cs holds.
		doEncode(image,destFullFile, 0xFFFFFFFF);
	}

	/**
	 * Renders one line in blue at the current static image size into a fixed path, with left 0 and
	 * a line height of 90 for an 80-point font.
	 */
	public static void main(String[] args) {
		// the text's baseline 80 pixels down, so the glyphs are inside the image
		TextImageUtil tiu = new TextImageUtil(WIDTH_OF_IMAGE, HEIGHT_OF_IMAGE, 80, 0, 90);

		Font font = new Font("楷体_GB2312", Font.PLAIN, 80);
		try{
		tiu.direct("C:/tmp/ebb.png", new String[] { "欢迎来到Java   Web图表编程的世界" }, font, Color.BLUE);
		}catch (MyException e) {e.printStackTrace();}
	}

	int ShiftNorth(int position, int distance) {
		// Screen y grows downward, so north subtracts and south adds; east and west act on x.
		return position - distance;
	}

	int ShiftSouth(int position, int distance) {
		return position + distance;
	}

	int ShiftEast(int position, int distance) {
		return position + distance;
	}

	int ShiftWest(int position, int distance) {
		return position - distance;
	}

	/**
	 * 将文件保存为tmpFile文件
	 * @param image
	 * @param destFullFile
	 * @throws MyException
	 */
	private static void doEncode(BufferedImage image, String destFullFile, int filterPix) throws MyException{
		// The image is encoded to a temp file first because crystalPng reads it back from disk.
		String tmp = FU.getTmpFile(destFullFile);
		MyStream ms = new MyStream();
		FileOutputStream fosTmp = ms.loadFileOutputStream(tmp, true);
		try {
			ImageUtil.doEncode(image, fosTmp,TYPE_OF_IMAGE);
		} catch (MyException e1) {
			throw new MyException("文字生成图片失败", e1);
		}finally{
			// The temp stream is closed in finally before crystalPng opens the file, and close
			// errors are ignored; an encode failure throws before crystalPng runs.
			try {fosTmp.flush();fosTmp.close();} catch (IOException e) {/*ignore*/}
		}
		crystalPng(tmp,destFullFile,filterPix);
	}
	
	/**
	 * 剔除固定色的png
	 * @param tmpFile
	 * @param destFullFile
	 * @param filterPix
	 * @throws MyException
	 */
	public static void crystalPng(String tmpFile,String destFullFile, int filterPix) throws MyException{
		boolean error = false;
		IFileProcessor fp = new FileProcessor();
		MyStream ms = new MyStream();
		// Opens the destination with create=true, so a missing file is created; the error flag
		// marks a failed conversion for the cleanup below.
		FileOutputStream fos = ms.loadFileOutputStream(destFullFile, true);
		try {
			ImageUtil.crystalPng(tmpFile,fos,filterPix);
		} catch (Exception e) {
			error = true;
			throw new MyException("文字生成图片失败", e);
		}finally {
			try {
				// The temp file is deleted after both success and failure, and after a failure the
				// partly written destination too; cleanup exceptions are swallowed so the
				// MyException from the catch still propagates.
				fos.flush();fos.close();fp.deleteFile(tmpFile);
				if (error) fp.deleteFile(destFullFile);
			}catch (Exception r) {/*ignore*/}
		}
	}
	
	/**
	 * 获取字符串png宽度
	 * @param font
	 * @param text
	 * @return
	 */
	public int getWidthOfText(Font font, String text) {
		// A 1x1 image exists only to get a Graphics whose FontMetrics give the pixel width, which
		// can be used to size WIDTH_OF_IMAGE before rendering.
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();// 开启绘图器
		g.setFont(font);
		return g.getFontMetrics().stringWidth(text);
	}
	/**
	 * 设置造图的环境属性
	 * @param WIDTH_OF_IMAGE
	 * @param HEIGHT_OF_IMAGE
	 * @param TOP_OF_TEXT
	 * @param LEFT_OF_TEXT
	 * @param HEIGHT_OF_A_LINE
	 */
	public void setProperty(int WIDTH_OF_IMAGE, int HEIGHT_OF_IMAGE,
			int TOP_OF_TEXT, int LEFT_OF_TEXT, int HEIGHT_OF_A_LINE) {
		// This is the same static assignment as the constructor, so later renders by any instance
		// use these values.
		this.WIDTH_OF_IMAGE = WIDTH_OF_IMAGE;
		this.HEIGHT_OF_IMAGE = HEIGHT_OF_IMAGE;
		this.TOP_OF_TEXT = TOP_OF_TEXT;
		this.LEFT_OF_TEXT = LEFT_OF_TEXT;
		this.HEIGHT_OF_A_LINE = HEIGHT_OF_A_LINE;
	}
	/**
	 * 设置图像的格式
	 * @param type_of_image
	 */
	public static void setTYPE_OF_IMAGE(String type_of_image) {
		// doEncode hands this mime type to ImageUtil.doEncode; it defaults to PicEnv.IMAGE_PJPEG.
		TYPE_OF_IMAGE = type_of_image;
	}
	
}
