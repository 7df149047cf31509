/*
 * Wraps Apache POI's two Word readers around a stream, returning null instead of throwing when
 * parsing fails; main prints one document's text and then "finish".
 */
package cn.norrira.jar.file.poi;

import cn.norrira.jar.io.MyStream;

import java.io.InputStream;

import org.apache.poi.hdf.extractor.WordDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;

public class DocPoi {
	
	public WordDocument getWordDocument(InputStream is){
		WordDocument wd = null;
		try {
			wd = new WordDocument(is);
		} catch (Exception e) {
			return null;
		}
		return wd;
	}
	
	public WordExtractor getWordExtractor(InputStream is){
		WordExtractor we = null;
		try {
			we = new WordExtractor(is);
		} catch (Exception e) {
			return null;
		}
		return we;
	}
	public static void main(String[]arg){
		MyStream sr=new MyStream();
		
		DocPoi dp=new DocPoi();
		try {
			// A null extractor makes getText throw a NullPointerException, which the empty catch
			// absorbs, so "finish" is still printed.
			System.out.println(dp.getWordExtractor(sr.loadIs("d:/a.doc")).getText());
			
		} catch (Exception e) {
			
		}
		System.out.println("finish");
		
	}
}
