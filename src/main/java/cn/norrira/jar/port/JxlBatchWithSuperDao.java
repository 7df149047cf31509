/*
 * Reads spreadsheet rows into objects and writes objects out to spreadsheets through the jxl
 * library, with Template subclasses doing the conversion in both directions. The import path opens
 * the file named by an ImportTemplate and walks the chosen sheets from the template's start row.
 * It turns each row into a DataRow and asks the template for an object, then closes the workbook
 * and, if the template carries a superDao, saves the collected objects. The export path takes a
 * list of ExportTemplates whose first entry decides the target file and whether a source workbook
 * is copied for its formats. It writes each template's start rows, title row, data rows and end
 * rows through one row pointer shared by all templates. Progress messages are logged only when the
 * print flag is on.
 */
package cn.norrira.jar.port;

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
 * Its only state is the logger and the print flag, so each import or export call keeps its own
 * workbook and row counters.
 */
class JxlBatchWithSuperDao implements Serializable{
	
	private static final long serialVersionUID = 3001038197198739148L;

	public JxlBatchWithSuperDao(boolean print){
		this.print=print;
	}
	
	private Log log=LogFactory.getLog(getClass());
	/**
	 * Set by the constructor or setPrint and read only by print().
	 */
	private boolean print; //是否打印信息
	
	/**
	 * 导入，可以处理多个sheet。每一行交给模版转换成对象，有公用的dao时把结果插入数据库。
	 * @param template
	 * @return
	 * @throws MyException
	 */
	public List importer(ImportTemplate template) throws MyException{
		// Validation runs before the file is opened, so a template that fails it never touches the
		// file.
		template.validate();
		List list=new ArrayList(); //保存结果
		Workbook wkb=null;
		Sheet sht=null;
		try {
			wkb=Workbook.getWorkbook(new File(template.getRoot3path3file()));
			print("打开文件："+template.getRoot3path3file());
			int num,row,col,rows,cols;
			int rowPoint=0;
			// A null index array means every sheet: for a workbook with 3 sheets it becomes {0, 1,
			// 2}.
			Integer[] indexs=template.getIndexArray(); //要读取到sheet
			if(indexs==null){
				indexs=new Integer[wkb.getSheets().length];
				for(int i=0;i<indexs.length;i++){
					indexs[i]=i;
				}
			}
			print("即将读取的页有："+AU.toString(indexs));
			for(num=0;num<indexs.length;num++){
				print("读取第几页："+num);
				// If getSheet fails for a listed index, that sheet is skipped rather than ending
				// the import; num is the position in indexs, not the sheet number.
				try {
					sht=wkb.getSheet(indexs[num]);					
				} catch (Exception e) {
					print("读取的第几页失败："+num);
					continue;
				}					
				rows=sht.getRows();
				cols=sht.getColumns();
				print("本页的行和列数量分别是："+rows+","+cols);
				print("从第几行开始读取："+template.getStart());
				// The same start row applies to every sheet read.
				for(row=template.getStart();row<rows;row++){ //设定从第几行开始
					Template.DataRow aRow=template.new DataRow();
					// Each DataRow gets one entry per column, up to the sheet's column count.
					for(col=0;col<cols;col++){ //列
						Cell c=sht.getCell(col, row);
						String content=c.getContents();
						aRow.add(content);
					}
					try {						
						// A null result drops the row without recording an error.
						Object pojo=template.setObject(aRow,null);
						if(pojo!=null){
							list.add(pojo);
						}
					} catch (RuntimeException e) { //格式不能导入，跳过
						log.error("导出的异常行"+e.getMessage());
						if(template.isErrorInputAllowed())
							template.addErrorInput(row);
						else
							throw new MyException("被导入的文件中存在不正确的行",e);
					}
				}
			}			
		} catch (IOException e) {
			throw new MyException("xls导入操作打开文件出现IOException",e);
		} catch (BiffException e) {
			throw new MyException("xls导入操作打开文件出现BiffException",e);
		} finally {
			// The workbook is closed before any database work, and also when reading fails.
			if(wkb!=null)
				wkb.close();
		}
		try {
			// Saving happens only when a dao is present and at least one object was built; the
			// rows that failed to save are stored on the template.
			if(template.getSuperDao()!=null && list.size()>0){ //有公用的dao，并且有数据
				List error=template.getSuperDao().mySaveSome(list,template.isErrorInsertAllowed()); //把数据插入到数据库
				template.setErrorInsert(error);
			}
			// The list is returned even if some inserts failed, so callers must check the
			// template's error records.
			return list;
		} catch (MyException e) {
			throw new MyException("执行导入数据库的过程出现错误",e);
		}
	}
	
	
	
	
	/**
	 * 导出一个sheet，具体的对象转换具体的模版类来实现。
	 * 如果模板中的对象超过了设定的最大数量，那么在几个sheet中排列
	 * @param template
	 * @throws MyException
	 */
	public void export(ExportTemplate template) throws MyException{
		List<ExportTemplate> templateList=new ArrayList<ExportTemplate>();
		// Wraps one template in a list so that single and multi-template exports share one code
		// path.
		templateList.add(template);
		export(templateList);
	}
	
