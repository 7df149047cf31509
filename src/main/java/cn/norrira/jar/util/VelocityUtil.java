/*
 * Renders a template file with Velocity, exposing each bean under the name at the same index of
 * beanname, and returns the output text.
 */
package cn.norrira.jar.util;

import cn.norrira.jar.io.MyStream;

import java.io.Reader;
import java.io.StringWriter;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class VelocityUtil {
	public String gen(String[] beanname,Object[] bean,String templatefile) throws Exception{
    	MyStream ms=new MyStream();	    	    	
    	Reader reader=ms.loadInputStreamReader(templatefile);
    	
    	VelocityContext context = new VelocityContext();
    	for (int i = 0; i < bean.length; i++) {
    		context.put(beanname[i], bean[i]);   //可以多个
		}
		
		StringWriter writer = new StringWriter();
		try {
			// The reader is closed in finally so it is released even when evaluation throws.
			Velocity.evaluate(context, writer, "", reader);
		} finally {
			reader.close();
		}
		return writer.toString();
    }
	
}
