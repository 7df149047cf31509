package cn.norrira.jar.io;

import cn.norrira.jar.file.FU;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供JAVA常见的处理IO操作的方法
 */
public class MyStream implements Serializable{
	private static final long serialVersionUID = 5273249933141265371L;
	/** 记录每次读取的最大值，默认为100K */
	private int piece = 100*1024;
	
	/**
	 * 载入一个文件输入流对象FileInputStream
	 * @param filePath 本地文件路径
	 * @return 返回 {@link FileInputStream}类的输入流对象
	 * @throws MyException
	 */
	public FileInputStream loadFileInputStream(String filePath) throws MyException {
		CU.notEmpty(filePath);
		File file = new File(filePath);
		if(! file.exists())
			throw new MyException("文件不存在，请查证，root3path3name="+filePath,null);
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			throw new MyException("读取文件的输入流失败，可能是文件不存在",e);
		}
		return fis;
	}
	/**
	 * 载入一个文件输入流对象
	 * @param filePath 本地文件路径
	 * @return 返回 {@link InputStream}类的输入流对象
	 * @throws MyException
	 */
	public InputStream loadIs(String filePath) throws MyException {
		return loadFileInputStream(filePath);
	}
	
	/**
	 * 读取文件的输入流，并且包装为Reader对象
	 * @param filePath 本地文件路径
	 * @return 返回 {@link InputStreamReader}类的字符输入流对象
	 * @throws MyException
	 */
	public Reader loadInputStreamReader(String filePath) throws MyException{
		// Decodes with the platform default charset.
		return new InputStreamReader(this.loadFileInputStream(filePath));
	}
	
	/**
	 * 载入一个文件输出流对象
	 * @param filePath 不允许URL路径
	 * @param create 不存在时是否根据路径自动生成文件
	 * @return 返回 {@link FileOutputStream}类的输出流对象
	 * @throws MyException
	 */
	public FileOutputStream loadFileOutputStream(String filePath,boolean create) throws MyException{
		CU.notEmpty(filePath);
		
		// With create true FU.isExist may create the file first; if it still does not exist the
		// call fails.
		if(! FU.isExist(filePath, create))
			throw new MyException("文件不存在，请查证，root3path3name="+filePath,null);
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			throw new MyException("读取文件的输出流失败，可能是文件不存在",e);
		}
		return fos;
	}
	/**
	 * 载入一个文件输出流对象
	 * @param filePath 不允许URL路径
	 * @param create 不存在时是否根据路径自动生成文件
	 * @return 返回 {@link OutputStream}类的输出流对象
	 * @throws MyException
	 */
	public OutputStream loadOutputStream(String filePath,boolean create) throws MyException {
		return loadFileOutputStream(filePath,create);
	}
	/**
	 * 载入一个打印字符的输出流对象，默认不自动flush
	 * @param filePath 不允许URL路径
	 * @param create 不存在时是否根据路径自动生成文件
	 * @return 返回 {@link PrintWriter}类的输出流对象
	 * @throws MyException
	 */
	public PrintWriter loadPrintWriter(String filePath, boolean create) throws MyException{
		return (new PrintWriter(loadFileOutputStream(filePath,create)));
	}
	
	
	/**
	 * 读取输入流对象的内容，默认为采用默认字符编码
	 * @param is 不允许为空，可以是继承{@link InputStream}的流对象
	 * @return 返回内容的字符串
	 * @throws MyException
	 */
	public String readAsString(InputStream is) throws MyException{
		try {
			// Reads to the end of the stream, whatever available() says, and decodes the bytes
			// read once with the platform default charset.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bs = new byte[piece];
			for (int n = is.read(bs); n >= 0; n = is.read(bs))
				bos.write(bs, 0, n);
			return new String(bos.toByteArray());
		} catch (IOException e) {
			throw new MyException("读取流的内容失败",e);
		}
	}
	/**
	 * 将制定的字符串写入流中
	 * @param value
	 * @param os
	 * @throws MyException
	 */
	public void writeString(String value,OutputStream os) throws MyException{
		try {
			os.write(value.getBytes());
		} catch (IOException e) {
			throw new MyException("写入流失败",e);
		}
	}
	/**
	 * 按照默认编码读取内容为List集合
	 * @param ins 不允许为空，可以是继承{@link InputStream}类的输入流对象
	 * @return 返回读取到的内容的列表对象
	 * @throws MyException
	 */
	public List<String> readAsList(InputStream ins) throws MyException{
		List<String> list = new ArrayList<String>();
		BufferedReader br = null;
		String lineString = null;
		try {
			// Closing br in finally also closes ins, so the caller cannot reuse the stream.
			br = new BufferedReader(new InputStreamReader(ins));
			lineString = br.readLine();
			while (lineString != null) {
				list.add(lineString);
				lineString = br.readLine();
			}
		} catch (IOException e) {
			throw new MyException("读取输入流出现IO异常",e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {/*ignore*/}
			}
		}
		return list;
	}
	
	/**
	 * Only the most recently opened reader is kept; closeBr closes just that one.
	 */
	private BufferedReader br = null;
	/**
	 * 打开缓存读取stream
	 * @param f
	 * @return
	 * @throws MyException
	 */
	public BufferedReader openBr(File f) throws MyException{
		try {
			br = new BufferedReader(new FileReader(f));
		} catch (FileNotFoundException e) {
			throw new MyException("文件不存在,无法打开缓存读取",e);
		}
		return br;
	}
	/**
	 * 同上
	 * @param fileName
	 * @return
	 * @throws MyException
	 */
	public BufferedReader openBr(String fileName) throws MyException{
		try {
			if (!FU.isExist(fileName,false)) {throw new MyException("文件不存在,无法打开缓存读取",null);}
		} catch (MyException e) {throw new MyException("文件不存在,无法打开缓存读取",e);}
		try {
			return openBr(new File(fileName));
		} catch (MyException e) {
			throw new MyException("文件不存在,无法打开缓存读取",e);
		}
	}
	
	/**
	 * 关闭文件资源
	 */
	public void closeBr() throws MyException{
		if (br != null){
			try {br.close();} catch (IOException e) {throw new MyException("文件资源关闭出现异常",e);}
		}
	}
	
	private BufferedOutputStream bos = null;
	/**
	 * 打开缓存写入stream
	 * @param os
	 * @return
	 */
	public BufferedOutputStream openBos(OutputStream os){
		// Only the first stream gets wrapped; later calls return the existing bos and ignore the
		// new os until closeBos resets it.
		if (bos == null) 
			bos = new BufferedOutputStream(os);
		return bos;
	}
	/**
	 * 同上
	 * @param f
	 * @return
	 * @throws MyException
	 */
	public BufferedOutputStream openBos(File f) throws MyException{
		OutputStream os = null;
		try {
			os = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			throw new MyException("打开文件流失败",e);
		}
		return openBos(os);
	}
	/**
	 * 同上
	 * @param fileName
	 * @return
	 * @throws MyException
	 */
	public BufferedOutputStream openBos(String fileName) throws MyException{
		File f = new File(fileName);
		try {return openBos(f);} catch (MyException e) {throw new MyException("打开文件流失败",e);}
	}
	/**
	 * 直到手动关闭文件的缓存资源
	 * @param text
	 * @throws MyException 
	 */
	public void writeBos(String text) throws MyException{
		try {
			if (bos != null && text != null) {
				// Every write appends CRLF and flushes at once.
				bos.write((text + "\r\n").getBytes());
				bos.flush();
			}
		} catch (IOException e) {
			throw new MyException("写入bos失败",e);
		}
	}
	/**
	 * 关闭文件缓存写入资源
	 * @throws MyException
	 */
	public void closeBos() throws MyException {
		if (bos != null) {
			try {
				bos.flush();
				bos.close();
				// Reset so the next openBos wraps the new stream.
				bos = null;
			} catch (IOException e) {throw new MyException("文件资源关闭出现异常",e);}
		}
	}
	
}
