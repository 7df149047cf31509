/*
 * Builds a POI PowerPoint text extractor from a stream, and in main appends the text of one slide
 * file to a text file through the shared static FileProcessor.
 */
package cn.norrira.jar.file.poi;

import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.file.IFileProcessor;
import cn.norrira.jar.io.MyStream;
import cn.norrira.jar.util.MyException;

import java.io.InputStream;

import org.apache.poi.hslf.extractor.PowerPointExtractor;

public class PptPoi {

    private static IFileProcessor fp = new FileProcessor();

    /**
     * Returns null both for a null stream and when POI cannot parse it; in the second case the
     * stack trace is printed, not thrown.
     */
    public static PowerPointExtractor getPowerPointExtractor(InputStream is) {
        if (is == null) {
            return null;
        }
        PowerPointExtractor ppe = null;
        try {
            ppe = new PowerPointExtractor(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ppe;
    }

    public static void main(String[] args) {
        MyStream ms = new MyStream();
        try {
            PowerPointExtractor ppe = getPowerPointExtractor(ms.loadIs("c://rrr.ppt"));
            if (ppe != null) {
                fp.write("c://a.txt", ppe.getText(), IFileProcessor.MODE.WRITE_APPEND_MODE);
            }
        } catch (MyException e) {
            e.printStackTrace();
        }
    }

}
