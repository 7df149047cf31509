/*
 * Abstract base for a spreadsheet import or export template. It holds the DAO references, the
 * outcome counters, the row limit and the first data row. It also keeps lists of row indexes that
 * failed on input or on insert, each with a flag saying whether such failures are allowed.
 * Subclasses implement validate to reject a bad setup first. DataRow holds one row as string
 * columns with per-column jxl cell formats, optional number-column indexes and a copy-row index,
 * and it can be marked as an update.
 */
package cn.norrira.jar.port;

import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.dao.ISuperDao;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.write.WritableCellFormat;

import org.apache.commons.lang.StringUtils;

public abstract class Template implements Serializable{

	protected ISuperDao superDao;
	//默认的baseDao
	protected IBaseDao baseDao;
	
	protected int success;//处理结果
	protected int nullNumber=0;
	protected int specialNumber=0;
	protected int error;
	
	private int max=65530;
	//在excel文件中数据从哪一行开始
	private int start = 0;
	/**
	 * Input errors are allowed by default; insert errors are not.
	 */
	private boolean errorInputAllowed =true;
	private List<Integer> errorInput = new ArrayList<Integer>();
	private boolean errorInsertAllowed =false;
	private List<Integer> errorInsert = new ArrayList<Integer>();
	
	/**
	 * Recreates the list because setErrorInput may have stored null; duplicate indexes are kept.
	 */
	public void addErrorInput(Integer i){
		if(errorInput==null){
			errorInput = new ArrayList<Integer>();
		}
		errorInput.add(i);
	}
	public void addErrorInsert(Integer i){
		if(errorInsert==null){
			errorInsert = new ArrayList<Integer>();
		}
		errorInsert.add(i);
	}

	
	public IBaseDao getBaseDao() {
		return baseDao;
	}

	public void setBaseDao(IBaseDao baseDao) {
		this.baseDao = baseDao;
	}

	public List<Integer> getErrorInput() {
		return errorInput;
	}

	public void setErrorInput(List<Integer> errorInput) {
		this.errorInput = errorInput;
	}

	public boolean isErrorInputAllowed() {
		return errorInputAllowed;
	}

	public void setErrorInputAllowed(boolean errorInputAllowed) {
		this.errorInputAllowed = errorInputAllowed;
	}

	public List<Integer> getErrorInsert() {
		return errorInsert;
	}

	public void setErrorInsert(List<Integer> errorInsert) {
		this.errorInsert = errorInsert;
	}

	public boolean isErrorInsertAllowed() {
		return errorInsertAllowed;
	}

	public void setErrorInsertAllowed(boolean errorInsertAllowed) {
		this.errorInsertAllowed = errorInsertAllowed;
	}

	public int getMax() {
		return max ;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public ISuperDao getSuperDao() {
		return superDao;
	}

	public void setSuperDao(ISuperDao superDao) {
		this.superDao = superDao;
	}

	private String root3path3file;
	
	public String getRoot3path3file() {
		return root3path3file;
	}

	public void setRoot3path3file(String root3path3file) {
		this.root3path3file = root3path3file;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getNullNumber() {
		return nullNumber;
	}

	public void setNullNumber(int nullNumber) {
		this.nullNumber = nullNumber;
	}

	public int getSpecialNumber() {
		return specialNumber;
	}

	public void setSpecialNumber(int specialNumber) {
		this.specialNumber = specialNumber;
	}

	/**
	 * 导入导出前检查模板的设置，不正确时抛出MyException
	 */
	public abstract void validate() throws MyException;

	/**
	 * Non-static, so each DataRow needs an enclosing Template instance; colList is filled by its
	 * initializer before any constructor body runs, which lets the String and String[]
	 * constructors add to it directly.
	 */
	public class DataRow{
		public DataRow(){
			
		}
		/**
		 * The given list becomes the column list itself, not a copy, so changes through either
		 * reference show in both.
		 */
		public DataRow(List list){
			colList=list;
		}
		public DataRow(String str){
			colList.add(str);
		}
		public DataRow(String[] str){
			for(int i=0;str!=null&&i<str.length;i++){
				colList.add(str[i]);
			}
		}
		private WritableCellFormat format;
		private Map<Integer,WritableCellFormat> formats= new HashMap<Integer,WritableCellFormat>();
		private List<String> colList = new ArrayList<String>();
		
		/**
		 * Replaces the first column with the marker that isUpdate checks, so the row needs at
		 * least one column or this throws IndexOutOfBoundsException.
		 */
		public void setUpdate(){
			colList.set(0, "update-The-Exist-Data-sample-jdoe");
		}
		public boolean isUpdate(){
			if(colList!=null&&colList.size()>0&&"update-The-Exist-Data-sample-jdoe".equals(colList.get(0))){
				return true;
			}else{
				return false;
			}
		}
		public DataRow add(String str){
			colList.add(str);
			return this;
		}
		public DataRow addAlll(List list){
			for(int i=0;list!=null&&i<list.size();i++){
				colList.add(CU.valueOf(list.get(i)));
			}
			return this;
		}
		public String get(int i){
			return colList.get(i);
		}
		public List<String> getColList(){
			return colList;
		}
		/**
		 * The delimiter follows every column, the last one too: columns a and b with a comma give
		 * a,b, and a null column prints as null.
		 */
		public String toString(String delim){
			StringBuffer sb = new StringBuffer(); 
			for(int i=0;colList!=null&&i<colList.size();i++){
				sb.append(colList.get(i)).append(delim);
			}
			return sb.toString();
		}
		public void clear(){
			// Removing every element found in the list itself empties it.
			colList.removeAll(colList);
		}
		/**
		 * Also true for a row with no columns.
		 */
		public boolean isBlank(){
			for(int i=0;colList!=null&&i<colList.size();i++){
				if(StringUtils.isNotBlank(colList.get(i))){
					return false;
				}
			}
			return true;
		}
		public boolean isClear(){
			if(colList.size()<1){
				return true;
			}else{
				return false;
			}
		}
		/**
		 * Maps each current column index to the format: three columns and format F give 0, 1 and 2
		 * mapped to F, while entries at higher indexes stay. A null format first swaps in a fresh
		 * map, leaving every current index mapped to null.
		 */
		public void setFormat(WritableCellFormat formate) {
			this.format = formate;
			if (formate == null) {
				formats = new HashMap<Integer, WritableCellFormat>();
			}
			for (int i = 0; colList != null && i < colList.size(); i++) {
				formats.put(i, format);
			}
		}
		private Integer[] numberCol=null;
		public Integer[] getNumberCol() {
			return numberCol;
		}
		public void setNumberCol(Integer[] numberCol) {
			this.numberCol = numberCol;
		}
		public Map<Integer, WritableCellFormat> getFormats() {
			return formats;
		}
		private Integer copyrow=-1;
		public Integer getCopyrow() {
			return copyrow;
		}
		public void setCopyrow(Integer copyrow) {
			this.copyrow = copyrow;
		}
	}

}
