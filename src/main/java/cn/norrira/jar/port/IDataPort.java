/*
 * Contract for moving data between files and the application: import through an ImportTemplate
 * returning a list, export one or many ExportTemplates, and toggle console printing.
 */
package cn.norrira.jar.port;

import cn.norrira.jar.util.MyException;

import java.util.List;

public interface IDataPort {
	/**
	 * 导入文件
	 */
	public List importer(ImportTemplate model) throws MyException;

	/**
	 * 导出文件
	 */
	public void export(ExportTemplate model) throws MyException;

	/**
	 * 批量导出数据文件
	 */
	public void export(List<ExportTemplate> list) throws MyException;

	/**
	 * 是否将执行的结果在控制台打印出来
	 */
	public void setPrint(boolean input);
}
