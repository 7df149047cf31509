/*
 * Validates import or export templates, then hands them to the per-record worker when the template
 * has a base DAO, or to the batch worker otherwise. Static helpers read an .xls file into a list
 * of String arrays and write a list of Object arrays back to .xls, both through the batch worker
 * with logging off.
 */
package cn.norrira.jar.port;

import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.List;

/**
 * excel导入、导出工具，不支持xlsx，支持xls。
 */
public class JxlPort implements IDataPort {

	/**
	 * 将指定的文件进行导入。<br/>
	 * 最后返回一个内容是从导入文件中读取的对象的List<br/>
	 * 需要其他人来对本类中的异常进行处理
	 * @param template
	 * @return
	 * @throws MyException
	 */
	@SuppressWarnings("unchecked")
	public List importer(ImportTemplate template) throws MyException{
		// validate runs before dispatch so neither worker receives an unchecked template.
		template.validate();
		if(template.getBaseDao()!=null){
			return new JxlPerOneWithBaseDao(print).importer(template);
		}else{
			return new JxlBatchWithSuperDao(print).importer(template);
		}
	}

 
	/**
	 * 导出为excel。<br/>
	 * 需要其他人来对本类中的异常进行处理
	 * @throws MyException 
	 */
	public void export(ExportTemplate template) throws MyException{
		List<ExportTemplate> templateList = new ArrayList<ExportTemplate>();
		templateList.add(template);
		export(templateList);
	}
 

	/**
	 * 导出为excel。<br/>
	 * 需要其他人来对本类中的异常进行处理
	 * @throws MyException 
	 */
	public void export(List<ExportTemplate> templateList) throws MyException{
		// Every template is validated, but only the first decides which worker exports the whole
		// list.
		for(int num=0;templateList!=null&&num<templateList.size();num++){
			templateList.get(num).validate();
		}
		ExportTemplate firstTemplate = templateList.get(0);
		if (firstTemplate.getBaseDao() != null) {
			new JxlPerOneWithBaseDao(print).export(templateList);
		} else {
			new JxlBatchWithSuperDao(print).export(templateList);
		}
	}
	

	/**
	 * Each row becomes a String array of its cell contents, because the anonymous template returns
	 * the column list converted to an array.
	 */
	public static List readXls(String file) throws MyException{
		ImportTemplate template=new ImportTemplate(){
			private static final long serialVersionUID = 1L;
			@Override
			public Object setObject(DataRow row, Object myNull) throws MyException {
				return AU.toArray(row.getColList(), String.class);
			}
		};
		
		template.setRoot3path3file(file);
		
		return new JxlBatchWithSuperDao(false).importer(template);
		
	}
	
	
	/**
	 * Each Object array becomes one row's cells, since setRow adds the array's elements to the row
	 * in order.
	 */
	public static void wirteXls(String file,List<Object[]> list) throws MyException {
		ExportTemplate et=new ExportTemplate(){
			private static final long serialVersionUID = 1L;

			@Override
			public void setRow(cn.norrira.jar.port.Template.DataRow row,
					Object obj) {
				row.addAlll(AU.toList((Object[])obj));
			}
			
		};
		et.setRoot3path3file(file);
		et.setDataList(list);
		new JxlBatchWithSuperDao(false).export(et);
	}
	
	/**
	 * Copies one .xls file to another by chaining readXls into wirteXls.
	 */
	public static void main(String[] args) {
 		try {
			wirteXls("c:/b.xls", readXls("c:/a.xls"));
		} catch (MyException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The flag is passed to every worker created by the instance methods; the static helpers
	 * always pass false.
	 */
	private boolean print=false;
	public void setPrint(boolean print) {
		this.print = print;
	}
}
