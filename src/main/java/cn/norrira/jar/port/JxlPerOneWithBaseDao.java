/*
 * Reads .xls sheets with jxl row by row, turns each row into an object through the import template
 * and saves or updates it one record at a time through the template's DAO; it also writes one or
 * more export templates into a single .xls workbook, either a fresh one or one copied from a model
 * workbook whose chosen rows supply cell types and formats. Both paths take one connection object
 * from the DAO, pass it to every DAO call, and close the workbook and the DAO in finally blocks.
 * Per-row outcomes are counted and recorded on the template itself, so callers read success, error
 * and skip counts from it after the call.
 */
package cn.norrira.jar.port;

import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * xls导入导出核心类。用jxl.jar来读取和写入。每次处理一条记录。
 * <br/>需要其他人来对本类中的异常进行处理
 */
class JxlPerOneWithBaseDao implements Serializable {
	private static final long serialVersionUID = 3370446477409931576L;
	/**
	 * The flag decides whether progress messages go to log.info; it is false unless set here or
	 * through setPrint.
	 */
	public JxlPerOneWithBaseDao(boolean print){
		this.print=print;
	}
	private Log log = LogFactory.getLog(getClass());
	private boolean print;

	/**
	 * 从模板中读取数据，并保存到数据库里面，返回的List中有每次setObject里面加入的对象<br/>
	 * @param template
	 * @return
	 * @throws MyException
	 */
	@SuppressWarnings("unchecked")
	public List importer(ImportTemplate template) throws MyException {
		List result = new ArrayList();

		IBaseDao dao = template.getBaseDao();
		Workbook wkb = null;
		Sheet sht = null;
		try {
			// One connection object is fetched before the file is opened and is handed to every
			// setObject, myUpdate and mySave call for the whole import.
			Object myNull = dao.myGetHibernateTemplateOrSessionOrConnetion();
			wkb = Workbook.getWorkbook(new File(template.getRoot3path3file()));
			print("打开文件："+template.getRoot3path3file());

			int rowPoint = 0;
			// A null index array means every sheet in workbook order, for example a workbook with
			// 3 sheets gives {0, 1, 2}.
			Integer[] indexs = template.getIndexArray();
			if (indexs == null) {
				indexs = new Integer[wkb.getSheets().length];
				for (int i = 0; i < indexs.length; i++) {
					indexs[i] = i;
				}
			}
			print("即将读取的页有："+AU.toString(indexs));
			int success = 0;
			for (int num = 0; num < indexs.length; num++) {
				print("读取第几页："+num);
				try {
					// A sheet that cannot be fetched is logged and skipped, and the import goes on
					// with the next index.
					sht = wkb.getSheet(indexs[num]);
				} catch (Exception e) {
					print("读取的第几页失败："+num);
					continue;
				}
				int rows = sht.getRows();
				int cols = sht.getColumns();
				print("本页的行和列数量分别是："+rows+","+cols);
				

				print("从第几行开始读取："+template.getStart());
				// Rows before getStart are skipped on every sheet, so a start of 1 skips row 0 of
				// each sheet.
				for (int row = template.getStart(); row < rows; row++) {
					Template.DataRow aRow = template.new DataRow();

					// Every column up to the sheet's column count is read, empty cells included,
					// so all DataRows from one sheet have the same length.
					for (int col = 0; col < cols; col++) {
						Cell c = sht.getCell(col, row);
						String content = c.getContents();
						aRow.add(content);
					}
					try {
						// A null result is counted in nullNumber, a row marked clear is counted in
						// specialNumber, and only the rest are persisted and returned.
						Object pojo = template.setObject(aRow, myNull);
						//pojo==null，表示异常行了
						if(pojo==null){
							template.setNullNumber(template.getNullNumber()+1);
						}else if(aRow.isClear()){
							template.setSpecialNumber(template.getSpecialNumber()+1);
						}else{
							// setObject decides through the row's update flag whether the object
							// goes to myUpdate or mySave.
							if(aRow.isUpdate()){
								dao.myUpdate(myNull, pojo);
							}else{
								dao.mySave(myNull, pojo);
							}
							result.add(pojo);
							success++;
						}
					} catch (RuntimeException e) {
						//出现异常，记录该行后继续
						log.error("导出的异常行"+e.getMessage());
						// The recorded row is rowPoint+1+start; rowPoint counts processed rows
						// across all sheets and is not reset per sheet, so with start 1 the first
						// data row is recorded as 2.
						if(!template.isErrorInputAllowed()){
							throw new MyException("被导入的文件中存在不正确的行", e);
						}else{
							template.addErrorInput(rowPoint+1+template.getStart());
						}
					}catch(MyException e){
						//保存或更新出现异常
						log.error("mye导出的异常行"+e.getMessage());
						// A MyException raised by setObject or by the DAO is handled by the
						// separate errorInsertAllowed flag and error list.
						if(!template.isErrorInsertAllowed()){
							throw new MyException("导出中出现错误行", e);
						}else{
							template.addErrorInsert(rowPoint+1+template.getStart());
						}
					}
					// The counter advances for failed and skipped rows too, so it counts rows
					// processed, not rows saved.
					rowPoint++;
					if(rowPoint%10000==0){
						print("已经导入："+rowPoint);
					}

					//向session中加入导入进度信息
					if(template.getReq()!=null&&StringUtils.isNotBlank(template.getNameinreq())){
						// The same row number formula is stored in the HTTP session after each row
						// so another request can poll import progress.
						template.getReq().getSession().setAttribute(template.getNameinreq(), rowPoint+1+template.getStart());
					}
				}
			}
			template.setSuccess(success);
			// The error total is the sum of both recorded lists, so it includes only rows whose
			// errors were allowed.
			template.setError(template.getErrorInput().size()+template.getErrorInsert().size());
			return result;
		} catch (IOException e) {
			throw new MyException("xls导入操作打开文件出现IOException" , e);
		} catch (BiffException e) {
			throw new MyException("xls导入操作打开文件出现BiffException" , e);
		}finally{
			// Closing here runs on success and on every exception, so the file handle and DAO are
			// released even when a row aborts the import.
			if (wkb != null) {
				wkb.close();
				wkb = null;
			}
			if(dao!=null){
				dao.myClose();
			}
		}
	}


