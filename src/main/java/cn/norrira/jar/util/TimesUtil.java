/*
 * Keeps a process-wide count per key in a static map: count increments and returns the new total
 * (1 on a key's first call), and print logs the whole map.
 */
package cn.norrira.jar.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimesUtil {
	private static Log log=LogFactory.getLog(TimesUtil.class); 
	private static Map<String,Integer> timesmap=new HashMap<String,Integer>();
	
	public static int count(String key){
		Integer i=timesmap.get(key);
		if(i==null)
			timesmap.put(key, 1);
		else
			timesmap.put(key, i+1);
		return timesmap.get(key);
	}
	
	public static void print(){
		log.info(timesmap);
	}
	
}
