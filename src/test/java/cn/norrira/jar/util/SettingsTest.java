/*
 * Tests three configuration readers and one value swap. A properties reader keeps every value of a
 * repeated key. Key lookups run against the shipped bean list, and a connection settings reader
 * loads database settings. PojoUtil replaces a pojo value with display text from that list. Each
 * file-based test writes its input through FileProcessor before constructing the reader.
 */
package cn.norrira.jar.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.norrira.jar.db.ConnectionProperty;
import cn.norrira.jar.file.FileProcessor;

/** 配置文件：MyProperties、BeanUtil、ConnectionProperty，以及PojoUtil按BeanUtil列表换值 */
public class SettingsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void propertiesWithRepeatedKeys() throws Exception {
		String f = tmp.getRoot().getPath() + "/a.properties";
		// The input holds a comment line, a repeated key, a value that itself contains '=' and a
		// bare key without '='.
		new FileProcessor().write(f, "# c\nhost=h1\nhost=h2\nurl=a=b\nempty\n", null, false);
		MyProperties mp = new MyProperties(f);
		// Both values of the repeated key come back as a list in file order, while a single-valued
		// key at the next line yields a plain string.
		assertEquals(Arrays.asList("h1", "h2"), mp.get("host"));
		// Only the first '=' separates key from value, so "url=a=b" keeps "a=b" whole.
		assertEquals("a=b", mp.get("url"));
		// A line with no '=' gives no value, so the lookup is expected to return null.
		assertNull(mp.get("empty"));
		try {
			// This file was never written, so the constructor is expected to throw MyException
			// rather than return an empty reader.
			new MyProperties(tmp.getRoot().getPath() + "/a.txt");
			fail();
		} catch (MyException e) {
		}
	}

	@Test
	public void beanUtilReadsShippedFile() throws Exception {
		// The keys are written as "SEX-1" here and "sex-2" below, so the lookups are expected to
		// ignore case.
		assertEquals("male", BeanUtil.getObjectFromKey("SEX-1"));
		assertEquals("2", BeanUtil.getValueFromKey("sex-2"));
		assertEquals(2, BeanUtil.startWith("sex-").size());
		assertNull(BeanUtil.getBeanFromKey("none"));

		// PojoUtil把pojo的值换成列表中的显示文本
		ConversionTest.Person p = new ConversionTest.Person();
		p.setName("1");
		// Column 0 is the "name" property; its value "1" is matched against the "sex-" entries and
		// replaced by the display text "male".
		PojoUtil.pojo2pojo(p, new APojo[] { new APojo(0, "name", BeanUtil.startWith("sex-")) });
		assertEquals("male", p.getName());
		// The pojo is column 0 of a one-row array; with a null list the already swapped value is
		// expected to pass through to the DynaBean unchanged.
		List rows = PojoUtil.arraylist2pojolist(Arrays.asList(new Object[][] { { p } }),
				new APojo[] { new APojo(0, "name", null) });
		assertEquals("male", ((org.apache.commons.beanutils.DynaBean) rows.get(0)).get("name"));
	}

	@Test
	public void connectionPropertyFromFile() throws Exception {
		// 文件名相对于classes目录
		File f = new File(cn.norrira.jar.file.FU.getClassesRoot3path3name("/conf/test/db.properties"));
		// The file goes into the classes directory, outside the temporary folder, so it is removed
		// when the JVM exits.
		f.deleteOnExit();
		new FileProcessor().write(f.getPath(), "dbserver.driverClassName=org.h2.Driver\ndbserver.url=jdbc:h2:mem:x\n"
				+ "dbserver.username=sa\ndbserver.maxconn=5\ndbserver.db=h2\n", null, false);
		ConnectionProperty cp = new ConnectionProperty("/conf/test/db.properties");
		assertEquals("org.h2.Driver", cp.getDriverClassName());
		assertEquals("jdbc:h2:mem:x", cp.getUrl());
		assertEquals("sa", cp.getUsername());
		// No password key was written, so the getter returns null instead of an empty string.
		assertNull(cp.getPassword());
		// maxconn is read from text and returned as an Integer.
		assertEquals(Integer.valueOf(5), cp.getMaxconn());
	}
}
