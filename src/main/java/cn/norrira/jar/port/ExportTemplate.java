/*
 * Abstract description of one export job, checked by validate before use. It holds the target .xls
 * or .txt path from Template and the data, either as a ready List or as an HQL string with values
 * for baseDao. It also holds optional start and end rows around the data, the sheet and column
 * titles, and cells taken from a copy file. Subclasses implement setRow to fill a DataRow from one
 * data item. The getFormat helpers build jxl cell formats on a Times font, and existTemplate finds
 * a template by id in a list.
 */
package cn.norrira.jar.port;

import cn.norrira.jar.file.FU;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * 导出的模板
 */
public abstract class ExportTemplate extends Template {

	/**
	 * Requires a non-blank path ending in ".xls" or ".txt" (the check is case-sensitive), at least
	 * one of dataList and hql, and a baseDao whenever hql is given. A failure from FU.isExist is
	 * rethrown with a message saying the export file could not be created.
	 */
	@Override
	public void validate() throws MyException {
		if (super.getRoot3path3file() == null || super.getRoot3path3file().trim().length() < 1) {
			throw new MyException("模板必须指定一个正确导出的文件全路径", null);
		}
		if (!(super.getRoot3path3file().endsWith(".xls") || super.getRoot3path3file().endsWith(".txt"))) {
			throw new MyException("导出只支持xls和txt格式", null);
		}
		if (this.dataList == null && this.hql == null) {
			throw new MyException("导出的数据列表或者hql不能都为空，请给出一个List数据，或者一个可执行的hql", null);
		}

		if (this.hql != null && this.baseDao == null) {
			throw new MyException("使用hql获取数据，必须给出正确的baseDao", null);
		}

		try {
			FU.isExist(super.getRoot3path3file(), true);
		} catch (MyException e) {
			throw new MyException("创建导出的文件失败", e);
		}

	}

	private String copyfile = null;

	/**
	 * Row numbers set through the varargs setter, kept alongside copyfile and the copied cells.
	 */
	private Integer[] copycellrow = null;

	/**
	 * Starts as an empty list and is only added to or cleared, so getCopycell never returns null.
	 */
	private List<Cell[]> copycell = new ArrayList<Cell[]>();

	private List dataList = null;

	private String hql = null;

	private Object[] hqlVals = null;

	private String id = null;

	private List<DataRow> startRows;

	private List<DataRow> endRows;

	/**
	 * Default sheet title, replaced by setSheetTitle or setNewSheet.
	 */
	private String sheetTitle = "系统数据导出";

	private String[] contentTitle;

	private boolean newSheet = false;

	private WritableCellFormat contentTitleFormat;

	public ExportTemplate() {
	}

	public ExportTemplate(String id) {
		this.id = id;
	}

	// Add a start row and build the list
	/**
	 * 添加一行开始行
	 */
	public ExportTemplate addStartRows(DataRow row) {
		// The list is created on first use, and returning this allows chaining such as
		// t.addStartRows(a).addStartRows(b), which keeps a before b.
		if (startRows == null) {
			startRows = new ArrayList<DataRow>();
		}
		startRows.add(row);
		return this;
	}

	// Add a end row and build the list
	/**
	 * 添加一行结束行
	 */
	public ExportTemplate addEndRows(DataRow row) {
		// Same lazy creation and chaining as addStartRows, for the rows placed after the data.
		if (endRows == null) {
			endRows = new ArrayList<DataRow>();
		}
		endRows.add(row);
		return this;
	}

	/**
	 * 判断是否给定的id已经存在与上下文了
	 */
	public static ExportTemplate existTemplate(List<ExportTemplate> templateList, String id) {
		// Linear search that returns the first template whose id equals the given id. A null list,
		// no match or a null id gives null, and templates without an id are skipped.
		for (int i = 0; templateList != null && i < templateList.size(); i++) {
			ExportTemplate tmp = templateList.get(i);
			if (tmp.getId() != null && tmp.getId().equals(id)) {
				return tmp;
			}
		}
		return null;
	}

	/**
	 * Subclass hook that fills the row from one element of the data.
	 */
	public abstract void setRow(DataRow dr, Object data);

	/**
	 * Bold Times font of the given size; getFormatB is the same without bold, and getFormatC adds
	 * centring in both directions.
	 */
	public WritableCellFormat getFormatA(int fontSize) {
		WritableFont font = new WritableFont(WritableFont.TIMES, fontSize, WritableFont.BOLD);
		return new WritableCellFormat(font);
	}

	public WritableCellFormat getFormatB(int fontSize) {
		WritableFont font = new WritableFont(WritableFont.TIMES, fontSize, WritableFont.NO_BOLD);
		return new WritableCellFormat(font);
	}

	public WritableCellFormat getFormatColour(int fontSize, Colour cl) {
		WritableFont font = new WritableFont(WritableFont.TIMES, fontSize, WritableFont.NO_BOLD);
		try {
			font.setColour(cl);
		} catch (WriteException e) {
		}
		return new WritableCellFormat(font);
	}

	public WritableCellFormat getFormatC(int fontSize) {
		WritableFont font = new WritableFont(WritableFont.TIMES, fontSize, WritableFont.BOLD);
		WritableCellFormat format = new WritableCellFormat(font);
		try {
			format.setAlignment(Alignment.CENTRE);
			format.setVerticalAlignment(VerticalAlignment.CENTRE);
		} catch (WriteException e) {
		}
		return format;
	}

	public String[] getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String[] contentTitle) {
		this.contentTitle = contentTitle;
	}

	/**
	 * The only way to set contentTitleFormat; the one-argument overload leaves any earlier format
	 * in place.
	 */
	public void setContentTitle(String[] contentTitle, WritableCellFormat format) {
		this.contentTitle = contentTitle;
		this.contentTitleFormat = format;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

	public List<DataRow> getEndRows() {
		return endRows;
	}

	public void setEndRows(List<DataRow> endRows) {
		this.endRows = endRows;
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	public void setHql(String hql, Object[] hqlVals) {
		this.setHql(hql);
		this.setHqlVals(hqlVals);
	}

	public Object[] getHqlVals() {
		return hqlVals;
	}

	public void setHqlVals(Object[] hqlVals) {
		this.hqlVals = hqlVals;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSheetTitle() {
		return sheetTitle;
	}

	public void setSheetTitle(String sheetTitle) {
		this.sheetTitle = sheetTitle;
	}

	public List<DataRow> getStartRows() {
		return startRows;
	}

	public void setStartRows(List<DataRow> startRows) {
		this.startRows = startRows;
	}

	public WritableCellFormat getContentTitleFormat() {
		return contentTitleFormat;
	}

	public boolean isNewSheet() {
		return newSheet;
	}

	/**
	 * Sets the flag and the sheet title together.
	 */
	public void setNewSheet(boolean newSheet, String sheetTitle) {
		this.newSheet = newSheet;
		this.sheetTitle = sheetTitle;
	}

	public String getCopyfile() {
		return copyfile;
	}

	public void setCopyfile(String copyfile) {
		this.copyfile = copyfile;
	}

	protected List<Cell[]> getCopycell() {
		return copycell;
	}

	/**
	 * Each call appends one row of cells; clearCopycell empties the list so it can be reused.
	 */
	protected void addCopycell(Cell[] copycell) {
		this.copycell.add(copycell);
	}

	public void clearCopycell() {
		this.copycell.clear();
	}

	public Integer[] getCopycellrow() {
		return copycellrow;
	}

	public void setCopycellrow(Integer... copycellrow) {
		this.copycellrow = copycellrow;
	}

}
