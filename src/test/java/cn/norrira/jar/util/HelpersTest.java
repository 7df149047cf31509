/*
 * Unit checks for the CU string and size-text helpers, AU array helpers, SBU change logging,
 * TimesUtil counting, MU memory text, and DT date formatting and differences.
 */
package cn.norrira.jar.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** 字符串、数组、数字、计数与日期工具 */
public class HelpersTest {

	@Test
	public void stringHelpers() {
		assertEquals("cba", CU.getReverse("abc"));
		assertArrayEquals(new String[] { "a", "b" }, CU.splitString("a.b", ".", false));
		assertEquals("a中.....", CU.subString("a中华", 3));
		// 截在汉字中间时少取一个字节
		assertEquals("a中", CU.subString("a中华", 4, false));
		assertEquals("Name", CU.firstLetterCaps("name"));
		assertEquals(2, CU.countOccurrencesOf("abab", "b"));
		assertTrue(CU.isEmail("a@b.com"));
		assertFalse(CU.isEmail("a.b.com"));
	}

	@Test
	public void sizeTextRoundTrips() {
		// 1536 = 1024 + 512, written as 1K512B.
		assertEquals("1K512B", CU.getStringSize(1536));
		assertEquals(1536, CU.getLongSize("1K512B"));
		assertEquals(512, CU.getLongSize("512B"));
		// Units add up: 1M1K = 1048576 + 1024.
		assertEquals(1024L * 1024 + 1024, CU.getLongSize("1M1K"));
		// A bare number is read as bytes.
		assertEquals(77, CU.getLongSize("77"));
		long g = 1024L * 1024 * 1024;
		// 1G plus 512M is 1073741824 + 536870912; the 512M product stays within int range before
		// it is added to the long.
		assertEquals("1G512M", CU.getStringSize(g + 512 * 1024 * 1024));
		assertEquals(g + 512 * 1024 * 1024, CU.getLongSize("1G512M"));
		assertEquals(g, CU.getLongSize("1G"));
	}

	@Test
	public void notNullChecksEveryArgument() {
		CU.notNull("a", "b", "c");
		try {
			CU.notNull("a", null, "c");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void arrayHelpers() throws Exception {
		Long[] ls = AU.copyarray(new Object[] { "1", "2" }, Long.class);
		assertArrayEquals(new Long[] { 1L, 2L }, ls);
		// Every element is followed by the separator, the last one included.
		assertEquals("a,b,", AU.toString(new Object[] { "a", "b" }, ","));
		assertArrayEquals(new Object[] { "a", "b" }, AU.append(new Object[] { "a" }, "b"));
		List<Object> in = new ArrayList<Object>(Arrays.asList((Object) 1, 2, 3, 4, 5));
		// Five items in groups of two give 3 groups of 2, 2 and 1.
		assertEquals(3, AU.groupList(in, 2).size());
		Set<String> set = new HashSet<String>(Arrays.asList("x"));
		AU.clear(set);
		assertTrue(set.isEmpty());
	}

	@Test
	public void sbuComparesAndCounts() {
		SBU sbu = new SBU(SBU.STYLE.CHANGE_STYLE);
		sbu.compare("名", "a", "b").compare("年", "1", "1");
		// Only values that change are written; the unchanged 年 pair adds nothing.
		assertEquals("名:a->b，", sbu.toString());
		// The nanoTime suffix gives a fresh key, so counting starts at 1.
		String key = "k" + System.nanoTime();
		assertEquals(1, TimesUtil.count(key));
		assertEquals(2, TimesUtil.count(key));
		assertTrue(MU.getMemString().startsWith("[mem]u="));
	}

	@Test
	public void dates() {
		Date d = DT.getYYYYMMDDHHMMSS("2020-02-03 04:05:06");
		assertEquals("2020-02-03 04:05:06", DT.getYYYYMMDDHHMMSS(d));
		assertEquals(DT.getYYYYMMDD(), DT.getYYYYMMDDHHMMSS().substring(0, 10));
		Date later = DT.getYYYYMMDDHHMMSS("2020-02-03 04:07:06");
		// The later date comes first: two minutes apart gives 120 seconds and 2 minutes.
		assertEquals(120, DT.getDistanceSec(later, d));
		assertEquals(2, DT.getDistanceMin(later, d));
		// Text that does not parse gives null instead of an exception.
		assertNull(DT.getYYYYMMDD("not a date"));
		assertEquals("2020-02-03 04:05", DT.getYYYYMMDDHHMM(d.getTime()));
	}
}