	/**
	 * 导出为excel。<br/>
	 * 需要其他人来对本类中的异常进行处理
	 * @throws MyException 
	 */
	public void export(ExportTemplate template) throws MyException {
		List<ExportTemplate> templateList = new ArrayList<ExportTemplate>();
		templateList.add(template);
		export(templateList);
	}

	/**
	 * 导出为excel。<br/>
	 * 需要其他人来对本类中的异常进行处理
	 */
	@SuppressWarnings("unchecked")
	public void export(List<ExportTemplate> templateList) throws MyException {
		WritableWorkbook wkb = null;
		int sheetIndex = 0;
		// The first template alone supplies the DAO, the output file and the copy mode; the list
		// must hold at least one element or get(0) throws.
		ExportTemplate firstTemplate=templateList.get(0);
		IBaseDao dao = firstTemplate.getBaseDao();
		print("第一个template："+firstTemplate);
		print("第一个template的dao："+dao);
		print("templateList.size="+templateList.size());

		try {
			print("即将导出的文件为："+firstTemplate.getRoot3path3file());

			String file = firstTemplate.getRoot3path3file();
			print("导出到文件："+file);
			print("是否采用拷贝模式："+firstTemplate.getCopyfile());
			WritableSheet sheet;
			// In copy mode the new file is built from the model workbook and writing starts on its
			// first sheet instead of a new one.
			if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){
				Workbook copy = Workbook.getWorkbook(new File(firstTemplate.getCopyfile()));
				wkb = Workbook.createWorkbook(new File(file), copy);
				copy.close();
				print("设置了拷贝模板excel的方式，需要使用模板生成新的文件："+file);
				print("拷贝的行："+AU.toString(firstTemplate.getCopycellrow()));
				sheet = wkb.getSheet(0);
				// 将copy的excel中指定行的cell集合，存到template中（newsheet的情况，可能存在行格式的各自不同）
				if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){
					// Each listed model row is captured as a Cell array; start, data and end rows
					// later look their model row up by their copyrow value and take the format of
					// the cell at the same column.
					Integer []crows=firstTemplate.getCopycellrow();
					for(int i=0;crows!=null&&i< crows.length;i++){
						firstTemplate.addCopycell(sheet.getRow(crows[i]));
					}
				}
			}else{
				print("采用非拷贝模板excel的方式");
				wkb = Workbook.createWorkbook(new File(file));
				sheet = wkb.createSheet(firstTemplate.getSheetTitle(), sheetIndex);
				print("简单创建新的excel："+file);
			}
			Label label = null;
			jxl.write.Number number=null;

