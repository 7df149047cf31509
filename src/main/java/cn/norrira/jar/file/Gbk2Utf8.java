/*
 * Re-encodes every file under a directory tree from one charset to another, writing the results
 * into a parallel tree under a target path. The two public methods only fix the charset pair and
 * call the recursive recode, which descends into subdirectories with both paths extended by the
 * same name. Errors on one file are logged and the walk goes on to the next file.
 */
package cn.norrira.jar.file;

import cn.norrira.jar.util.MyException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Gbk2Utf8 {
	private static Log log = LogFactory.getLog(Gbk2Utf8.class);
    /**
     * 将utf-8的文件改编为gbk编码
     * @param path
     */
    public static void utf82Gbk(String path,String path2){
    	recode(path,path2,"UTF-8","GBK");
    }
    /**
     * 将gbk的文件改编为utf-8编码
     * @param path
     */
    public static void gbk2Utf8(String path,String path2){
    	recode(path,path2,"GBK","UTF-8");
    }
    /**
     * source->dest
     * @param path 源文件路径
     * @param targetPath 目的文件路径
     * @param source 源文件编码
     * @param dest 目的文件编码
     */
    private static void recode(String path,String targetPath,String source,String dest){
    	File f=new File(path);
        // list returns null when path is not a directory or cannot be read; nothing is converted.
        String[] files=f.list();
        for(int i=0;files!=null&&i<files.length;i++){
            File f2=new File(path+"/"+files[i]);
            if(f2.isDirectory()){
                recode(path+"/"+files[i],targetPath+"/"+files[i],source,dest);
            }
            else{
                BufferedReader in=null;
                PrintWriter out=null;
                try{
                        in=new BufferedReader(new InputStreamReader(
                        		new FileInputStream(path+"/"+files[i]),source));
                        // Called before the output stream opens; a MyException from it is logged
                        // and the file is skipped.
                        FU.isExist(targetPath+"/"+files[i],true);
                        out=new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(targetPath+"/"+files[i]),dest)));
                        String line=null;
                        // Copying goes line by line: readLine drops each line ending and println
                        // writes the platform separator, so "a\r\nb" becomes "a", separator, "b",
                        // separator, and the last line always gains an ending.
                        while((line=in.readLine())!=null){ 
                        	out.println(line);
                        }
                } catch (UnsupportedEncodingException e) {
                	log.error("操作出现错误，文件的编码不正确",e);
                } catch (FileNotFoundException e) {
				   log.error("操作出现错误，文件不存在",e);
			    } catch (IOException e) {
			    	log.error("操作出现错误，出现IO异常",e);
			    } catch (MyException e) {
			    	log.error("操作出现错误",e.getException());
				} finally {
	              // The reader is closed before the writer; closing the PrintWriter also flushes
	              // its buffer, which is what puts the converted text into the target file.
	              try {
	            	if(in!=null){
	            		in.close();
	            	}
	            	if(out!=null){
	            		out.close();
	            	}
	              } catch (Exception e) {
	            	  log.error("操作出现错误",e);
	              }
                }
            }
        }
    }   
    
}
