package cn.norrira.jar.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 一个中文转拼音的工具类
 */
public class PinyinUtil {
	
	private PinyinUtil(){}
	
	//-------------------- get full pingYing
	/** 
	 * 获得中文的全拼
	 * @param cnStr 一个字符串
	 * @return 返回一个字符串.参数为空时返回参数本身
	 */
	public static String getFullAtStr(String cnStr) {
		if(cnStr==null||"".equals(cnStr.trim()))return cnStr;
		StringBuffer sb = new StringBuffer();
		char[] chars = cnStr.toCharArray();
		for(int i=0; i<chars.length; i++)
			sb.append(getFullStr(chars[i]));
		return sb.toString();
	}
	
	/** 
	 * 获得中文每个字的拼音首字母
	 * @param cnStr 一个字符串
	 * @return 返回一个字符串.参数为空时返回参数本身
	 */
	public static String getFistAtStr(String cnStr) {
		if(cnStr==null||"".equals(cnStr.trim()))return cnStr;
		StringBuffer sb = new StringBuffer();
		char[] chars = cnStr.toCharArray();
		for(int i=0; i<chars.length; i++)
			sb.append(getFirstAtChar(chars[i]));
		return sb.toString();
	}
	
	/** 
	 * 获得中文所有字的全拼的首字母的一个String数组
	 * @param cnStr 一个字符串
	 * @return 返回一个字符串数组.若参数为空，返回只含一个空串的数组
	 */
	public static String[] getFistStrArray(String cnStr) {
		if(cnStr==null || "".equals(cnStr.trim()))return "".split(",");
		StringBuffer sb = new StringBuffer();
		char[] chars = cnStr.toCharArray();
		int i=0;
		for(; i<chars.length-1; i++)
			sb.append(getFirstAtChar(chars[i])).append(",");
		sb.append(getFirstAtChar(chars[i]));
		return sb.toString().split(",");
	}
	
	/** 
	 * 获得一个汉字对应的全拼
	 * @param ch 一个字符
	 * @return 返回对应字符串，单字节字符返回其本身，无法转换时返回空
	 */
	public static String getFullStr(char ch) {
		byte[] bytes = String.valueOf(ch).getBytes(CU.GBK);
		if(bytes == null || bytes.length > 2 || bytes.length <=0) { // 错误
			return "";
		} 
		if(bytes.length == 1) { // 英文字符
			return new String(bytes, CU.GBK);
		} 
		if(bytes.length == 2) {				
			HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
			outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

			String[] str = null;
			StringBuffer sb = new StringBuffer();
				try {
					str = PinyinHelper.toHanyuPinyinStringArray(ch, outputFormat);
					if(str==null||str.length==0)
						return "";
					if(str.length>1)
						str = deleteRepeat(str);
					sb.append(str[0]);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			return sb.toString();
		}
		return "";
	}
	
	/** 
	 * 获得一个汉字所有读音的拼音首字母（去重）
	 * @param ch 一个字符
	 * @return 返回对应字符串，单字节字符返回其本身，无法转换时返回空
	 */
	public static String getFirstAtChar(char ch) {
		if(ch=='\u0000')
			return "";
		byte[] bytes = String.valueOf(ch).getBytes(CU.GBK);
		if(bytes == null || bytes.length > 2 || bytes.length <=0) { // 错误
			return "";
		} 
		if(bytes.length == 1) { // 英文字符
			return new String(bytes, CU.GBK);
		} 
		if(bytes.length == 2) {				
			HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
			outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

			String[] str = null;
			StringBuffer sb = new StringBuffer();
				try {
					str = PinyinHelper.toHanyuPinyinStringArray(ch, outputFormat);
					if(str==null||"".equals(str))
						return "";
					for(int i=0; i<str.length;i++)
						str[i] = str[i].substring(0, 1);
					if(str.length>1)
						str = deleteRepeat(str);
					for(int j=0; j<str.length; j++)
						sb.append(str[j]);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			return sb.toString();
		}
		return "";
	}
	/**
	 * @param str接受数组
	 * @return 返回数组
	 * 主要是用于处理汉字多拼音的去重
	 */
	private static String[] deleteRepeat(String[] str){
		String[] tempStr = str.clone();
		int len = tempStr.length;
		for(int i=0; i<len; i++){
			for(int j=i+1; j<len; j++){
				if(tempStr[i].equals(tempStr[j])){
					for(int k=j; k<len-1; k++){
						tempStr[k] = tempStr[k+1];
					}
					len--;
					j--;
				}
			}
		}
		String[] returnStr = new String[len];
		for(int l=0; l<len; l++){
			returnStr[l] = tempStr[l];
		}
		tempStr = null;
		return returnStr;
	}
	
	public static void main(String[] args) {
		System.out.println(PinyinUtil.getFirstAtChar('人'));
	}
}
