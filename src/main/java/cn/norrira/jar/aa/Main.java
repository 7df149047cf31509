package cn.norrira.jar.aa;

import java.nio.charset.Charset;

public class Main {

	public static void main(String[] args) {
		String source="a中华人民共和国";
		System.out.println(subString(source,7));
	}
	
	/**
	 * Cuts source to len bytes in GBK and appends an ellipsis; null or blank input yields an
	 * empty string.
	 */
	public static String subString(String source,int len){
		if(source==null||source.trim().equals("")){return "";}
		Charset gbk=Charset.forName("GBK");
		byte[] array=source.getBytes(gbk);
		int lenOfSource=array.length;
		if(lenOfSource>len){
			// A negative byte at the cut marks a multi-byte character that may be split, so len is
			// shortened by one. Needs len of at least 2 here.
			if(array[len-1]<0){
				String last=new String(new byte[]{array[len-2],array[len-1]},gbk);
				String tempResult=new String(array,0,len,gbk);
				if(tempResult.indexOf(last)!=tempResult.length()-1){
					len--;
				}
			}
			return new String(array,0,len,gbk)+"…";
		}else{
			return source;
		}
	}
}
