/*
 * Extracts the text of one field from a markup-like string by plain substring search, not by
 * parsing. getxmlstr takes what lies between <key> and the first following </key>, while
 * jifeigetxmlstr takes what lies between <key= and the next '>'. Both log and return null on null
 * input or a missing tag.
 */
package cn.norrira.hyt.mtcp;

import org.apache.log4j.Logger;

public class XmlUtil {
	private static Logger log = Logger.getLogger(XmlUtil.class);
   
  public XmlUtil(){
  }   
  
  public static String jifeigetxmlstr(String fromstr,String primkey){
	  	//检查xml
		if(fromstr == null){
		    log.error("fromstr == null" );
		    return null;
		}
         
        //主类型字段
        if(primkey == null){
		    log.error("primkey == null" );
		    return null;
		}
         
        // For '<id=42>' and key 'id', the value starts after the 4-char tag at index 4 and ends at
        // the '>' at index 6, giving '42'.
        String startTag= "<"+primkey+"=";
        int startpos =  fromstr.indexOf(startTag);
        if(startpos == -1){
		    log.warn("not find "+startTag);
		    return null;
        }
        
		String endTag = ">";
        int endpos =  fromstr.indexOf(endTag,startpos+startTag.length());
        // indexOf returns -1 when the end is missing, which is below any found start, so this
        // check catches that case.
        if(endpos <startpos){
		    log.warn("not find "+startTag+"'s end "+endTag);
		    return null;
        }
		return fromstr.substring(startpos+startTag.length(),endpos);
  }
  
  public static String getxmlstr(String fromstr,String primkey){
	    log.info("===========begin getxmlstr,fromstr:"+fromstr+",primkey="+primkey);
	  	//检查xml
		if(fromstr == null){
		    log.error("fromstr == null" );
		    return null;
		}
         
        //主类型字段
        if(primkey == null){
		    log.error("primkey == null" );
		    return null;
		}
         
        String startTag= "<"+primkey+">";
        int startpos =  fromstr.indexOf(startTag);
        if(startpos == -1){
		    log.warn("not find "+startTag);
		    return null;
        }
        
		String endTag = "</"+primkey+">";
        // The search starts after the opening tag and stops at the first closing tag, so a nested
        // tag of the same name cuts the value short; '<n>x</n>' with key 'n' yields 'x'.
        int endpos =  fromstr.indexOf(endTag,startpos+startTag.length());
        if(endpos <startpos){
		    log.warn("not find "+startTag+"'s end "+endTag);
		    return null;
        }
		return fromstr.substring(startpos+startTag.length(),endpos);
  }
  
   public static void main(String[] args) {
  }
}
