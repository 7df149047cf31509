/*
 * Moves uploaded files from servlet requests onto disk and streams files on disk back to HTTP
 * clients. Multipart uploads go either through SmartUpload, which saves every part under a
 * generated name, or through Struts FormFile objects, which uploadToOs copies byte by byte into a
 * stream opened by uploadToFile or uploadToPath. The form-level uploadToPath walks every file
 * element of an ActionForm and hands each non-empty one to the single-file uploadToPath. Downloads
 * either write the file straight to the response output stream or pass the path to SmartUpload.
 * The only shared state is the static charset used to encode download file names.
 */
package cn.norrira.jar.file;

import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import com.jspsmart.upload.File;
import com.jspsmart.upload.Files;
import com.jspsmart.upload.SmartUpload;
import com.jspsmart.upload.SmartUploadException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * 上传和下载工具,注意,这个对下载采用的是smartUpload的下载方法,所以要注意题那国际化的问题,
 * 另外一种下载不经过smartUpload,传入的path是完整的绝对路径
 */
public class FileLoad implements IFileLoad {
	/**
	 * Charset for URL-encoding the download file name in the response header; it is static and not
	 * final, so a change applies to every instance and every later call.
	 */
	public static String code="UTF-8";
	/**
	 * 根据smartUpload的封装写的一个方便上传的方法,强大之处在于有一些get等的接口,以及多文件的接口
	 * @param request
	 * @param response
	 * @param sConfig
	 * @param allowedFilesType 允许上传的文件,格式:".txt,.bmp,.sql"
	 * 如果你写上这个,那么其他文件上传就会失败,如果你传入null,那意味着不受限制,可以传入任何文件类型
	 * @param outputPath 如下"d:/file/","c:/download/"目的地址的最后一个/不能缺省,即使没有子目录都不能缺省
	 * @return 返回保存到的文件名,每个文件名后面接上CU.SPLIT_CHAR
	 * @throws MyException
	 */
	public String upload(HttpServletRequest request, HttpServletResponse response, ServletConfig sConfig,String allowedFilesType, String outputPath) throws MyException{
		CU.notNull(request,response,sConfig);
		// A fresh SmartUpload is built for each call and must be initialized with the config,
		// request and response before upload can parse the body.
		SmartUpload su = new SmartUpload();
		try {	//在此步出错的可能性不大,所以把可能抛的错转换成自己的异常
			//开始初始化工作
			su.initialize(sConfig, request, response);
		} catch (Exception e) {
			throw new MyException("上传中初始化失败,可能由于你实例化对象时没有给出正确的3个参数",e);
		}
		//设置实现上传的文件类型
		if (allowedFilesType != null){
			su.setAllowedFilesList(allowedFilesType);
		}
		try {
			//上传文件
			su.upload();
		} catch (Exception e) {
			throw new MyException("实现上传错误",e);
		}
		Files fs = su.getFiles();
		long fileNumber = fs.getCount();
		StringBuffer sb = new StringBuffer();
		try {
			// Files are saved in request order; a failure on one stops the loop with a
			// MyException, and files already saved stay on disk without appearing in any return
			// value.
			for (int i = 0; i < fileNumber; i++) {
				File f = fs.getFile(i);
				// outputPath is joined by plain concatenation, so it must end with a separator:
				// "d:/file" plus a generated name would land in d:/ as "file" followed by that
				// name. The extension is given its leading dot here.
				String newName = outputPath +CU.getSerial("."+f.getFileExt());
				f.saveAs(newName);
				// Each saved path is followed by CU.SPLIT_CHAR, so two files give path1,
				// separator, path2, separator, and a request with no files gives an empty string.
				sb.append(newName).append(CU.SPLIT_CHAR);
			}
		} catch (IOException e) {
			throw new MyException("实现数据保存错误",e);
		} catch (SmartUploadException e) {
			throw new MyException("实现数据保存错误",e);
		}
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see cn.norrira.jar.file.IFileLoad#download(javax.servlet.http.HttpServletResponse, java.lang.String)
	 */
	public void download(HttpServletResponse response,String filePath) throws MyException{
		CU.notNull(response,filePath,filePath);
		// For a missing file length() is 0, so the content length is set to 0 before opening the
		// stream below fails with FileNotFoundException.
		java.io.File file = new java.io.File(filePath);
		response.setContentType("application/x-msdownload");
		response.setContentLength((int) file.length());
		try {
			// Only the simple name is sent, URL-encoded with the code charset, so a space becomes
			// "+" and non-ASCII characters become %XX bytes; the headers are set before
			// getOutputStream is used.
			response.setHeader("Content-Disposition","attachment;filename="
					+ URLEncoder.encode(FU.getSimpleFileName(filePath), code));
		} catch (UnsupportedEncodingException e) {
			//不处理,已经确保是UTF-8
		}
		OutputStream myout=null;
		BufferedInputStream buff=null;
		try {
			buff = new BufferedInputStream(new FileInputStream(file));
			byte[] b = new byte[1024];
			long k = 0;
			myout = response.getOutputStream();
			// Copies in 1024-byte chunks until the count of bytes written reaches the file's
			// length; a 2500-byte file is typically read as 1024, 1024 and 452 bytes.
			while (k < file.length()) {
				int j = buff.read(b, 0, 1024);
				k += j;
				myout.write(b, 0, j);
			}
			myout.flush();
		} catch (FileNotFoundException e) {
			throw new MyException("找到不文件："+filePath,e);
		} catch (IOException e) {
			throw new MyException("下载文件出现异常："+filePath,e);
		} finally{
			// Both streams are closed even after an error, and close failures are swallowed so the
			// exception already thrown is the one the caller sees.
			if (myout != null) {
				try {
					myout.close();
				} catch (IOException e) {
				} finally {
					myout = null;
				}
			}
			if (buff != null) {
				try {
					buff.close();
				} catch (IOException e) {
				} finally {
					buff = null;
				}
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * @see cn.norrira.jar.file.IFileLoad#download(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, javax.servlet.ServletConfig, java.lang.String)
	 */
	public void download(HttpServletRequest request, HttpServletResponse response,ServletConfig sConfig,String filePath) throws MyException{
		// Unlike the direct overload, this one passes the path to SmartUpload, which needs the
		// servlet config and request as well as the response.
		CU.notNull(request,response,sConfig,filePath);
		SmartUpload su=new SmartUpload();
		try {
			su.initialize(sConfig,request,response);
		} catch (ServletException e) {
			throw new MyException("初始化一个下载su的时候失败",e);
		}
		su.setContentDisposition(null);
		try {
			su.downloadFile(filePath);
		} catch (ServletException e) {
			throw new MyException("执行下载操作的时候失败,root3path3name="+filePath,e);
		} catch (IOException e) {
			throw new MyException("执行下载操作的时候失败,root3path3name="+filePath,e);
		} catch (SmartUploadException e) {
			throw new MyException("执行下载操作的时候失败,root3path3name="+filePath,e);
		}
	}
	/*
	 * (non-Javadoc)
	 * @see cn.norrira.jar.file.IFileLoad#uploadToOs(org.apache.struts.upload.FormFile, java.io.OutputStream)
	 */
	public void uploadToOs(FormFile ff,java.io.OutputStream os) throws MyException{
		CU.notNull(ff,os);
		// No type or size checks are made; only the input stream is closed here, so the caller
		// still owns os and has to close it.
		BufferedInputStream bis=null;
		try {
			bis = new BufferedInputStream(ff.getInputStream());
		} catch (FileNotFoundException e) {
			throw new MyException("从struts的FormFile中获取输入流失败",e);
		} catch (IOException e) {
			throw new MyException("从struts的FormFile中获取输入流失败",e);
		}
		//写入真正的文件
		byte[] b = new byte[1024];
		try {
			int i=0;
			// read returns -1 at end of stream, and each write uses only the i bytes actually
			// read, so a short last read such as 300 of 1024 writes no stale bytes from the
			// buffer.
			while((i=bis.read(b))!=-1){
				os.write(b,0,i);
			}
			os.flush();
		} catch (IOException e) {
			throw new MyException("输入流写向输出流的时候失败",e);
		} finally{
			try{
				if(bis!=null)bis.close();
			}catch(IOException e){}
		}
	}
	/*
	 * (non-Javadoc)
	 * @see cn.norrira.jar.file.IFileLoad#uploadToFile(org.apache.struts.upload.FormFile, java.lang.String)
	 */
	public void uploadToFile(FormFile ff,String outputFile) throws MyException{
		CU.notNull(ff,outputFile);
		java.io.OutputStream os=null;
		//必须先创建一个目录
		try {
			FU.isExist(outputFile,true);
		} catch (MyException e) {
			throw new MyException("创建目标文件的时候失败,outputFile="+outputFile,e);
		}
		try {
			// The stream opened here is closed in finally because uploadToOs leaves it open; a
			// MyException from the copy is wrapped a second time with the target path.
			os = new FileOutputStream(outputFile);
			uploadToOs(ff,os);
		}catch (FileNotFoundException e) {
			throw new MyException("获取目标文件的输出流失败,outputFile="+outputFile,e);
		} catch (MyException e) {
			throw new MyException("上传文件失败,outputFile="+outputFile,e);
		} finally{
			try{
				if(os!=null)os.close();
			}catch(IOException e){}
		}
	}
	/*
	 * (non-Javadoc)
	 * @see cn.norrira.jar.file.IFileLoad#uploadToPath(org.apache.struts.upload.FormFile, java.lang.String, boolean)
	 */
	public String uploadToPath(FormFile ff,String outputPath,boolean rename) throws MyException{
		CU.notNull(ff,outputPath);
		//修改文件名字
		String newName=null;
		// Only the last segment of the client-supplied name is kept, so the file is written
		// directly into outputPath whatever directories the client sent.
		String fileName=baseName(ff.getFileName());
		if(rename){
			// A "/" is added here, unlike in upload(), so outputPath may be given without a
			// trailing separator; with rename the stored name comes from FU.getSerialFileName.
			newName=outputPath+"/"+FU.getSerialFileName(fileName);
		}else{
			newName=outputPath+"/"+fileName;
		}
		// Without renaming, an existing file of the same name is first moved to the path from
		// FU.getTmpFile; if that move fails the method returns null and writes nothing.
		if(!rename){
			java.io.File f=new java.io.File(newName);
			if(f.exists()){
				java.io.File ftmp=new java.io.File(FU.getTmpFile(newName));//获取备分文件
				if(!f.renameTo(ftmp)){
					return null;
				}
			}
		}
		java.io.OutputStream os=null;
		//必须先创建一个目录
		try {
			FU.isExist(newName,true);
		} catch (MyException e) {
			throw new MyException("创建目标文件的时候失败,newName="+newName,e);
		}
		try {
			os = new FileOutputStream(newName);
			uploadToOs(ff,os);
		}catch (FileNotFoundException e) {
			throw new MyException("获取文件的输出流失败,newName="+newName,e);
		} catch (MyException e) {
			throw new MyException("上传文件失败,newName="+newName,e);
		} finally{
			if(os!=null){
				try {
					os.close();
				} catch (IOException e) {}
			}
		}
		// The returned value is the full path written, including the outputPath prefix.
		return newName;
	}
	/**
	 * 去掉客户端文件名中的目录部分,只保留文件名本身
	 */
	private static String baseName(String fileName){
		if(fileName==null){
			return null;
		}
		// Both separators are checked so that client paths in either style work: "C:\docs\a.txt"
		// and "docs/a.txt" both give "a.txt"; with no separator the name is kept whole.
		int idx=Math.max(fileName.lastIndexOf('/'),fileName.lastIndexOf('\\'));
		String name=idx<0?fileName:fileName.substring(idx+1);
		// A bare "." or ".." would name the directory itself or its parent once joined to
		// outputPath, so it is turned into an empty string.
		if(name.equals(".")||name.equals("..")){
			return "";
		}
		return name;
	}
	/*
	 * (non-Javadoc)
	 * @see cn.norrira.jar.file.IFileLoad#uploadToPath(org.apache.struts.action.ActionForm, java.lang.String, boolean)
	 */
	public List<String> uploadToPath(ActionForm form,String outputPath,boolean rename) throws MyException{
		CU.notNull(form,outputPath);
		//获取文件参数
		Hashtable files = form.getMultipartRequestHandler().getFileElements();
		List<String> list=new ArrayList<String>();
		// Returns null, not an empty list, when the form has no file elements; an empty list comes
		// back when every element was skipped.
		if (files == null||files.size()==0) {
			return null;
		}
		try{
			// Hashtable enumeration order is not defined, so the returned paths need not follow
			// the order of the fields in the form.
			Enumeration enums=files.keys();
			String fname="";
			while(enums.hasMoreElements()){
				fname=(String)enums.nextElement();
				Object obj=files.get(fname);
				if(obj==null){
					continue;
				}
				if(obj instanceof FormFile){
					FormFile ff=(FormFile)obj;
					// Parts with a size of zero or less, or with a null or empty file name, are
					// skipped rather than written.
					if(ff==null||ff.getFileSize()<=0||ff.getFileName()==null||ff.getFileName().equals("")){
						continue;
					}
					// A null from the single-file overload, returned when moving an existing file
					// aside failed, is added to the list as it is.
					list.add(uploadToPath(ff,outputPath,rename));
				}else if(obj instanceof FormFile[]){
					FormFile[] ffs=(FormFile[])obj;
					for(int i=0;i<ffs.length;i++){
						if(ffs[i]==null||ffs[i].getFileSize()<=0||ffs[i].getFileName()==null||ffs[i].getFileName().equals("")){
							continue;
						}
						list.add(uploadToPath(ffs[i],outputPath,rename));
					}
				}
			}
		}catch(Exception e){
			// Any exception, including a MyException from the single-file call, stops the loop and
			// is wrapped once more; files already written stay on disk.
			throw new MyException("传输过程出现异常",e);
		}
		return list;
	}
}
