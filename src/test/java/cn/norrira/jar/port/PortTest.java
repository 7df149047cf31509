/*
 * Tests JxlPort and XlsPoi moving TAuthRole rows between .xls files and the database, with each
 * test starting from an empty table. The xls helper writes a title row plus one row per
 * comma-separated string, and roles builds an ImportTemplate that skips the title with setStart(1)
 * and fails on a row named bad. Imports save row by row through setBaseDao or in one batch through
 * setSuperDao. Exports go through ExportTemplate subclasses fed by a list or by HQL, with setMax
 * splitting long output across sheets.
 */
package cn.norrira.jar.port;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.dao.Db;
import cn.norrira.jar.dao.SHBaseDao;
import cn.norrira.jar.file.poi.XlsPoi;
import cn.norrira.jar.util.MyException;

/** .xls导入数据库(逐行/批量)与导出(列表/HQL游标)，JxlPort和XlsPoi */
public class PortTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SHBaseDao dao;

	@Before
	public void clean() throws Exception {
		// The table is emptied before each test so roleCount sees only that test's rows.
		dao = (SHBaseDao) Db.bean("baseDao");
		dao.myExecute(null, "delete from TAuthRole", null);
	}

	/** 第一行是标题，其后每行：角色名、类型 */
	private String xls(String... rows) throws Exception {
		// newFile reserves a unique name; adding .xls gives a fresh path for the workbook.
		File f = tmp.newFile();
		f = new File(f.getPath() + ".xls");
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet s = wb.createSheet("s", 0);
		s.addCell(new Label(0, 0, "名称"));
		s.addCell(new Label(1, 0, "类型"));
		for (int i = 0; i < rows.length; i++) {
			String[] cols = rows[i].split(",");
			// Empty fields add no cell, so a string like "x,,y" leaves column 1 blank and an empty
			// string leaves the whole row blank.
			for (int j = 0; j < cols.length; j++)
				if (cols[j].length() > 0)
					s.addCell(new Label(j, i + 1, cols[j]));
		}
		wb.write();
		wb.close();
		return f.getPath();
	}

	private ImportTemplate roles(String file) {
		ImportTemplate t = new ImportTemplate() {
			public Object setObject(DataRow dr, Object o) throws MyException {
				// The unchecked exception marks this row as failed; the rows after it are still
				// imported.
				if ("bad".equals(dr.get(0)))
					throw new IllegalArgumentException("bad row");
				TAuthRole r = new TAuthRole();
				r.setRoleName(dr.get(0));
				r.setRoleType(dr.get(1));
				return r;
			}
		};
		t.setRoot3path3file(file);
		t.setStart(1);
		return t;
	}

	private int roleCount() throws Exception {
		return dao.myCount(null, "select count(*) from TAuthRole", null);
	}

	@Test
	public void importsRowByRowAndInOneBatch() throws Exception {
		ImportTemplate one = roles(xls("甲,1", "bad,1", "乙,2"));
		one.setBaseDao(dao);
		// With the title on row 1, the bad row is sheet row 3, which is what getErrorInput
		// reports; the other 2 rows are saved.
		assertEquals(2, new JxlPort().importer(one).size());
		assertEquals(Arrays.asList(3), one.getErrorInput());
		assertEquals(2, roleCount());

		ImportTemplate batch = roles(xls("丙,1", "丁,2", "戊,3"));
		batch.setSuperDao(dao);
		// The batch import saves all three rows, bringing the table to 2 + 3 = 5.
		assertEquals(3, new JxlPort().importer(batch).size());
		assertEquals(5, roleCount());
		assertEquals(1, dao.myCount(null, "select count(*) from TAuthRole as r where r.roleName=?", new Object[] { "戊" }));

		// 空行跳过，空的单元格为""
		ImportTemplate poi = roles(xls("己,1", "", "庚,,x"));
		poi.setSuperDao(dao);
		// XlsPoi imports 2 rows, bringing the total to 7.
		assertEquals(2, new XlsPoi().importer(poi).size());
		assertEquals(7, roleCount());
		try {
			// A file that does not exist must raise MyException.
			new JxlPort().importer(roles(tmp.getRoot() + "/none.xls"));
			fail();
		} catch (MyException e) {
		}
	}

	/**
	 * Role objects from HQL become name and id; any other object is an Object[] row from a list.
	 * Column 1 is marked numeric, which the first export checks as CellType.NUMBER.
	 */
	private ExportTemplate export(String file) {
		ExportTemplate t = new ExportTemplate() {
			public void setRow(DataRow row, Object obj) {
				if (obj instanceof TAuthRole) {
					row.add(((TAuthRole) obj).getRoleName()).add(String.valueOf(((TAuthRole) obj).getId()));
				} else {
					row.addAlll(Arrays.asList((Object[]) obj));
				}
				row.setNumberCol(new Integer[] { 1 });
			}
		};
		t.setRoot3path3file(file);
		// With false here, a second template continues below the first, as the XlsPoi case checks.
		t.setNewSheet(false, "data");
		return t;
	}

	@Test
	public void exportsListWithTitlesStartEndRowsAndSheetCap() throws Exception {
		String f = tmp.getRoot() + "/list.xls";
		ExportTemplate t = export(f);
		t.addStartRows(t.new DataRow(new String[] { "报表" }));
		t.setContentTitle(new String[] { "名称", "数量" }, t.getFormatA(10));
		List<Object[]> data = new ArrayList<Object[]>();
		for (int i = 1; i <= 5; i++)
			data.add(new Object[] { "n" + i, i });
		t.setDataList(data);
		t.addEndRows(t.new DataRow(new String[] { "合计", "15" }));
		// With four rows per sheet, the start row, the title, n1 and n2 fill sheet 0; n3 to n5 and
		// the end row land on rows 0 to 3 of sheet 1.
		t.setMax(4);
		new JxlPort().export(t);

		Workbook wb = Workbook.getWorkbook(new File(f));
		Sheet s = wb.getSheet(0);
		assertEquals("报表", s.getCell(0, 0).getContents());
		assertEquals("名称", s.getCell(0, 1).getContents());
		assertEquals("n1", s.getCell(0, 2).getContents());
		assertEquals(CellType.NUMBER, s.getCell(1, 2).getType());
		// 第一页4行满后，其余的在新的sheet
		assertEquals(2, wb.getNumberOfSheets());
		assertEquals("n3", wb.getSheet(1).getCell(0, 0).getContents());
		assertEquals("合计", wb.getSheet(1).getCell(0, 3).getContents());
		wb.close();

		String p = tmp.getRoot() + "/poi.xls";
		ExportTemplate pt = export(p);
		// This title has no format argument, unlike the first export.
		pt.setContentTitle(new String[] { "名称", "数量" });
		pt.setDataList(data);
		// 第二个模板接在第一个的后面
		ExportTemplate pt2 = export(p);
		pt2.setDataList(Arrays.asList(new Object[][] { { "m1", 1 } }));
		new XlsPoi().export(Arrays.asList(pt, pt2));
		Workbook pwb = Workbook.getWorkbook(new File(p));
		assertEquals("名称", pwb.getSheet(0).getCell(0, 0).getContents());
		assertEquals("n5", pwb.getSheet(0).getCell(0, 5).getContents());
		// The first template writes its title at row 0 and n1 to n5 at rows 1 to 5, so the second
		// template's m1 follows at row 6.
		assertEquals("m1", pwb.getSheet(0).getCell(0, 6).getContents());
		pwb.close();
	}

	@Test
	public void exportsHqlCursorWithCopiedFormats() throws Exception {
		for (String n : new String[] { "a", "b", "c" }) {
			TAuthRole r = new TAuthRole();
			r.setRoleName(n);
			dao.mySave(null, r);
		}
		// 模板文件：第0行的第2列是数字格式
		String model = tmp.getRoot() + "/model.xls";
		WritableWorkbook mw = Workbook.createWorkbook(new File(model));
		WritableSheet ms = mw.createSheet("m", 0);
		ms.addCell(new Label(0, 0, "名"));
		// Column 1 of row 0 holds a cell with an integer number format, which the export copies.
		ms.addCell(new jxl.write.Number(1, 0, 0, new jxl.write.WritableCellFormat(jxl.write.NumberFormats.INTEGER)));
		mw.write();
		mw.close();

		String f = tmp.getRoot() + "/hql.xls";
		ExportTemplate t = new ExportTemplate() {
			public void setRow(DataRow row, Object obj) {
				row.add(((TAuthRole) obj).getRoleName()).add(String.valueOf(((TAuthRole) obj).getId()));
				row.setCopyrow(0);
			}
		};
		t.setRoot3path3file(f);
		t.setBaseDao(dao);
		// Every role except c, ordered by name: a, then b.
		t.setHql("from TAuthRole as r where r.roleName<>? order by r.roleName", new Object[] { "c" });
		t.setCopyfile(model);
		t.setCopycellrow(0);
		Template.DataRow head = t.new DataRow(new String[] { "头", "0" });
		head.setCopyrow(0);
		t.addStartRows(head);
		t.setMax(2);
		new JxlPort().export(t);

		// 满2行后接着的sheet在后面
		Workbook wb = Workbook.getWorkbook(new File(f));
		Sheet s = wb.getSheet(0);
		Cell[] a = s.getRow(1);
		assertEquals("a", a[0].getContents());
		assertEquals(CellType.NUMBER, s.getCell(1, 1).getType());
		// The head row at 0 and a at 1 fill the two-row sheet, so b starts sheet 1.
		assertEquals(2, s.getRows());
		assertEquals("b", wb.getSheet(1).getCell(0, 0).getContents());
		wb.close();

		// 要求新sheet的模板从新sheet的第一行开始
		t.setMax(0);
		t.setNewSheet(true, "新");
		// The same template is exported twice with max 0 and new-sheet on; the second copy's head
		// row must be at row 0 of sheet 2.
		new JxlPort().export(Arrays.asList(t, t));
		wb = Workbook.getWorkbook(new File(f));
		assertEquals("头", wb.getSheet(2).getCell(0, 0).getContents());
		wb.close();
	}
}
