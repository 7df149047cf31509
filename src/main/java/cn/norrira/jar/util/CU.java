/*
 * Static helpers for everyday string work: classifying characters, parsing text into nullable
 * numbers, truncating or padding text, replacing and counting substrings, checking arguments, and
 * converting byte sizes between numbers and G/M/K/B text using the FileEnv unit constants. Most
 * methods stand alone, but some build on each other: the size parser relies on splitString and
 * isLong, and the accessor-name builders rely on firstLetterCaps. Two static counters are shared
 * state: AddedNum feeds getSerial under a lock, and added feeds the synchronized getNextOne. The
 * notNull and notEmpty checks throw IllegalArgumentException, while the isLong, isInteger and
 * isDouble parsers return null instead of throwing.
 */
package cn.norrira.jar.util;

import cn.norrira.jar.env.FileEnv;
import cn.norrira.jar.reflect.JavaBase;

import java.awt.Color;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CU {
	

	public static String SPLIT_CHAR=",,";
	/** 按GBK取字节：汉字两个字节(subString、PinyinUtil) */
	static final Charset GBK=Charset.forName("GBK");
	/**
	 * Builds the reversed text by inserting each character at index 0, so "abc" becomes "cba";
	 * null stays null.
	 */
	public static String getReverse(String input){
		if(input==null)
			return null;
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<input.length();i++){
			sb.insert(0, input.charAt(i));
		}
		return sb.toString();
	}
	/**
	 * A null delim falls back to StringTokenizer's default whitespace delimiters. Empty tokens
	 * between adjacent delimiters are dropped, so "1GG2" split on "G" gives ["1","2"]. returnDelim
	 * adds the delimiters themselves as tokens.
	 */
	public static String[] splitString(String string, String delim, boolean returnDelim) {
			    if (string == null) {
			      return null;
			    }

			    String[] array = null;
			    StringTokenizer stk = null;
			    if (delim == null) {
			      stk = new StringTokenizer(string);
			    } else {
			      stk = new StringTokenizer(string, delim, returnDelim);
			    }

			    // countTokens is taken before any token is consumed, so the array is sized exactly
			    // to the tokens the loop will read.
			    array = new String[stk.countTokens()];
			    int i = 0;
			    while (stk.hasMoreTokens()) {
			      array[i++] = stk.nextToken();
			    }

			    return array;
	}
	public static boolean isEnglish(char c){
		if(((c>='a') && (c<='z')) || ((c>='A') && (c<='Z')))
			return true;
		else
			return false;
	}
	/**
	 * Despite the name, returns the parsed value, or null when the input is null or not a valid
	 * number; isInteger and isDouble follow the same rule.
	 */
	public static Long isLong(String input){
		try{
			return Long.parseLong(input);
		}catch(Exception e){
			return null;
		}
	}
	public static Integer isInteger(String input){
		try{
			return Integer.parseInt(input);
		}catch(Exception e){
			return null;
		}
	}
	public static Double isDouble(String input){
		try{
			return Double.parseDouble(input);
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Only boxed Long and Integer count; Short, Byte and any String holding digits return false.
	 */
	public static boolean isZhengshu(Object input){
		if(input==null)
			return false;
		else if(input instanceof Long)
			return true;
		else if(input instanceof Integer)
			return true;
		else
			return false;
	}
	/**
	 * Accepts only the CJK Unified Ideographs range U+4E00 to U+9FA5, so full-width punctuation
	 * and rarer ideographs outside it return false.
	 */
	public static boolean isChinese(char c){
		return String.valueOf(c).matches("[\u4E00-\u9FA5]+");  
	}
	/**
	 * An empty string fails the "+" quantifier and returns false; a null string throws
	 * NullPointerException.
	 */
	public static boolean isChinese(String s){
		return s.matches("[\u4E00-\u9FA5]+");  
	}
	/**
	 * 如果有中文则返回true，没有或为空则返回false
	 */
	public static boolean isContainChinese(String s){
		if(StringUtils.isBlank(s))
			return false;
		for(int i=0;i<s.length();i++){
			if(isChinese(s.charAt(i)))
				return true;
		}
		return false;
	}
	public static boolean isSymbol(char c){
		// Covers ASCII punctuation only; space, backtick and full-width symbols are not in the
		// list.
		String keys="~!@#$%^&*()_+|-=\\{}[]:\";'<>?,./";
		if(keys.indexOf(c)>=0)
			return true;
		return false;
	}
	/**
	 * True for ASCII letters and digits, the listed ASCII symbols and the ideograph range;
	 * whitespace and control characters return false.
	 */
	public static boolean isValidate(char c){
		if (isChinese(c)||isEnglish(c)||isSymbol(c)||isNumber(c)){
			return true;
		}
		return false;
	}
	public static boolean isNumber(char c){
		String keys="1234567890";
		if(keys.indexOf(c)>=0)
			return true;
		return false;
	}
	/**
	 * Character.isDigit also accepts non-ASCII Unicode digits, unlike isNumber(char), which
	 * accepts only '0' to '9'. Any space, including a leading one, makes the result false.
	 */
	public static boolean isNumber(String input){
		if((input==null) || (input.trim().length()<1))
			return false;
		for(int i=0;i<input.length();i++){
			if(!Character.isDigit(input.charAt(i))){
				return false;
			}
		}
		return true;
	}
	public static String firstLetterCaps(String string){
		char c;
		// Null or blank input is returned unchanged, so null stays null and "  " stays "  ".
		if((string==null) || (string.trim().length()<1))
			return string;
		else{
			c=string.charAt(0);
			StringBuffer sb=new StringBuffer(String.valueOf((char)(c>='a'?c-32:c)));
			return sb.append(string.substring(1)).toString();
		}
	}
	public static char getUpper(char c){
		// Only 'a' to 'z' are shifted by the ASCII case offset 32; every other character passes
		// through unchanged.
		return (char) ((c>='a' && c<='z')?c-32:c);
	}
	/**
	 * 返回从头部开始的length个字节，超长时追加"....."
	 */
	public static String subString(String input,int length){
		return subString(input,length,true);
	}
	/**
	 * Input that is null or only whitespace returns "", not the original text. Text whose GBK byte
	 * length fits within length is returned as is, with no suffix.
	 */
	public static String subString(String input,int length,boolean omit){
		if (input==null || input.trim().equals(""))	return "";
		// Length is counted in GBK bytes, not in characters: two for a Chinese character.
		byte b[]=input.getBytes(GBK);
		int lenOfSource=b.length;
		
		if(lenOfSource>length) {
			// A negative byte belongs to a double-byte character. For "a中文" with length 3, bytes 1
			// and 2 decode to "中", found at the end of "a中", so 3 bytes are kept. With length 2,
			// the last pair does not end the prefix, so length drops to 1 and the result is
			// "a.....". A length of 0, or of 1 landing on such a byte, reads before the array
			// start and throws.
			if(b[length-1]<0){//最后一个字符是汉字
				String last = new String(new byte[]{b[length-2],b[length-1]},GBK);
				String tempResult = new String(b,0,length,GBK);
				if(tempResult.lastIndexOf(last) != tempResult.length()-1){
					length = length -1;
				}
			}
			return new String(b,0,length,GBK)+(omit? "....." : "");
		}
		else						return input;
	}
	/**
	 * Counts characters rather than bytes. Longer text is cut to length; shorter text is padded
	 * with c up to length, or returned as is when c is null. Blank input gives "" even when a pad
	 * character is given.
	 */
	public static String subString(String input,int length,Character c){
		if(StringUtils.isBlank(input))
			return "";
		if(input.length()>=length)
			return input.substring(0, length);
		else if(c==null)
			return input;
		else{
			StringBuffer sb=new StringBuffer(input);
			for(int i=input.length();i<length;i++)
				sb.append(c);
			return sb.toString();
		}
	}
	/**
	 * 返回最后一个.之后的字符串，如果没有.则返回""
	 */
	public static String getAfterLastDot(String input){
		// Example: "a.b.txt" gives "txt"; "name." gives "" because nothing follows the last dot.
		if((input==null) || (input.trim().length()<1)) return "";
		int i;
		i=input.lastIndexOf(".");
		if(i<0) return "";
		return input.substring(i+1);
	}
	/**
	 * The serial is the whole seconds since local midnight of the fixed start date, then a counter
	 * from getAddedNum, then suffix. The counter is not zero-padded, so it adds one or two digits.
	 */
	public static String getSerial(String suffix){
		
			String str = "2006-01-01";

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt2 = new Date();
			try{ 
				dt2 = sdf.parse(str);
			} catch(ParseException e){
			}
			StringBuffer result=new StringBuffer();
			
			return result.append((new Date().getTime()-dt2.getTime())/1000).append(getAddedNum()).append(suffix).toString();
	}
	private static int AddedNum=0; 
	private static int getAddedNum(){
		// The lock is the interned literal "obj", shared by any other code that synchronizes on
		// the same literal; the value is read inside the lock.
		synchronized("obj") {
			// The counter cycles 1, 2, ..., 99, 0, 1, and so on; the first call returns 1. Within
			// one second at most 100 distinct values can be produced.
			if(AddedNum>98)	AddedNum=0;
			else	AddedNum++;
			return AddedNum;
		}
	}
	
	/**
	 * Removes every occurrence of s2 by replacing it with the empty string.
	 */
	public static String delete(String s1,String s2){
		return replace(s1, s2, "").toString();
	}
	public static String  replace(String string,String source, String dest){
	    return replace(new StringBuffer(string),source,dest).toString();
	  }
	/**
	 * Edits the given buffer in place and returns that same buffer.
	 */
	public static StringBuffer replace(final StringBuffer stringbuffer, final String source, String dest)
	  {
	    int point = stringbuffer.indexOf(source);
	    while (point >= 0)
	    {
	    	stringbuffer.replace(point, point + source.length(), dest);
	      // The search resumes after the inserted text, so a dest that contains source is not
	      // matched again: replacing "a" with "aa" in "aa" gives "aaaa".
	      point = stringbuffer.indexOf(source, point + dest.length());
	    }
	
	    return stringbuffer;
	  }
	public static String getGetter(String field){
		// Example: "name" gives "getName"; the setter builder gives "setName".
		return new StringBuilder("get").append(firstLetterCaps(field)).toString();
	}
	public static String getSetter(String field){
		return new StringBuilder("set").append(firstLetterCaps(field)).toString();
	}
	
    
    /**
     * is exist 
     * @param obj the Object to be check.
     * @param array the Object array.
     * @return the position of the obj exit state.
     */
    public static int isExist(Object[] array, Object obj,Equals e){
        // Returns the index of the first match, or -1. A null e compares with obj.equals,
        // otherwise e decides. A null obj returns -1 even if the array holds nulls.
        if ((array == null) || (array.length < 1) || (obj == null)) {
                 return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if(e==null){
                if (obj.equals(array[i])) {
                    return i;
                }
            }else{
                if(e.equals(obj, array[i])){
                	return i;
                }
            }
        }
        return -1;
    }
    public static int isExist(List list, Object obj,Equals e){
        if ((list == null) || (list.size() < 1) || (obj == null)) {
                 return -1;
        }
        // Delegates to the array overload with the array produced by AU.toArray.
        return isExist(AU.toArray(list, null), obj, e);
    }
    public static String getRand(int length){
        // Lengths below 1 fall back to 4 digits; each digit is drawn independently, so leading
        // zeros occur.
        if (length<1) length=4;
        StringBuffer sb=new StringBuffer(length);
        int lastOne=0;
        for (int i=0;i<length;i++){
            lastOne=(int)(Math.random()*10)%10;
            sb.append(lastOne);
        }
        return sb.toString();
    }
    public static String getRandInZeroToNine(int min,int max){
    	// Draws digits until one falls within min..max inclusive. Bounds outside 0..9 return a
    	// message string rather than a digit or an exception.
    	if(min>=0 && max<=9 ){
	    	int r=(int)(Math.random()*10)%10;
	    	while(r<min || r>max){
	    	 r=(int)(Math.random()*10)%10;
	    	}
	    	return String.valueOf(r);
    	}else{
    		return "只允许产生0-9的数字";
    	}
    		
    }
    /**
     * 删除所有的 回车 键 ，包括\r（13）及\n（10）
     */
    public static String delEnter(String father) {
        // Strips CR and LF wherever they occur; null or empty input gives "".
        if ((father == null) || (father.length() < 1))
             return "";
        StringBuffer sb = new StringBuffer(father.length());
        for (int i = 0; i < father.length(); i++) {
                 int tmp = father.charAt(i);
                 if ((tmp != 13) && (tmp != 10))
                         sb.append((char) tmp);
        }
        return sb.toString();
    }
    /**
     * 把一个字符串转换成可在WEB中显示的字符串：空格转为"&nbsp"，回车转为"<p>"。
     * @param father	源字符串
     * @param showWebSign <code>true</code>表示紧跟"href="或"size="之前的空格保留为" "，
     * <code>false</code>表示所有空格都转为"&nbsp"。
     */
    public static String commonString2WebString(String father,boolean showWebSign) {
        if ((father == null) || (father.length() < 1))
                 return "";
        StringBuffer sb = new StringBuffer(father.length());
        for (int i = 0; i < father.length(); i++) {
                 int tmp = father.charAt(i);
                 if ((tmp != 13) && (tmp != 32))
                         sb.append((char) tmp);
                 else {
                     if (tmp == 32){
                     	String tmp2=new StringBuffer(father).substring(i);
						// tmp2 starts at the current space, so index 1 means "href=" or "size="
						// begins right after it. In "<a href=x>", that space is kept as a plain
						// space when showWebSign is true.
						if(showWebSign && i+4<father.length() && (tmp2.indexOf("href=")==1 || tmp2.indexOf("size=")==1)){
							sb.append(" ");
                     	}else{
                         	sb.append("&nbsp");
                     	}
					}else{
                         // A CR is assumed to start a CRLF pair, so the character right after it
                         // is skipped whatever it is. A lone LF is copied unchanged.
                         sb.append("<p>");
                         i++;
                     }
                     
                 }
            }
        
        return sb.toString();
    }
    /**
     * Removes every whitespace character, interior ones included, so "a b\tc" gives "abc"; null
     * and empty are returned as given.
     */
    public static String trimAll(String str){
		if ((str == null) || (str.length() < 1))
			return str;
		StringBuffer buf = new StringBuffer(str);

		int index = 0;
		while (buf.length() > index) {
			// After a deletion the next character shifts into the same index, so index advances
			// only when nothing was removed.
			if (Character.isWhitespace(buf.charAt(index))) {
				buf.deleteCharAt(index);
			} else
				index++;
		}
		return buf.toString();
    }
    /**
     * Counts non-overlapping matches: "aaa" contains "aa" once. Null or empty arguments give 0.
     */
    public static int countOccurrencesOf(String str, String sub) {
		if (str == null || sub == null || str.length() == 0
				|| sub.length() == 0) {
			return 0;
		}
		int count = 0;
		int idx = 0;
		for (int pos = 0; (idx = str.indexOf(sub, pos)) != -1; pos = idx
				+ sub.length()) {
			count++;
		}
		return count;
	}
    public static void notNull(Object object){
        if (object==null) throw new IllegalArgumentException("参数不允许为空值");
    }
    /**
     * 每个参数都不允许为空
     */
    public static void notNull(Object first, Object second, Object... others){
        notNull(first);
        notNull(second);
        for(Object o:others) notNull(o);
    }
    /**
     * Passes as soon as one element is non-null. A null array, an empty array or an all-null array
     * throws.
     */
    public static void notNull(Object[] object){
        if (object==null) throw new IllegalArgumentException("参数不允许为空值");
        for(int i=0;i<object.length;i++){
            if (object[i]!=null)
                return;
        }
        throw new IllegalArgumentException("参数不允许为空值");
    }
    public static void notEmpty(Object[] object){
    	if (object==null || object.length<1) throw new IllegalArgumentException("参数不允许为空值");
        for(int i=0;i<object.length;i++){
            if (object[i]!=null)
                return;
        }
        throw new IllegalArgumentException("参数不允许为空值");
    }
    public static void notEmpty(String string){
        if (string==null || string.trim().length()<1) throw new IllegalArgumentException("参数不允许为空");
    }
    /**
     * Passes when at least one element is non-blank; an array of only null or whitespace strings
     * throws.
     */
    public static void notEmpty(String[] string){
        if (string==null || string.length<1) throw new IllegalArgumentException("参数不允许为空");
        for(int i=0;i<string.length;i++){
            if (StringUtils.isNotBlank(string[i]))
                return;
        }
        throw new IllegalArgumentException("参数不允许为空");
    }
    /**
     * Reads six hex digits from start as red, green and blue: "#FF8000" with start 1 gives
     * (255,128,0). Too few characters or non-hex digits throw.
     */
    public static Color getColor(String fc,int start){
    	int   a,b,c;
    	a=Integer.parseInt(fc.substring(start,start+ 2),16); 
    	b=Integer.parseInt(fc.substring(start+2,start+4),16); 
    	c=Integer.parseInt(fc.substring(start+4,start+6),16);
    	return new Color(a,b,c);
    }
    
    /**
     * Empties the buffer in place and returns the same instance; null is returned as null.
     */
    public static StringBuffer clear(StringBuffer sb){
        if(sb==null || sb.length()<1) return sb;
        return sb.delete(0, sb.length());
    }
    /**
     * Ceiling division for non-negative values: 7 and 2 give 3 + 1 = 4. A zero divisor or dividend
     * returns 0 instead of dividing.
     */
    public static long getDivideResult(long l,long l2){
        if(l2==0 || l==0) return 0;
        
        return l/l2 + (l%l2==0? 0:1);
    }
    /**
     * split size
     */
    public static String getStringSize(long size){
        // Units with a zero count are left out, so the result only ever holds G, M, K and B parts
        // with non-zero amounts.
        if(size==0)
            return "0";
        long b,k,m,g;
        // Each unit keeps only its own remainder, so 1049600 gives "1M1K"; whole gigabytes go
        // in front as G.
        b=size%FileEnv.K;
        k=(size%FileEnv.M)/FileEnv.K;
        m=(size%FileEnv.G)/FileEnv.M;
        g=size/FileEnv.G;
        StringBuffer sb=new StringBuffer();
        if(g>0)
            sb.append(g).append("G");
        if(m>0)
            sb.append(m).append("M");
        if(k>0)
            sb.append(k).append("K");
        if(b>0)
            sb.append(b).append("B");
        return sb.toString();
    }
    /**
     * 把带G/M/K单位的大小字符串转换为字节数
     */
    public static long getLongSize(String size){
        CU.notEmpty(size);
        size=size.toUpperCase();
        // Text with no unit letter is parsed as a plain byte count, so "2048" gives 2048.
        if(size.indexOf("G")<0 && size.indexOf("M")<0 && size.indexOf("K")<0 && size.indexOf("B")<0)
            return Long.parseLong(size);
        long l=0;
        // Trace "1G512M": the G split gives ["1","512M"], adding one G and leaving "512M". The M
        // split adds 512 M and leaves "", which the K and B steps skip. Unparsable parts such as
        // "1.5G" are skipped, so that input yields 0.
        String[] array=CU.splitString(size, "G", false);
        // A unit is used only when one number sits in front of it; the rest of the string, which
        // may be empty, is then passed on to the smaller units.
        if(array!=null && size.indexOf("G")>0 && array.length<=2 && CU.isLong(array[0])!=null){
            l+=Long.parseLong(array[0])*FileEnv.G;
            size=size.substring(size.indexOf("G")+1);
        }
        array=CU.splitString(size, "M", false);
        if(array!=null && size.indexOf("M")>0 && array.length<=2 && CU.isLong(array[0])!=null){
            l+=Long.parseLong(array[0])*FileEnv.M;
            size=size.substring(size.indexOf("M")+1);
        }
        array=CU.splitString(size, "K", false);
        if(array!=null && size.indexOf("K")>0 && array.length<=2 && CU.isLong(array[0])!=null){
            l+=Long.parseLong(array[0])*FileEnv.K;
            size=size.substring(size.indexOf("K")+1);
        }
        array=CU.splitString(size, "B", false);
        if(array!=null && array.length>0 && CU.isLong(array[0])!=null){
            l+=Long.parseLong(array[0]);
        }
        
        return l;
    }
    /**
     * Returns the common leading text, such as "ab" for "abcd" and "abxy"; null when either input
     * is null or the first characters differ.
     */
    public static String regionMatch(String strLeft,String strRight){
    	  if (strLeft == null || strRight == null){
    			return null;
    	  }
    	  char[] chLefts = strLeft.toCharArray();
    	  char[] chRights = strRight.toCharArray();
    	  int len = (chLefts.length >= chRights.length) ? chRights.length : chLefts.length;
    	  int i;
    	  for (i = 0; i < len; i++) {
    	      if (chLefts[i] != chRights[i])
    	          break;
    	  }
    	  if (i == 0){
    			return null;
    	  }
    	  return strLeft.substring(0, i);
    	}
    /**
     * Right-pads with spaces up to l characters; longer text is left whole, and null is treated as
     * "".
     */
    public static String addBlank(String s,int l){
    	StringBuffer sb = new StringBuffer(s==null? "":s);
    	for(int i = s==null? 0:s.length(); i < l; i++){
    		sb.append(" ");
    	}
    	return sb.toString();
    }
    /**
     * 在小数点后补0，使小数位数不少于l位
     */
    public static String addZeroAfterDot(String s,int l){
    	if(StringUtils.isBlank(s)){
    		return s;
    	}
    	StringBuffer sb = new StringBuffer(s);
    	int index = sb.indexOf(".");
    	if(index <= 0){
    		sb.append(".");
    		index = sb.indexOf(".");
    	}
    	// Appends zeros while fewer than l digits follow the dot. "1.2" with l=3 becomes "1.20",
    	// then "1.200"; "5" with l=2 first gains a dot, then becomes "5.00".
    	while(index + l>=sb.length()){
    		sb.append("0");
    		index = sb.indexOf(".");
    	}
    	return sb.toString();
    }
    public static boolean isSuffixInArray(String string,String[] array){
    	// Compares the text after the last dot with equals, so matching is case-sensitive and a
    	// name without a dot compares as "".
    	if(isExist(array,getAfterLastDot(string), null)>=0){
    		return true;
    	}else{
    		return false;
    	}
    }
    public static boolean isStringContainAnyOne(String string, String[] array){
    	if(StringUtils.isBlank(string) || AU.isBlank(array)){
    		return false;
    	}else{
    		for(int i = 0;i < array.length; i++){
    			if(string.contains(array[i])){
    				return true;
    			}
    		}
    	}
    	return false;
    }
    /**
     * Unlike isStringContainAnyOne, there is no blank check: a null array gives false.
     * isContainAll gives true for a null or empty array.
     */
    public static boolean isContainOne(String string,String[] array){
    	for(int i = 0;array!=null && i < array.length; i++){
			if(string.contains(array[i])){
				return true;
			}
		}
    	return false;
    }
    public static boolean isContainAll(String string,String[] array){
    	for(int i = 0;array!=null && i < array.length; i++){
			if(!string.contains(array[i])){
				return false;
			}
		}
    	return true;
    }
    
    private static Integer added=1;
	/**
	 * Synchronized on the class; returns 1 on the first call, then 2, 3 and so on.
	 */
	public static synchronized int getNextOne(){
		return added++;
	}
	/**
	 * Increments a decimal string while keeping its zero padding: "0099" gives "0100", and "999"
	 * grows to "1000". Non-numeric input throws NumberFormatException.
	 */
	public static String getNextOne(String input){
		Long l=Long.parseLong(input);
		Long res=l+1;
		StringBuffer sb=new StringBuffer(String.valueOf(res));
		while(sb.length()<input.length()){
			sb.insert(0, "0");
		}
		return sb.toString();
	}
	
	/**
	 * Returns end minus start, or -1 when either value fails to parse.
	 */
	public static long getDistance(String start,String end){
		Long l1=0l;
		Long l2=0l;
		try{
			l1=Long.parseLong(start);
			l2=Long.parseLong(end);
		}catch (Exception e) {
			return -1;
		}
		return l2-l1;
	}
	/**
	 * Produces Java source text, not a value. With variable true, val is written as an expression
	 * wrapped in a parse call; otherwise it is written as a literal. Long with "5" gives "5L", or
	 * "Long.parseLong(String.valueOf(x))" for variable x. Long, Float and Double are tested before
	 * JavaBase.isJavaNumber so they receive their suffixes; any other class falls back to a cast
	 * such as "(java.util.List)x".
	 */
	public static String getValueWithType(Class clazz,Object val,boolean variable){
		String gettervalue=null;
		if(clazz.equals(Long.class)){
			if(variable)
				gettervalue="Long.parseLong(String.valueOf("+val+"))";
			else
				gettervalue=(val+"L");
		}else if(clazz.equals(Float.class)){
			if(variable)
				gettervalue="Float.parseFloat(String.valueOf("+val+"))";
			else
				gettervalue=(val+"f");
		}else if(clazz.equals(Double.class)){
			if(variable)
				gettervalue="Double.parseDouble(String.valueOf("+val+"))";
			else
				gettervalue=(val+"d");
		}else if(clazz.equals(Date.class)){
			gettervalue="DT.getYYYYMMDDHHMMSS(String.valueOf("+val+"))";
		}else if(JavaBase.isJavaNumber(clazz)){
			gettervalue=(String.valueOf(val));
		}else if(JavaBase.isJavaBase(clazz)){
			if(variable)
				gettervalue="String.valueOf("+(val)+")";
			else
				gettervalue=("\""+(val)+"\"");
		}else{
			gettervalue="("+clazz.getCanonicalName()+")"+(val);
		}
		return gettervalue;
	}
	
	   public static int count(String str, String subStr)
	    {
	        int count = 0;
	        // Counts non-overlapping matches like countOccurrencesOf, but without its null and
	        // empty checks.
	        for (int fromIndex = 0, index = str.indexOf(subStr, fromIndex); index >= 0; index = str.indexOf(subStr,
	                fromIndex))
	        {
	            count++;
	            fromIndex = index + subStr.length();
	        }

	        return count;
	    }
	   
	   public static String valueOf(Object o){
		   return o==null? "":String.valueOf(o);
	   }
	   public static boolean isBlank(Object o){
		   // Any object whose string form trims to "" counts as blank, as does null.
		   if(o==null || StringUtils.trim(String.valueOf(o)).equals("")){
			   return true;
		   }else{
			   return false;
		   }
	   }
	   /**
	    * @return a number that start from a
	    */
	   public static int letter2number(char input){
		   // 'a' gives 0 and 'c' gives 2; there is no range check, so other characters give values
		   // outside 0 to 25.
		   return input-'a';
	   }
	   /**
	    * @return a letter the number 0 = a will return 'a'
	    */
	   public static char number2letter(int input){
		   return (char) ('a'+input);
	   }
	   /**
	    * valid username
	    * @param username
	    * @param minl
	    * @param maxl
	    * @param number  if the username must be all digits
	    * @return true if is valid
	    */
	   public static boolean isUsername(String username, int minl,int maxl,boolean number){
		   if(StringUtils.isBlank(username))
			   return false;
		   int  l=username.length();
		   boolean b1=(!isContainChinese(username)
				   && (l>=minl && l<=maxl));

		   boolean b2=(isNumber(username) && number) || (!number);
		   if(b1 && b2)
			   return true;
		   else
			   return false;
	   }
	   public static boolean isEmail(String email){
	        String  check="([0-9a-zA-Z_]+[-._+&])*[0-9a-zA-Z]+@([-0-9a-zA-Z]+[.])+[a-zA-Z]{2,6}";   
	        Pattern   regex   =   Pattern.compile(check);   
	        Matcher   matcher   =   regex.matcher(email);   
	        return   matcher.matches(); 
	   }
	   public  static  String numberToChinese(int key) {   
	        // Keys outside 1 to 9, zero included, leave res as null.
	        String res = null;   
	        switch(key) {   
	        case 1 : res = "一"; break;   
	        case 2 : res = "二"; break;   
	        case 3 : res = "三"; break;   
	        case 4 : res = "四"; break;   
	        case 5 : res = "五"; break;   
	        case 6 : res = "六"; break;   
	        case 7 : res = "日"; break;   
	        case 8 : res = "八"; break;   
	        case 9 : res = "九"; break;   
	        }   
	        return res;   
	    } 
	   
	  public static void main(String[] args) {
		  System.out.print(addZeroAfterDot("123333.234556",5));
	   }
}
