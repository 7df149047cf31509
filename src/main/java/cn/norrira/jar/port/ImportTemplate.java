/*
 * Abstract description of one import job. It holds the source .xls or .txt path from Template, an
 * optional servlet request with a parameter name, an index array and a thread count. Subclasses
 * implement setObject to build or update an object from one DataRow. validate normalises the path
 * through FU.checkArg before checking its size, so the path must be set first.
 */
package cn.norrira.jar.port;

import cn.norrira.jar.env.FileEnv;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.file.IFileProcessor;
import cn.norrira.jar.util.MyException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 导入的模板
 */
public abstract class ImportTemplate extends Template {
	
	private Log log = LogFactory.getLog(getClass());

	private IFileProcessor ifp = new FileProcessor();

	private HttpServletRequest req;

	private String nameinreq;

	/**
	 * 校验类中几个重要数据是否合理，如果不合理，抛出异常
	 */
	public void validate() throws MyException {
		// A MyException from sizeLong is reported as a possibly missing file. Files larger than
		// ten times FileEnv.M are only logged, not rejected.
		if (super.getRoot3path3file() == null || super.getRoot3path3file().trim().length() < 1) {
			throw new MyException("模板必须指定一个正确导入的文件全路径", null);
		}
		if (!(super.getRoot3path3file().endsWith(".xls") || super.getRoot3path3file().endsWith(".txt"))) {
			throw new MyException("导入只支持txt以及xls文件", null);
		}
		super.setRoot3path3file(FU.checkArg(super.getRoot3path3file()));
		try {
			long size = ifp.sizeLong(super.getRoot3path3file());
			if (size > FileEnv.M * 10L) {
				log.info("超过10M的文件是庞大的，将需要长时间处理，请耐心等待", null);
			}
		} catch (MyException e) {
			throw new MyException(new StringBuilder("导入的文件可能不存在，请指定一个正确的文件全路径:").append(super.getRoot3path3file()).toString(), null);
		}

		if (this.threadNumber > 0) {
			if (this.baseDao == null) {
				throw new MyException("如果期望使用多线程执行数据库操作，baseDao不能为空，请正确设置", null);
			}
		}

		try {
			if (!FU.isExist(super.getRoot3path3file(), false)) {
				throw new MyException("被导入的文件不存在，请指定一个正确的文件全路径", null);
			}
		} catch (MyException e) {
		}

	}

	/**
	 * 根据行的描述以及传入的对象，设置最新的对象
	 */
	public abstract Object setObject(DataRow dr, Object o) throws MyException;

	private Integer[] indexArray = null;

	/**
	 * Defaults to -1; a positive value makes validate require a baseDao.
	 */
	private int threadNumber = -1;

	public Integer[] getIndexArray() {
		return indexArray;
	}

	public void setIndexArray(Integer[] indexArray) {
		this.indexArray = indexArray;
	}

	/**
	 * 大于0时使用多线程执行数据库操作
	 */
	public int getThreadNumber() {
		return threadNumber;
	}

	public void setThreadNumber(int threadNumber) {
		this.threadNumber = threadNumber;
	}

	/**
	 * Stores the request and the parameter name together.
	 */
	public void setReq(String name, HttpServletRequest req) {
		this.req = req;
		this.nameinreq = name;
	}

	public HttpServletRequest getReq() {
		return req;
	}

	public String getNameinreq() {
		return nameinreq;
	}

	public void setNameinreq(String nameinreq) {
		this.nameinreq = nameinreq;
	}

}