	/**
	 * 导出具有多个sheet的，每page拥有一个会动态调整的row指针。
	 * @param templateList
	 * @throws MyException
	 */
	public void export(List<ExportTemplate> templateList) throws MyException{
		WritableWorkbook wkb=null;
		int sheetIndex=0;
		// Only the first template sets the output file, copy mode, copied rows and starting row;
		// later templates supply only content.
		ExportTemplate firstTemplate=templateList.get(0); //第一个exportTemplate的实例作为基础来进行渲染
		try {
			print("即将导出的文件为："+firstTemplate.getRoot3path3file());
			String file=firstTemplate.getRoot3path3file();
			print("导出到文件："+file);
			print("是否采用拷贝模式："+firstTemplate.getCopyfile());
			WritableSheet sheet;
			if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){ //采用拷贝模式
				// The source workbook can be closed once createWorkbook has built the writable
				// copy, and output then goes to sheet 0 of that copy.
				Workbook copy=Workbook.getWorkbook(new File(firstTemplate.getCopyfile()));
				wkb=Workbook.createWorkbook(new File(file), copy);
				copy.close();
				print("设置了拷贝模板excel的方式，需要使用模板生成新的文件："+file);
				print("拷贝的行："+AU.toString(firstTemplate.getCopycellrow()));
				sheet=wkb.getSheet(0);
				Integer[] crows=firstTemplate.getCopycellrow();
				// The cells of each listed row are stored on the first template;
				// DataRow.getCopyrow values are later used as indexes into that stored collection.
				for(int i=0;crows!=null && i<crows.length;i++){ //读取拷贝行
					firstTemplate.addCopycell(sheet.getRow(crows[i]));
				}
			} else {
				print("采用非拷贝模板excel的方式");
				wkb=Workbook.createWorkbook(new File(file)); //直接生成文件内容
				// Without a copy source a single sheet titled by the first template is created at
				// index 0.
				sheet=wkb.createSheet(firstTemplate.getSheetTitle(),sheetIndex);
				print("简单创建新的excel："+file);
			}
			// Overflow sheets get numbered suffixes starting at 2, so a title T yields T2, T3 and
			// so on.
			int tmpSheetName=2; //sheet名字用于记数
			
			// The pointer is shared across templates, so a template without newSheet continues
			// directly below the previous template's output.
			int rowPoint=firstTemplate.getStart(); //记住要填充的行
			for(int num=0;templateList!=null&&num<templateList.size();num++){
				print("处理下一个tempalte，第几个："+num);
				ExportTemplate template=templateList.get(num);
				// newSheet is ignored for the first template because a sheet already exists.
				if(template.isNewSheet()&&num!=0){ //第一个不需要
					print("要求创建新的sheet存放下一个template--"+template.getSheetTitle());
					sheet=wkb.createSheet(template.getSheetTitle(),++sheetIndex);
					rowPoint=0;
				}
				List<Template.DataRow> rows=template.getStartRows(); //开始行的读取
				print("开始行数量："+(rows==null?0:rows.size()));
				for(int i=0;rows!=null&&i<rows.size();i++){
					Template.DataRow row=rows.get(i);	
					List<String> cols=row.getColList();
					for(int j=0;j<cols.size();j++){
						CellFormat wcf=row.getFormats().get(j);  //style
						// In copy mode the format of the copied cell at the row's copyrow and
						// column j replaces the row's own format.
						if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){ //设置了拷贝模板excel的方式：使用拷贝行的格式
							Integer r=row.getCopyrow();
							Cell[] cl=firstTemplate.getCopycell().get(r);
							wcf=cl[j].getCellFormat();
						} 
						Label label=null;
						if(wcf==null){
							label=new Label(j, rowPoint, cols.get(j)); //直接定位for excel
						} else {
							label=new Label(j, rowPoint, cols.get(j),wcf); //直接定位for excel
						}
						sheet.addCell(label);
					}
					rowPoint++;	
				}
				String[] titles=template.getContentTitle();
				print("标题列列数为："+(titles==null?0:titles.length));
				// All titles go on one row, and the pointer advances only when at least one title
				// exists.
				if(titles!=null && titles.length>0){ //设置了标题的文字
					for(int i=0;i<titles.length;i++){
						Label label=new Label(i, rowPoint, titles[i]);
						if(template.getContentTitleFormat()!=null){
							label.setCellFormat(template.getContentTitleFormat());
						}
						sheet.addCell(label);
					}
					rowPoint++;
				}
				// One DataRow is reused for the whole data list and cleared before each object, so
				// setRow must fill it fresh each time.
				Template.DataRow aRow=template.new DataRow();//row 可以复用注意
				List list=template.getDataList(); //javabean list
				for(int i=0;list!=null&&i<list.size();i++){
					if(i%20==0) print("输出(每20)："+i+"/"+list.size());
					try {
						aRow.clear();//复用同一个行对象
						template.setRow(aRow, list.get(i));
						// Rows marked clear are skipped without moving the pointer or counting
						// toward max.
						if(aRow.isClear()){ //clear的行不导出
							print("第几列为clear，不被导出："+num);
							continue; 
						}
						List<String> cols=aRow.getColList();
						for(int j=0;j<cols.size();j++){
							// A null column leaves its cell empty but does not shift later
							// columns.
							if(cols.get(j)==null) continue; //null的单元格跳过
							if(aRow.isBlank()){
								Label label=new Label(j, rowPoint,""); //空行 直接定位for excel
								sheet.addCell(label);
							} else {
								if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){ //设置了拷贝模板excel的方式：使用拷贝行的格式
									// ext records the outcome: -1 means the copied cell is not
									// numeric, 0 means a number was written, and -99 means parsing
									// failed; any negative value falls back to a label.
									int ext=-1;
									Integer r=aRow.getCopyrow();
									Cell cl=null;
									// A copyrow outside the stored rows leaves cl null, so the
									// value is written as an unformatted label.
									if(r>=0 && r<firstTemplate.getCopycell().size())
										cl=firstTemplate.getCopycell().get(r)[j];
									// A value becomes a number only if the copied cell is a
									// number: "10.1" is written as 10.1, while "abc" fails to
									// parse and is written as text.
									if(cl instanceof jxl.write.Number){ //如果是数字
										double val=0.0;
										try { //int->double
											 val=Double.parseDouble(cols.get(j));
											jxl.write.Number number=new jxl.write.Number(j,rowPoint, val); //直接定位for excel
											if(cl!=null)number.setCellFormat(cl.getCellFormat());
											sheet.addCell(number);
											ext=0;
										} catch (Exception e) {
											ext=-99;
										}
									} 
									if (ext<0) { //抛出异常或者不是数字
										Label label=new Label(j, rowPoint, cols.get(j)); //直接定位for excel
										if(cl!=null) label.setCellFormat(cl.getCellFormat());
										sheet.addCell(label);
									}
								} else { //正常导出
									WritableCellFormat wcf=aRow.getFormats().get(j);
									// A column counts as numeric when CU.isExist finds j in the
									// row's number columns; it is still written as text if parsing
									// fails.
									int ext=CU.isExist(aRow.getNumberCol(), j, null)>=0?1: -1; //是不是number，是正数即为number
									if(ext>=0){ //number
										double val=0.0;
										try { //int->double
											 val=Double.parseDouble(cols.get(j));
											jxl.write.Number number;
											if(wcf==null)
												number=new jxl.write.Number(j,rowPoint, val); //直接定位for excel
											else 
												number=new jxl.write.Number(j,rowPoint, val,wcf); //直接定位for excel
											sheet.addCell(number);
										} catch (Exception e) {
											ext=-99;
										}
									}
									if(ext<0) {  //字符串
										Label label;
										if(wcf==null)
											label=new Label(j, rowPoint, cols.get(j));
										else
											label=new Label(j, rowPoint, cols.get(j),wcf); //直接定位for excel
										sheet.addCell(label);
									}
								} //end 设置了拷贝模板
							} //end 判定空行
						}
						rowPoint++; //行指针
						// Because rowPoint starts at 0 on each new sheet, the test fires after max
						// rows per sheet; with max 100 and start 2, the first sheet rolls over
						// when rowPoint reaches 100.
						if(template.getMax()>0&&rowPoint%template.getMax()==0){ //超过了设定的最大数量						
							print("超出了设定的最大数量，创建一个新的sheet("+template.getSheetTitle()+")");
							sheet=wkb.createSheet(template.getSheetTitle()+(tmpSheetName++),++sheetIndex);
							rowPoint=0; //行从0计算
						}
					} catch (RuntimeException e) { //格式不能导出，跳过错误行
						if(template.isErrorInputAllowed())
							template.addErrorInput(i);
						else
							throw new MyException("被导入的文件中存在不正确的行",e);
					}
					// Also logs right after a rollover, since rowPoint is reset to 0 there.
					if(rowPoint%10000==0) log.info("已经导出对象："+(template.getMax()*(sheetIndex-1)+rowPoint));
				}
				// End rows are written after the data on whichever sheet is current, using the
				// same format rules as start rows.
				rows=template.getEndRows(); //结束行的读取
				print("结束行行数为："+(rows==null?0:rows.size()));
				for(int i=0;rows!=null&&i<rows.size();i++){
					Template.DataRow row=rows.get(i);	
					List<String> cols=row.getColList();
					for(int j=0;j<cols.size();j++){
						CellFormat wcf=row.getFormats().get(j);  //style
						if(StringUtils.isNotBlank(firstTemplate.getCopyfile())){ //设置了拷贝模板excel的方式：使用拷贝行的格式
							Integer r=row.getCopyrow();
							Cell[] cl=firstTemplate.getCopycell().get(r);
							wcf=cl[j].getCellFormat();
						} 
						Label label=null;
						if(wcf==null){
							label=new Label(j, rowPoint, cols.get(j)); //直接定位for excel
						} else {
							label=new Label(j, rowPoint, cols.get(j),wcf); //直接定位for excel
						}
						sheet.addCell(label);
					}
					rowPoint++;	
				}
			}			
			// Nothing is written unless every template finishes; any exception skips write.
			wkb.write();
		} catch (IOException e) {
			throw new MyException("xls导出操作过程中出现IOException",e);
		} catch (RowsExceededException e) {
			throw new MyException("xls导出操作过程中出现RowsExceededException",e);
		} catch (WriteException e) {
			throw new MyException("xls导出操作过程中出现WriteException",e);
		} catch (Exception e){
			throw new MyException("导出数据时候出现错误，请联系管理员",e);
		} finally {
			// Close failures are swallowed so that an exception already thrown is the one the
			// caller sees.
			try {
				if(wkb!=null){
					wkb.close();
					print("关闭了workbook");
				}
			} catch (WriteException e) {

			} catch (IOException e) {

			}
		}
	}
	
	
	
	/**
	 * Demo that exports one four-column row with a formatted title row, treating columns 0 to 2 as
	 * numbers and column 3 as text.
	 */
	public static void main(String[] args) {
		ExportTemplate expTemplate=new  ExportTemplate() {
			private static final long serialVersionUID = 1L;
			public void setRow(DataRow row, Object obj) {
                // The number columns are set on every row because the shared DataRow is cleared
                // before each setRow call.
                row.setNumberCol(new Integer[]{0,1,2});
            	String[] values=(String[])obj;
                row.add(values[0]);
                row.add(values[1]);
                row.add(values[2]);
                row.add(values[3]);
                row.setFormat(this.getFormatC(22));
            }
        } ;
        expTemplate.setRoot3path3file("f:/test.xls");
    	expTemplate.setContentTitle(new String[]{"a","b","c","d"}, expTemplate.getFormatA(10));
    	List all=new ArrayList();
    	all.add(new String[]{"10","10.1","10.11","10.12"});
    	expTemplate.setDataList(all);
    	try {
			IDataPort port=new JxlPort();
			port.export(expTemplate);
		} catch (MyException e) {
			// Prints the wrapped cause rather than the wrapper.
			e.getException().printStackTrace();
		}

	}


	public void setPrint(boolean print) {
		this.print = print;
	}
	
	/**
	 * Every progress message passes through here, so turning print off silences them while error
	 * and 10000-row logs still appear.
	 */
	private void print(String message){
		if(print)
			log.info(message);
	}
	
}
