/*
 * Static image helpers that decode pictures with ImageIO, reshape or filter them with Java2D and
 * write them back out. Most public methods follow the same path: decode to an Image or
 * BufferedImage, draw or filter into a freshly allocated BufferedImage, then pass it to doEncode.
 * doEncode picks an encoder from a PicEnv type constant: PngEncoder for PNG, JAI ImageCodec for
 * BMP and JPEG. The five stream filters (invert, edge, sharpOrBlur, lighteness, rotate) never
 * close the streams they are given. execute opens the files, dispatches on MODE and closes them.
 * No state is shared between calls; every member is static.
 */
package cn.norrira.jar.image;

import cn.norrira.jar.env.PicEnv;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.io.MyStream;
import cn.norrira.jar.net.Url;
import cn.norrira.jar.util.MyException;

import com.keypoint.PngEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.LookupOp;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ImageUtil{
    /**
     * 可以选择的图片处理方式
     *
     */
    public enum MODE {
        /** 反正色 **/
        INVERT,
        /** 边缘化 **/
        EDGE,
        /** 锐化、钝化 **/
        SHARPORBLUR,
        /** 亮度调节 **/
        LIGHTENESS,
        /** 旋转 **/
        ROTATE;
    };

	/**
	 * Fetches the image at url and saves it to filePath, creating the file and its parent
	 * directory first. The output is always encoded as PicEnv.IMAGE_PJPEG, whatever extension
	 * filePath has.
	 */
	public static void download(Url url, String filePath) throws MyException{
		OutputStream outs=null;
		File newFile=new File(filePath);

		try{
			String check = FU.checkArg(filePath);
			// The parent directory is everything before the last '/' of the checked path, so the
			// path must contain a '/' or substring throws.
			FU.mkDir(check.substring(0,check.lastIndexOf("/")));
			newFile.createNewFile();
		}catch(IOException e){
			throw new MyException("对目标文件名生成一个新文件出错",e);
		}

		try
		{
			outs=new FileOutputStream(filePath);
		}
		catch(FileNotFoundException e){
			throw new MyException("读取目标文件作为流的时候失败",e);
		}

		Image img = null;
		try{
			img=ImageIO.read(url.getURL());
			// ImageIO.read returns null when no registered reader recognises the data, so null is
			// turned into an error here rather than failing later at getWidth.
			if (img==null){
				throw new MyException("读入输入流作为Image对象得到空值",null);
			}
		}
		catch(IOException e){
			throw new MyException("读入输入流作为Image对象的时候失败",e);
		}
		catch(IllegalArgumentException e){
			throw new MyException("读入输入流作为Image对象的时候失败",e);
		}
		catch(Exception e){
			throw new MyException("读入输入流作为Image对象的时候失败",e);
		}


		int objectWidth=img.getWidth(null);
		int objectHeight=img.getHeight(null);

		// Redrawing onto a TYPE_INT_RGB canvas drops any alpha. Pixels left transparent in the
		// source come out with the canvas's initial value of zero, which is black.
		BufferedImage biDst=new BufferedImage(objectWidth,objectHeight,BufferedImage.TYPE_INT_RGB);
		Graphics g=biDst.getGraphics();
		g.drawImage(img,0,0,objectWidth,objectHeight,null);
		try
		{
			doEncode(biDst,outs, PicEnv.IMAGE_PJPEG);
		}
		catch(MyException e)
		{
			throw new MyException("缩放图片的时候最后转换失败",e);
		}
		finally
		{
			// Flushing and closing happen here, so the stream is released whether encoding
			// succeeded or threw.
			if (outs!=null)
			{
				try
				{
					outs.flush();
					outs.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Can return null when ImageIO has no reader for the file's format, so callers must check the
	 * result. The input stream is closed in every case once reading is attempted.
	 */
	public static Image getImage(String file) throws MyException{
		Image img=null;
		InputStream ins=null;
		try{
			ins=new FileInputStream(file);
		}catch(FileNotFoundException e){
			throw new MyException("读取文件流失败",e);
		}
		try {
			img=ImageIO.read(ins);
		}catch (IOException e) {
			throw new MyException("读入输入流作为Image对象的时候失败",e);
		}finally {
			try {
				ins.close();
			} catch (IOException e) {
			}
		}
		return img;
	}

    /**
     * 使用javax.imageio来截取png图片图案（把背景透明化）
     * <p>注意：有的png的背景并不是纯白或纯黑，可以尝试先把srcFile对应图片做一次reSize()再调用此方法，否则可能不起效果
     * @param srcFile 要截取的图案所在的文件（绝对路径）
     * @param destFile 截取之后要输出到的文件（绝对路径，必须是在不存在的情况下这方法执行之后会自动建立文件）
     * @param filterPix 截取时把哪个颜色的像素裁去（-1表示裁去几种默认的白色背景）
     * @throws MyException 执行操作但失败
     */
    public static void crystalPng(String srcFile,String destFile,int filterPix) throws MyException{
        // The stream opened here is owned by this overload and closed in the finally block, even
        // when the conversion fails.
        MyStream ms=new MyStream();
        OutputStream outs=ms.loadOutputStream(destFile,true);
        try {
            crystalPng(srcFile, outs, filterPix);
        } catch (MyException e) {
            throw new MyException("透明化失败",e);
        }finally{
            if(outs!=null){
                try {
                    outs.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Decodes the file into a BufferedImage and delegates; a format ImageIO cannot read is
     * reported as an error instead of passing null on.
     */
    public static void crystalPng(String srcFile,OutputStream outs,int filterPix) throws MyException {
        File file=new File(srcFile);

        BufferedImage srcPic=null;
        try {
            srcPic = ImageIO.read(file);
        } catch (IOException e) {
            throw new MyException("读取图片失败，无法继续",e);
        }
        if(srcPic==null){
            throw new MyException("图片文件读取的image为null",null);
        }

        crystalPng(srcPic, outs, filterPix);
    }

    public static void crystalPng(BufferedImage src,OutputStream outs,int filterPix) throws MyException{
        try {
            int w=src.getWidth();
            int h=src.getHeight();
            //使用BufferedImage.TYPE_INT_RGB出来的图像不是透明底（背景色识别为黑色）
            //使用BufferedImage.TYPE_INT_ARGB才能保证透明底（但背景图片的像素颜色值会有变化：黑色和白色在截取后变成-131587,-131586）
            BufferedImage newImage=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
            Graphics g=newImage.getGraphics();
            // Visits every pixel, so the cost is one getSubimage and one drawImage per pixel: a
            // 100x100 image makes 10000 draw calls.
            for (int i=0;i<w;i++){
                for (int j=0;j<h;j++) {
                    //只能一点一点截取，如果是范围截取并复制像素的话，还是官方给的那种背景色（BufferedImage.TYPE_INT_RGB下），显示出来是黑色的
                    BufferedImage aImage=src.getSubimage(i,j, 1, 1);

                    // filterPix is compared with the packed ARGB int from getRGB, so callers must
                    // pass a colour in that same packed form. The value -1 selects the fixed list
                    // below instead of a single colour.
                    int pix=src.getRGB(i,j);
                    if(filterPix==-1){
                        //几种背景色会混杂存在，都裁去
                        if(pix!=-197122&&pix!=-65796&&pix!=-1&&pix!=-131587&& pix !=-65794) {
                            // Pixels that match are simply not drawn. They keep the ARGB canvas's
                            // initial value of zero, which is fully transparent, and that is what
                            // makes the background disappear.
                            g.drawImage(aImage, i, j, 1, 1, null);
                        }
                    }else{
                        if(pix!=filterPix){
                            g.drawImage(aImage,i,j,1,1,null);
                        }
                    }
                }
            }

            g.dispose();
            // Always written through ImageIO as PNG, because only PNG here keeps the alpha channel
            // that the transparency depends on.
            ImageIO.write(newImage,"png",outs);
        } catch (IOException ex) {
            throw new MyException("png图案透明化失败",ex);
        }
    }

	/**
	 * Encodes srcPic as PNG with PngEncoder at the highest compression level and writes the bytes
	 * to outs. Every exception, including I/O and interruption, is wrapped in MyException.
	 */
	public static void encodeToPng(BufferedImage srcPic,OutputStream outs) throws MyException{
		try{
			int w=srcPic.getWidth();
			int h=srcPic.getHeight();
			Image itemp = srcPic.getScaledInstance(w, h, Image.SCALE_SMOOTH);
			// w and h are the image's own size, so both ratios are 1.0, for example 640/640. The
			// affine op therefore yields an unscaled copy, and that copy is what gets encoded.
			double ratioW=(double)w/srcPic.getWidth();
			double ratioH=(double)h/srcPic.getHeight();
			AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(ratioW, ratioH), null);
			itemp=op.filter(srcPic,null);

			PngEncoder encoder=new PngEncoder(itemp);
			// Alpha encoding is switched off, so transparency is not carried into PNGs written by
			// this path.
			encoder.setEncodeAlpha(false);
			encoder.setCompressionLevel(9);
			byte[] result=encoder.pngEncode();
			outs.write(result);

			// Blocks the calling thread for one second after the bytes are written.
			Thread.sleep(1000);
		}catch(Exception e){
			throw new MyException("输出为png格式失败",e);
		}
	}

	/**
	 * Routes by picType: IMAGE_PNG goes to encodeToPng, IMAGE_BMP to the JAI BMP encoder, and
	 * IMAGE_PJPEG or "image/jpeg" to the JAI JPEG encoder. outs is not closed here.
	 */
	public static void doEncode(BufferedImage biDst,OutputStream outs,String picType) throws MyException {
		try{
			//png使用PngEncoder输出，其他类型使用ImageCodec
			if (PicEnv.IMAGE_PNG.equals(picType)){
				encodeToPng(biDst,outs);
			}else{
				ImageEncoder encoder=null;
				if (picType.equals(PicEnv.IMAGE_BMP)){
					encoder=ImageCodec.createImageEncoder("BMP",outs,new BMPEncodeParam());
				}else if (picType.equals(PicEnv.IMAGE_PJPEG) || picType.equals("image/jpeg")){
					encoder = ImageCodec.createImageEncoder("JPEG", outs, new JPEGEncodeParam());
				}
				// Any other type string leaves encoder null and is rejected before anything is
				// written.
				if(encoder==null){
					throw new MyException("图片的类型不在JPG/GIF/BMP/PNG之中，得到的encoder为null",null);
				}
				encoder.encode(biDst);
			}

		}catch(IOException e){
			throw new MyException("图片转换失败",e);
		}
	}

	/**
	 * Converts the image file at source into picType and writes it to dest. The picture is first
	 * redrawn onto an opaque RGB canvas, so any transparency becomes black.
	 */
	public static void encode(String source,String dest,String picType) throws MyException{
		InputStream ins=null;
		OutputStream outs=null;
		Image img=null;

		try
		{
			ins=new FileInputStream(source);
			outs=new FileOutputStream(dest);
		}
		catch(FileNotFoundException e)
		{
			throw new MyException("读取文件流失败",e);
		}
		try
		{
			img=ImageIO.read(ins);
		}
		catch(IOException e)
		{
			throw new MyException("读入输入流作为Image对象的时候失败",e);
		}
		// A format ImageIO cannot decode yields null here rather than an IOException.
		if (img==null)
			{
			throw new MyException("读入输入流作为Image对象的时候失败2",null);
			}

		int width=img.getWidth(null);
		int height=img.getHeight(null);
		BufferedImage biDst=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		biDst.getGraphics().drawImage(img,0,0,width,height,null);

		try
		{
			doEncode(biDst,outs,picType);
		}catch(MyException e){
			throw new MyException("调用encode进行转换失败",e);
		}
		finally
		{
			// Both file streams are closed only after the encode attempt; a failure while reading
			// throws before this block runs.
			try
			{
				ins.close();
				outs.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * 判断输入流代表的图片尺寸是否符合要求
	 * @param inputS 图片的输入流
	 * @param maxWidth 能接收图片的最大宽度
	 * @param minWidth 能接收图片的最小宽度（0就不限制）
	 * @param maxHeight 能接收图片的最大高度
	 * @param minHeight 能接收图片的最小高度（0就不限制）
	 * @throws MyException 程序执行出现异常失误
	 *
	 * @return 如果附合，则res[0]为true，否则false；如果res[0]为false，则res[1]表示了出错的原因，
	 * 如果res[0]为true，则res[1]为该图片的宽，res[2]为该图片的高
	 */
	public static Object[] isInSize(InputStream inputS,int maxWidth,int minWidth,int maxHeight,int minHeight) throws MyException{
        // The result starts as accepted; each failed check below flips res[0] to false.
        Object[] res=new Object[3];
        res[0]=true;
		try {
			Image img=ImageIO.read(inputS);
			if(img==null){
				res[0]=false;
				res[1]="读取流的IMAGE失败";
				return res;
			}

			int width = img.getWidth(null);
			int height = img.getHeight(null);

			// The checks run in order and each failure overwrites res[1], so only the last failing
			// check is reported. For an image too wide and too short, the message is the
			// minimum-height one. The maximum limits have no zero exemption, unlike the minimums.
			if(width>maxWidth){
				res[0]=false;
				res[1]="图片的宽度超过了限制的最大宽度";
			}
			if(minWidth>0&&width<minWidth){
				res[0]=false;
				res[1]="图片的宽度小于了限制的最小宽度";
			}
			if(height>maxHeight){
				res[0]=false;
				res[1]="图片的高度超过了限制的最大高度";
			}
			if(minHeight>0&&height<minHeight){
				res[0]=false;
				res[1]="图片的高度小于了限制的最小高度";
			}

            // res[0] holds a Boolean; it is turned back into a primitive through its string form.
            // Only on success are res[1] and res[2] replaced by the Integer width and height.
            if(Boolean.parseBoolean(String.valueOf(res[0]))){
				res[1]=width;
				res[2]=height;
			}
            return res;
		} catch (IOException e) {
			throw new MyException("程序执行出现异常失误",e);
		}
	}

	/**
	 * 调整图片的尺寸
	 * @param ins 输入流
	 * @param outFile 调整之后要另存的图片名（绝对）
	 * @param picType 输出的类型，使用PicEnv中定义的静态常量
	 * @param maxWidth 要调整到的最大宽度
	 * @param maxHeight 要调整到的最大高度
	 * @param mantainProportion true：按原图片的比例计算不超过最大宽高的尺寸；false：直接变更为最大宽高（会导致图片扭曲）
	 * @param color 整个图像的背景色，如果为null，就采用原图片的，否则就会覆盖原来的
	 * @return 如果成功，返回调整大小之后的图片的宽和高（返回res[1]，res[2]）；否则res[0]为false，res[1]为出错信息
	 * @throws MyException
	 */
    public static Object[] reSize(InputStream ins,String outFile,String picType,int maxWidth,int maxHeight,boolean mantainProportion,Color color) throws MyException{
        //返回给程序调用者的信息
        Object res[]=new Object[3];
        // res[0] stays true unless decoding yields null. res[1] and res[2] are filled with the
        // written size only after doEncode succeeds.
        res[0]=true;

        OutputStream outs=null;
        File newFile=new File(outFile);

        try{
            // The output file is created and opened before the input is decoded, so it exists even
            // when decoding later fails.
            newFile.createNewFile();
        }catch(IOException e){
            throw new MyException("对目标文件名生成一个新文件出错",e);
        }

        try{
            outs=new FileOutputStream(outFile);
        }catch(FileNotFoundException e){
            throw new MyException("读取目标文件作为流的时候失败",e);
        }

        Image img=null;
        try {
            img=ImageIO.read(ins);
            if(img==null){
                res[0]=false;
                res[1]="读取流的IMAGE失败";
                return res;
            }
        } catch (IOException e) {
            throw new MyException("读入输入流作为Image对象的时候失败",e);
        }

        // Without proportion keeping, the image is stretched to exactly maxWidth x maxHeight.
        int objectWidth=maxWidth;
        int objectHeight=maxHeight;

        if(mantainProportion == true){
            int width = img.getWidth(null);
            int height = img.getHeight(null);
            //获得应该被变更成的高、宽
            Object[] obj=getObjectSize(width, height, maxWidth, maxHeight);
            // getObjectSize returns boxed numbers; they are converted through their string form
            // into ints.
            objectWidth=Integer.parseInt(String.valueOf(obj[0]));
            objectHeight=Integer.parseInt(String.valueOf(obj[1]));
        }

        BufferedImage biDst=new BufferedImage(objectWidth,objectHeight,BufferedImage.TYPE_INT_RGB);
        Graphics g = biDst.getGraphics();
        // The fill must happen before drawImage so the colour shows only where the source is
        // transparent. Without it, those areas keep the RGB canvas's initial black.
        if(color != null){
            g.setColor(color);
            g.fillRect(0, 0, objectWidth, objectHeight);
        }
        g.drawImage(img,0,0,objectWidth,objectHeight,null);

        try{
            doEncode(biDst,outs,picType);
            res[1]=objectWidth;
            res[2]=objectHeight;
        }catch(MyException e){
            throw new MyException("缩放图片的时候最后转换失败",e);
        }finally{
            if(outs!=null){
                try {
                    outs.flush();
                    outs.close();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }

	/**
	 * 修改图片的尺寸
	 * @param inFile 要改变成另外一个尺寸的源图片
	 * @param outFile 改变后要保存的图片名（绝对）
	 * @param insPicType 输出的类型，使用PicEnv中定义的静态常量
	 * @param maxWidth 要调整到的最大宽度
	 * @param maxHeight 要调整到的最大高度
	 * @param color 要调整成的大小中，填充背景的颜色值
	 * @return 如果成功，返回调整大小之后的图片的宽和高（返回res[1]，res[2]）；否则res[0]为false，res[1]为出错信息
	 * @throws MyException
	 */
	public static Object[] reSize(String inFile,String outFile,String insPicType,int maxWidth,int maxHeight,Color color) throws MyException{
		InputStream ins=null;
		try {
			ins=new FileInputStream(inFile);
		} catch (FileNotFoundException e) {
			throw new MyException("读取要改变尺寸的源图片作为输入流的时候找不到文件",e);
		}

        Object[] res=null;
		try {
			// Always passes false for mantainProportion, so this overload stretches the picture to
			// exactly maxWidth x maxHeight. The input stream it opened is closed in the finally
			// block.
			res=reSize(ins, outFile, insPicType, maxWidth, maxHeight, false,color);
		} catch (MyException e) {
			throw new MyException("改变图片的大小时候失败",e);
		}finally{
		    try {
                ins.close();
            } catch (IOException e) {
            }
		}
		return res;
	}

	/**
	 * 给出原图片的宽、高，以及要调整到的最大宽度、最大高度，来返回应该调整成的的宽、高
	 * @param width 原图片的宽
	 * @param height 原图片的高
	 * @param maxWidth 要调整到的最大宽度
	 * @param maxHeight 要调整到的最大高度
	 * @return 返回res[0]为宽，res[1]为高，res[2]为原来高/调整后的高、原来宽/调整后的宽，的最大值（图片扩大缩小的比例）
	 */
	public static Object[] getObjectSize(int width,int height,int maxWidth,int maxHeight){
		// The fit test is inclusive for width but strict for height. An image exactly maxHeight
		// tall therefore takes the scaling branch, which then computes a factor of at least 1 and
		// returns the same size. The early return puts an Integer 1 in res[2], while the other
		// branch puts a Float there.
		if (width<=maxWidth&&height<maxHeight)
			return new Object[]{width,height,1};
		else
		{
			Object[] res=new Object[3];
			// The larger of the two ratios decides the factor, so both sides end up within bounds.
			// For 800x600 into 400x400: ratios 2.0 and 1.5, factor 2.0, result 400x300 with
			// res[2]=2.0. Sizes are truncated toward zero by the int casts.
			float widthProportion=((float)width/(float)maxWidth);
			float heightProportion=((float)height/(float)maxHeight);
			float proportion=widthProportion>heightProportion?widthProportion:heightProportion;
			res[0]=(int)(width/proportion);
			res[1]=(int)(height/proportion);
			res[2]=proportion;
			return res;
		}
	}

	/**
	 * Draws addedPic over sourcePic with its top-left corner at (x, y) and writes the result to
	 * destPic as JPEG. The return value is always 0; failures are signalled only by MyException.
	 */
	public static int addPicToPicAsPic(String sourcePic,int x,int y,String addedPic,String destPic) throws MyException{
		File source=new File(sourcePic);
		File added=new File(addedPic);

		BufferedImage bSource = null;
		BufferedImage bAdded = null;
		try {
			bSource = ImageIO.read(source);
			bAdded=ImageIO.read(added);
		} catch (IOException e) {
			throw new MyException("读取图案和服装图片的时候失败",e);
		}
		// Drawing goes straight into bSource's pixels, so the decoded source image itself becomes
		// the composite that gets encoded.
		Graphics g=bSource.getGraphics();
		//指定图片的开始位置
		g.drawImage(bAdded,x,y,null);
		FileOutputStream out=null;
		//以JPEG格式输出
		try {
			out = new FileOutputStream(destPic);
			// Uses the com.sun JPEGCodec encoder directly rather than doEncode, so the output is
			// JPEG regardless of destPic's extension.
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			encoder.encode(bSource);
		} catch (IOException e) {
			throw new MyException("操作图案和服装图片重叠的时候失败",e);
		} finally{
			if(out!=null){
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
				}
			}
		}

		return 0;
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//图片处理：反正色、增强边粗化、锐化、钝化、旋转，下面都是写输入流，输出流
//如果写了bgc，则整个创建的BufferedImage的颜色都会被修改，尤其对于grayscale的操作，会投影到最后的结果
//如果不写bgc，则使用原来的（如果执行的图片操作不会改变输入图片的宽/高，则结果png等背景就是透明底）
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 将输入流中的图片反正色
	 * @param inputS 输入流
	 * @param outs 操作之后的图片输出到的输出流（无论成功与否，输出流都不会自动关闭）
	 * @param picType 输出的类型，使用PicEnv中定义的静态常量
	 * @param bgc 处理图像时，输出流的背景颜色（null表示用原来的）
	 * @throws MyException 执行操作但失败
	 */
	public static void invert(InputStream inputS,OutputStream outs,String picType,Color bgc) throws MyException{
		// Every stream filter from here on decodes inputS with ImageIO and treats a null result as
		// an error. The error text in this catch refers to rotation, although this method inverts.
		BufferedImage biSrc = null;
		try {
			biSrc = ImageIO.read(inputS);
		} catch (IOException e1) {
			throw new MyException("旋转图片的时候获取源图片的BufferedImage失败",e1);
		}

		if(biSrc==null){
            throw new MyException("对图片反正色的时候读取BufferedImage失败",null);
        }

		int w=biSrc.getWidth(null);
		int h=biSrc.getHeight(null);
		BufferedImage biDst=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		if(bgc!=null){
            Graphics g=biDst.getGraphics();
            g.setColor(bgc);
            g.fillRect(0, 0, w, h);
        }
		// Builds a 256-entry table mapping each sample value x to 255-x, for example 200 to 55 and
		// 0 to 255.
		byte[] invert=new byte[256];
		for (int j=0;j<invert.length;j++){
			//简单地反正色：255-x
			invert[j]=(byte)(255-j);
		}
		// With offset 0 and a single table, LookupOp applies the same mapping to each colour band.
		LookupOp lo=new LookupOp(new ByteLookupTable(0, invert),null);
		try {
			lo.filter(biSrc,biDst);
		} catch (Exception e) {
			throw new MyException("反正色的时候过滤失败",e);
		}
		try {
			doEncode(biDst, outs,picType);
		} catch (MyException e) {
			throw new MyException("反正色的时候最后失败",e);
		}
	}

	/**
	 * 将图片边缘化
	 * @param inputS 输入流
	 * @param outs 操作之后的图片输出到的输出流（无论成功与否，输出流都不会自动关闭）
	 * @param picType 输出的类型，使用PicEnv中定义的静态常量
	 * @param three true表示是3阶方阵，否则是5阶方阵
	 * @param bgc 处理图像时，输出流的背景颜色（null表示用原来的）
	 * @throws MyException 执行操作但失败
	 */
	public static void edge(InputStream inputS,OutputStream outs,String picType,boolean three,Color bgc) throws MyException{
		BufferedImage biSrc = null;
		try {
			biSrc = ImageIO.read(inputS);
		} catch (IOException e1) {
			throw new MyException("旋转图片的时候获取源图片的BufferedImage失败",e1);
		}
		if (biSrc==null)
			throw new MyException("图片边缘化的时候获取源图片的BufferedImage失败",null);

		int w=biSrc.getWidth(null);
		int h=biSrc.getHeight(null);
		// Redrawing into a TYPE_INT_RGB copy gives the convolution a uniform three-band source,
		// whatever format was decoded.
		BufferedImage biSrc2 = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D big = biSrc2.createGraphics();
		big.drawImage(biSrc, 0, 0, null);

		BufferedImage biDst=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		if(bgc!=null){
            Graphics g=biDst.getGraphics();
            g.setColor(bgc);
            g.fillRect(0, 0, w, h);
        }

		//  0 -1  0
		// -1  5 -1
		//  0 -1  0
		float data3[]={0,-1,0,-1,5,-1,0,-1,0};

		// -1 -1 -1 -1 -1
		// -1 -1 -1 -1 -1
		// -1 -1 24 -1 -1
		// -1 -1 -1 -1 -1
		// -1 -1 -1 -1 -1
		float data5[]={
				-1,-1,-1,-1,-1,
				-1,-1,-1,-1,-1,
				-1,-1,24,-1,-1,
				-1,-1,-1,-1,-1,
				-1,-1,-1,-1,-1
		};

		// The 3x3 kernel's weights sum to 1 (5 - 4), so a flat region of value 100 stays 100 and
		// only edges are boosted. The 5x5 kernel sums to 0 (24 - 24), so the same flat region
		// becomes 0 and only changes in intensity remain.
		ConvolveOp co=null;
		// EDGE_NO_OP copies the one-pixel border unchanged for the 3x3 case. EDGE_ZERO_FILL blanks
		// the two-pixel border for the 5x5 case.
		if (three)
			co=new ConvolveOp(new Kernel(3,3,data3),ConvolveOp.EDGE_NO_OP,null);
		else
			co=new ConvolveOp(new Kernel(5,5,data5),ConvolveOp.EDGE_ZERO_FILL,null);

		try {
			co.filter(biSrc2,biDst);
		} catch (Exception e) {
			throw new MyException("边缘化的时候过滤失败",e);
		}

		try {
			doEncode(biDst, outs,picType);
		} catch (MyException e) {
			throw new MyException("边缘化的时候最后转换失败",null);
		}
	}

	/**
	 * 对图片进行锐化或钝化操作
	 * @param inputS 输入流
	 * @param outs 操作之后的图片输出到的输出流（无论成功与否，输出流都不会自动关闭）
	 * @param picType 输出的类型，使用PicEnv中定义的静态常量
	 * @param sharpen true表示锐化，否则是钝化
	 * @param bgc 处理图像时，输出流的背景颜色（null表示用原来的）
	 * @throws MyException
	 */
	public static void sharpOrBlur(InputStream inputS,OutputStream outs,String picType,boolean sharpen,Color bgc) throws MyException{
		BufferedImage biSrc = null;
		try {
			biSrc = ImageIO.read(inputS);
		} catch (IOException e1) {
			throw new MyException("旋转图片的时候获取源图片的BufferedImage失败",e1);
		}

		if (biSrc==null)
			throw new MyException("锐化、钝化的时候获取源图片的BufferedImage失败",null);
		int w=biSrc.getWidth(null);
		int h=biSrc.getHeight(null);
		// Same RGB copy as in edge, so the kernels see three colour bands.
		BufferedImage biSrc2 = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D big = biSrc2.createGraphics();
		big.drawImage(biSrc, 0, 0, null);

		BufferedImage biDst=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		if(bgc!=null){
            Graphics g=biDst.getGraphics();
            g.setColor(bgc);
            g.fillRect(0, 0, w, h);
        }

		float sharpData[]={-1,-1,-1,-1,9,-1,-1,-1,-1};
		float blurData[]={0.1f,0.1f,0.1f,0.1f,0.2f,0.1f,0.1f,0.1f,0.1f};
		// Both kernels' weights sum to 1: 9 - 8 for sharpen, and 8 x 0.1 + 0.2 for blur. A flat
		// area of value 100 therefore keeps its value in either mode. The one-argument ConvolveOp
		// constructor uses EDGE_ZERO_FILL, so the one-pixel border becomes zero.
		ConvolveOp co=null;
		if (sharpen)
			co=new ConvolveOp(new Kernel(3,3,sharpData));
		else
			co=new ConvolveOp(new Kernel(3,3,blurData));

		try {
			co.filter(biSrc2,biDst);
		} catch (Exception e) {
			throw new MyException("锐化、钝化的时候过滤失败",e);
		}

		try {
			doEncode(biDst, outs, picType);
		} catch (MyException e) {
			throw new MyException("锐化、钝化图片最后失败",e);
		}
	}

	/**
	 * 使用定值操作来调整图片的亮度
	 * @param inputS 输入流
	 * @param outs 操作之后的图片输出到的输出流（无论成功与否，输出流都不会自动关闭）
	 * @param picType 输出的类型，使用PicEnv中定义的静态常量
	 * @param factor 定值因子，每个像素rgb都乘以这个值
	 * @param bgc 处理图像时，输出流的背景颜色（null表示用原来的）
	 * @throws MyException
	 */
	public static void lighteness(InputStream inputS,OutputStream outs,String picType,float factor,Color bgc) throws MyException{
		BufferedImage biSrc = null;
		try {
			biSrc = ImageIO.read(inputS);
		} catch (IOException e1) {
			throw new MyException("旋转图片的时候获取源图片的BufferedImage失败",e1);
		}

		if (biSrc==null){
            throw new MyException("调节图像明暗的时候获取源图片的image失败",null);
        }
		int w=biSrc.getWidth(null);
		int h=biSrc.getHeight(null);
		BufferedImage biDst=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		if(bgc!=null){
            Graphics g=biDst.getGraphics();
            g.setColor(bgc);
            g.fillRect(0, 0, w, h);
        }

		// Multiplies each colour sample by factor with no offset, and RescaleOp clips the result
		// to the sample range. With factor 1.5, 100 becomes 150, while 200 would be 300 and is
		// clipped to 255.
		RescaleOp ro=new RescaleOp(factor,0.0f,null);
		try {
			ro.filter(biSrc,biDst);
		} catch (Exception e) {
			throw new MyException("调节亮度的时候过滤失败",e);
		}

		try {
			doEncode(biDst, outs, picType);
		} catch (MyException e) {
			throw new MyException("明暗调节最后失败",e);
		}
	}

	/**
	 * 将图片按90度、180度、270度或不旋转进行旋转
	 * @param inputS 输入流
	 * @param outs 操作之后的图片输出到的输出流（无论成功与否，输出流都不会自动关闭）
	 * @param picType 输出的类型，使用PicEnv中定义的静态常量
	 * @param angle 旋转角度（0-360度）
	 * @param bgc 未使用
	 * @throws MyException
	 */
	public static void rotate(InputStream inputS,OutputStream outs, String picType,int angle,Color bgc) throws MyException{
		BufferedImage biSrc = null;
		try {
			biSrc = ImageIO.read(inputS);
		} catch (IOException e1) {
			throw new MyException("旋转图片的时候获取源图片的BufferedImage失败",e1);
		}

		if (biSrc==null)
			throw new MyException("旋转图片的时候获取源图片的BufferedImage失败",null);

		//如果角度是90度或270度，则宽、高换一下
		int w=biSrc.getWidth(null);
		int h=biSrc.getHeight(null);
		// The angle is bucketed, not applied exactly: (0,90] rotates 90 degrees, (90,180] 180,
		// (180,270] 270, and anything else, including 0, negatives and values over 270, is a full
		// 360 turn, which leaves the picture unrotated. For example, 45 rotates by 90 and 300 does
		// not rotate.
		if((angle>0&&angle<=90)||(angle>180&&angle<=270)){
			int temp=w;
			w=h;
			h=temp;
		}
		AffineTransform at=null;
		if (angle>0&&angle<=90)
		{
			at=AffineTransform.getRotateInstance(Math.toRadians(90));
			// The transform translates first, then rotates. For 90 degrees a point (x,y) becomes
			// (x,y-h) and then (h-y,x), which lands the picture in the positive quadrant as an
			// h-wide, w-tall image.
			at.translate(0,biSrc.getHeight()*-1);
		}
		else if (angle>90&&angle<=180)
		{
			at=AffineTransform.getRotateInstance(Math.toRadians(180));
			// For 180 degrees (x,y) becomes (w-x,h-y). For 270 degrees the translation by -w gives
			// (y,w-x). Both keep every pixel at non-negative coordinates.
			at.translate(biSrc.getWidth()*-1,biSrc.getHeight()*-1);
		}
		else if (angle>180&&angle<=270)
		{
			at=AffineTransform.getRotateInstance(Math.toRadians(270));
			at.translate(biSrc.getWidth()*-1,0);
		}
		else
		{
			at=AffineTransform.getRotateInstance(Math.toRadians(360));
			at.translate(0,0);
		}

		// With null rendering hints, AffineTransformOp uses nearest-neighbour interpolation.
		// Passing null as the destination makes filter allocate an image sized to the transformed
		// bounds.
		AffineTransformOp op=new AffineTransformOp(at,null);
		BufferedImage biDst=null;
		try {
			biDst=op.filter(biSrc,null);
		} catch (Exception e) {
			throw new MyException("旋转图片的时候过滤失败",e);
		}

		try {
			doEncode(biDst, outs,picType);
		} catch (MyException e) {
			throw new MyException("旋转图片的时候过滤失败",e);
		}
	}

	/**
	 * 调用本类，对图片执行操作
	 * @param source 要修改的源图片
	 * @param dest 保存到的目标文件
	 * @param picType 输出的类型，使用PicEnv中定义的静态常量
	 * @param exe 要执行的操作（MODE.XXX）
	 * @param arg 针对exe的不同模式，附加参数不同：反正色（不需要、写Boolean.toString(false?)）；边缘化（boolean.toString(true?三阶|五阶)）；锐化钝化同边缘化；亮度调节（float.toString(1.0?)）；旋转（int.toString(90?)）
	 * @param bgc 处理图像时，输出流的背景颜色（null表示用原来的）
	 * @throws MyException 执行操作但失败
	 */
	public static void execute(String source,String dest,String picType,MODE exe,String arg,Color bgc) throws MyException{
		// Opens source and dest as files, runs the MODE's operation between them, and closes both
		// streams. On failure it deletes dest and rethrows.
		FileInputStream ins=null;
		OutputStream outs=null;
		try {
			ins=new FileInputStream(source);
			outs=new FileOutputStream(dest);
		} catch (FileNotFoundException e) {
			throw new MyException("读取文件流失败",e);
		}

		try{
			// arg is parsed per mode. Boolean.parseBoolean gives false for anything but "true" in
			// any case. Float.parseFloat and Integer.parseInt throw NumberFormatException on bad
			// text, which the MyException handler below does not catch, so it propagates as is.
			// INVERT ignores arg.
			if (exe==MODE.EDGE)
				edge(ins, outs, picType, Boolean.parseBoolean(arg), bgc);//true:3阶，false:5阶
			else if(exe==MODE.INVERT)
				invert(ins, outs, picType,bgc);
			else if(exe==MODE.SHARPORBLUR)
				sharpOrBlur(ins, outs, picType, Boolean.parseBoolean(arg), bgc);//true:锐化,false:钝化
			else if (exe==MODE.LIGHTENESS)
				lighteness(ins, outs, picType, Float.parseFloat(arg), bgc);
			else if (exe==MODE.ROTATE)
				rotate(ins, outs, picType, Integer.parseInt(arg), bgc);
			else
				throw new MyException("调用ImageUtil的execute方法的时候没有正确指定要执行的方法",null);
		}catch(MyException e){
			//调用失败应该把输出文件删除了，因为没有用了
			File f=new File(dest);
			// Deletion happens while outs is still open; the streams are closed afterwards in the
			// finally block.
			f.delete();
			throw new MyException("调用ImageUtil的execute操作失败，可能给出的参数不正确",e);
		}finally{
			// outs is flushed before closing so buffered bytes reach dest on the success path.
			try {
				if(ins!=null) ins.close();
				if(outs!=null) {
					outs.flush();
					outs.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Runs execute once to rotate a PNG by 90 degrees and write the result as PNG, printing the
	 * failure's stack trace if it throws.
	 */
	public static void main(String[] args){
		try {
			execute("C:/xz11.png", "C:/xz11-2.png", PicEnv.IMAGE_PNG, MODE.ROTATE, "90", null);
		} catch (MyException e) {
			e.getException().printStackTrace();
		}
	}
}
