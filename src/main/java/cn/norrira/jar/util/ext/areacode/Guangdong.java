/*
 * Holds a fixed table of area entries built once in a static block, with the province-wide entry
 * first under code "000". It offers lookups by area code, a "000" test, and conversion to ABean
 * objects. get() returns the shared list itself, so a caller that modifies it changes what every
 * later lookup sees.
 */
package cn.norrira.jar.util.ext.areacode;

import cn.norrira.jar.util.ABean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Guangdong {

	private static final List<Areacode> list = new ArrayList<Areacode>();

	/**
	 * @param allowblank
	 *            when <code>true</code> ,it is permit to blank and "000". when
	 *            <code>false</code> ,only "000"
	 */
	public static boolean isGuangdong(String areacode, boolean allowblank) {
		// Example: with allowblank true, null, "" or "  " return true; with false, only exactly
		// "000" does.
		if ((allowblank && StringUtils.isBlank(areacode))
				|| "000".equals(areacode)) {
			return true;
		}
		return false;
	}
	
	public static boolean isGuangdong(String areacode)
	{
		return isGuangdong(areacode,false);
	}
	
	/**
	 * Matches the area code of the first table entry; it is a non-final public field, so it can be
	 * reassigned.
	 */
	public static String GuangDong = "000";
	
	static {
		list.add(new Areacode("广东", "广东", "510000", "000"));
		list.add(new Areacode("广东", "广州", "510000", "020"));// 广州
		list.add(new Areacode("广东", "深圳", "518000", "0755"));
		list.add(new Areacode("广东", "东莞", "511700", "0769"));
		list.add(new Areacode("广东", "佛山", "528000", "0757"));// 佛山
		list.add(new Areacode("广东", "汕头", "515000", "0754"));// 汕头
		list.add(new Areacode("广东", "中山", "528400", "0760"));// 中山
		list.add(new Areacode("广东", "惠州", "516000", "0752"));// 惠州
		list.add(new Areacode("广东", "江门", "529000", "0750"));// 江门
		list.add(new Areacode("广东", "湛江", "524000", "0759"));
		list.add(new Areacode("广东", "揭阳", "515500", "0663"));
		list.add(new Areacode("广东", "珠海", "519000", "0756"));// 珠海
		list.add(new Areacode("广东", "茂名", "525000", "0668"));// 茂名
		list.add(new Areacode("广东", "肇庆", "526000", "0758"));// 肇庆
		list.add(new Areacode("广东", "梅州", "514000", "0753"));// 梅州
		list.add(new Areacode("广东", "清远", "511500", "0763"));// 清远
		list.add(new Areacode("广东", "潮州", "515600", "0768"));
		list.add(new Areacode("广东", "汕尾", "516600", "0660"));
		list.add(new Areacode("广东", "河源", "517000", "0762"));
		list.add(new Areacode("广东", "韶关", "512000", "0751"));
		list.add(new Areacode("广东", "阳江", "529500", "0662"));
		list.add(new Areacode("广东", "云浮", "527300", "0766"));
	}

	public static Areacode get(String areacode) {
		Areacode ac;
		// Linear scan that returns the first entry whose code equals the argument.
		// StringUtils.equals is null-safe, and null or an unknown code gives null.
		for (int i = 0; list != null && i < list.size(); i++) {
			ac=list.get(i);
			if(StringUtils.equals(ac.getAreacode(), areacode))
				return ac;
		}
		return null;
	}

	public static List<Areacode> get() {
		return list;
	}
	
	public static List<ABean> toABeanList(){
		List list2 = new ArrayList();
		for (int i = 0; list!=null && i < list.size(); i++) {
			Areacode o=list.get(i);
			// Arguments go in the order postcode, area code, name, province.
			ABean ab=new ABean(o.getPostcode(),o.getAreacode(),o.getName(),o.getProvince());
			list2.add(ab);
		}
		return list2;
	}
}