			// Overflow sheets are named with the title plus a counter from 2, for example "Data2",
			// then "Data3".
			int tmpSheetName=2;
			int rowPoint=0;
			for(int num=0;templateList!=null&&num<templateList.size();num++){
				print("处理下一个tempalte，第几个："+num);
				ExportTemplate template = templateList.get(num);
				// Without isNewSheet a template is appended below the previous template's rows on
				// the same sheet.
				if(template.isNewSheet()){
					print("要求创建新的sheet存放下一个template--"+template.getSheetTitle());
					sheet = wkb.createSheet(template.getSheetTitle(), ++sheetIndex);
					rowPoint=0;
				}
				//1执行查询list方法
				dao.myListNull(dao.myGetHibernateTemplateOrSessionOrConnetion(),template.getHql(), template.getHqlVals());

				//2 开始行
				List<Template.DataRow> rows = template.getStartRows();
				print("开始行数量为："+(rows==null?0:rows.size()));
				for (int i = 0; rows != null && i < rows.size(); i++) {//行数
					Template.DataRow row = rows.get(i);
					List<String> cols = row.getColList();
					for(int j=0;j<cols.size();j++){//列数

						// A column's own format is used unless copy mode replaces it with the
						// model cell's format; a null format writes a plain label.
						CellFormat wcf = row.getFormats().get(j);
						if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){
							Integer r=row.getCopyrow();
							Cell[] cs=firstTemplate.getCopycell().get(r);
							Cell cl=cs[j];
							wcf=cl.getCellFormat();
						}
						//没格式就没格式
						if (wcf==null) {
							label = new Label(j, rowPoint, cols.get(j));
						}else{
							label = new Label(j, rowPoint, cols.get(j),wcf);
						}
						sheet.addCell(label);
					}
					rowPoint++;
				}

				//3 存放表头title信息
				String[] titles=template.getContentTitle();
				print("标题列列数为："+(titles==null?0:titles.length));
				// The title row is written once per template, after the start rows and before the
				// data.
				if(titles!=null&&titles.length>0){
					for(int i=0;i<titles.length;i++){
						label = new Label(i, rowPoint, titles[i]);
						if(template.getContentTitleFormat()!=null){
							label.setCellFormat(template.getContentTitleFormat());
						}
						sheet.addCell(label);
					}
					rowPoint++;
				}

