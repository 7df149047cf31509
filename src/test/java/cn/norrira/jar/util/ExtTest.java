/*
 * Tests pinyin conversion, the Guangdong area-code table, an IntervalMap whose exe callback
 * removes timed-out keys, and Velocity rendering of a template file.
 */
package cn.norrira.jar.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import cn.norrira.jar.util.ext.areacode.Guangdong;

/** 拼音、广东区号、定时清理的Map、Velocity模板 */
public class ExtTest {

	@Test
	public void pinyin() {
		assertEquals("zhongguo", PinyinUtil.getFullAtStr("中国"));
		assertEquals("zg", PinyinUtil.getFistAtStr("中国"));
		// Letters and digits pass through unchanged.
		assertEquals("a1", PinyinUtil.getFullAtStr("a1"));
	}

	@Test
	public void areaCodes() {
		assertEquals("深圳", Guangdong.get("0755").getName());
		assertNull(Guangdong.get("9999"));
		// "000" counts as Guangdong, and so does an empty code when the second argument is true.
		assertTrue(Guangdong.isGuangdong("000"));
		assertTrue(Guangdong.isGuangdong("", true));
		List<ABean> beans = Guangdong.toABeanList();
		assertEquals(Guangdong.get().size(), beans.size());
		// Each bean carries the code as its value and the city name as its object, with 020 at
		// index 1.
		assertEquals("020", beans.get(1).getValue());
		assertEquals("广州", beans.get(1).getObject());
	}

	@Test
	public void intervalMapDropsTimedOutKeys() throws Exception {
		// exe gets the value and time maps and removes each key that clearTimeout returns for the
		// limit of 1; the final assert shows that remove also drops the key's time entry.
		IntervalMap<String, String> m = new IntervalMap<String, String>(50) {
			public void exe(Map key2Values, Map key2Times) {
				for (Object k : clearTimeout(key2Values, key2Times, 1)) {
					remove(k);
				}
			}
		};
		m.put("a", "1");
		// After 300 ms the key must still be there; after a further 1500 ms it must be gone.
		Thread.sleep(300);
		assertTrue(m.containsKey("a"));
		Thread.sleep(1500);
		assertFalse(m.containsKey("a"));
		assertTrue(m.getTimes().isEmpty());
	}

	@Test
	public void velocityRendersTemplateFile() throws Exception {
		File f = File.createTempFile("tpl", ".vm");
		f.deleteOnExit();
		FileOutputStream os = new FileOutputStream(f);
		// The template reads a bean property and loops over a range, so the expected output ends
		// in 123.
		os.write("你好 $user.name, #foreach($i in [1..3])$i#end".getBytes());
		os.close();
		ConversionTest.Person p = new ConversionTest.Person();
		p.setName("赵六");
		String out = new VelocityUtil().gen(new String[] { "user" }, new Object[] { p }, f.getPath());
		assertEquals("你好 赵六, 123", out);
	}
}