				//4 数据内容
				Object next = dao.myListNext();
				// One DataRow is reused for every record and cleared before setRow fills it.
				Template.DataRow aRow = template.new DataRow();
				while (next != null) {
					try {
						aRow.clear();
						template.setRow(aRow, next);

						if(aRow.isClear()){
							print("第几列为clear，不被导出："+num);
						}else{
							List<String> cols = aRow.getColList();
							for (int j = 0; j < cols.size(); j++) {
								// 拷贝模式：按模板单元格的类型和格式写入
								if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){
									int ext=-1;
									Integer r=aRow.getCopyrow();
									Cell[] cs=firstTemplate.getCopycell().get(r);
									Cell cl=cs[j];
									// A model cell of numeric type makes the value a number cell;
									// if parsing fails, ext becomes -99 and the value is written
									// as a text label with the same format.
									if(cl instanceof jxl.write.Number){
										double val = 0;
										try {
											val = Double.parseDouble(cols.get(j));
											number = new jxl.write.Number(j, rowPoint, val);
											number.setCellFormat(cl.getCellFormat());
											sheet.addCell(number);
											ext=0;
										} catch (Exception e) {
											//如果无法转换成数值型的
											ext=-99;
										}
									}
									if(ext<0){
										label = new Label(j, rowPoint, cols.get(j));
										label.setCellFormat(cl.getCellFormat());
										sheet.addCell(label);
									}
								}else{
									WritableCellFormat wcf=aRow.getFormats().get(j);
									// 在数值列中的，按数值类型写入
									int ext = CU.isExist(aRow.getNumberCol(), j, null);
									if (ext >= 0) {
										// 数值类型
										double val = 0;
										try {
											val = Double.parseDouble(cols.get(j));
											if(wcf==null){
												number = new jxl.write.Number(j, rowPoint, val);
											}else{
												number = new jxl.write.Number(j, rowPoint, val, wcf);
											}
											sheet.addCell(number);
										} catch (Exception e) {
											//如果无法转换成数值型的
											ext=-99;
										}
									} 
									// 文字类型（数值转换失败了，也用文字型来代替）
									if (ext<0) {
										if(wcf==null){
											label = new Label(j, rowPoint, cols.get(j));
										}else{
											label = new Label(j, rowPoint, cols.get(j),wcf);
										}
										sheet.addCell(label);
									}
								}
							}
							rowPoint++;
							// rowPoint restarts at 0 on each new sheet and counts start and title
							// rows too, so with max 60000 a new sheet is opened once a sheet holds
							// 60000 rows.
							if(template.getMax()>0&&rowPoint%template.getMax()==0){
								print("本页的导出超过了最大的数量："+template.getMax()+"，重新创建sheet");
								sheet = wkb.createSheet(template.getSheetTitle()+(tmpSheetName++), (++sheetIndex));
								rowPoint=0;
							}
						}
					} catch (RuntimeException e) {
						if(!template.isErrorInputAllowed()){
							throw new MyException("被导入的文件中存在不正确的行", e);
						}else{
							// The recorded position is the sheet-relative, zero-based row where
							// the failing record would have gone.
							template.addErrorInput(rowPoint);
						}
					}
					next = dao.myListNext();
					
					if(rowPoint%10000==0){
						// The total is estimated as max times (sheetIndex-1) plus the current row.
						print(this+"已经导出对象："+(template.getMax()*(sheetIndex-1)+rowPoint));
					}
				}

				//5结束行，和开始行处理一样
				rows = template.getEndRows();
				// End rows are written after the data with the same format rules as start rows.
				print("结束行行数为："+(rows==null?0:rows.size()));
				for (int i = 0; rows != null && i < rows.size(); i++) {//行数
					Template.DataRow row = rows.get(i);
					List<String> cols = row.getColList();
					for(int j=0;j<cols.size();j++){//列数

						CellFormat wcf = row.getFormats().get(j);
						if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){
							Integer r=row.getCopyrow();
							Cell[] cs=firstTemplate.getCopycell().get(r);
							Cell cl=cs[j];
							wcf=cl.getCellFormat();
						}
						//没格式就没有格式
						if (wcf==null) {
							label = new Label(j, rowPoint, cols.get(j));
						}else{
							label = new Label(j, rowPoint, cols.get(j),wcf);
						}
						sheet.addCell(label);
					}
					rowPoint++;
				}
			}
			print("总共导出对象："+(firstTemplate.getMax()*(sheetIndex-1)+rowPoint));
			// Nothing reaches the file until write; closing sets wkb to null so the finally block
			// does not close it twice.
			wkb.write();
			// closed here, so that a failed close is reported like a failed write
			wkb.close();
			wkb = null;
		} catch (IOException e) {
			throw new MyException("xls导出操作过程中出现IOException" , e);
		} catch (RowsExceededException e) {
			throw new MyException("xls导出操作过程中出现RowsExceededException" , e);
		} catch (WriteException e) {
			throw new MyException("xls导出操作过程中出现WriteException" , e);
		} catch (Exception e) {
			throw new MyException("导出数据时候出现错误，请联系管理员", e);
		}finally{
			// On any failure the workbook is still non-null and is closed here; close errors are
			// ignored so the original MyException is what the caller sees.
			try{
				if (wkb != null) {
					wkb.close();
					wkb = null;
					print("关闭了workbook");
				}
				if(dao!=null){
					dao.myClose();
				}
			}catch(WriteException e){
				
			}catch(IOException e){
				
			}
		}
	}

	

	public void setPrint(boolean print) {
		this.print = print;
	}
	/**
	 * Messages are built by callers even when printing is off; only the logging is skipped.
	 */
	private void print(String str){
		if(print){
			log.info(str);
		}
	}


}
