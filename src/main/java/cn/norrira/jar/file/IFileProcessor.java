package cn.norrira.jar.file;

import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 *  介绍：该类将实现对文件的处理操作,操作包括增删查改
 *  说明:该类的路径全采用绝对路径,至于转换,可以查看其他类
 */
public interface IFileProcessor {
	/**
	 * 回车换行,在操作系统中可能会变换这个符号,最好判断后在赋值
	 */
	String ENTER = "\r\n";
	/**
	 * 如果不做说明,那么这个值就是分别读取的上限值,当然也就是说这个类中的内存最多消耗这么多
	 */
	int LENGTH_FOR_READ = 1024 * 1024;
	/**
	 * 路径操作模式
	 *  介绍：该类处理在创建文件时不存在的文件夹
	 */
	enum MODE {
		/***
		 * 在写的时候的写入模式,即向文件末尾写入
		 * 该操作适合文件操作
		 */
		WRITE_APPEND_MODE,
		/**
		 * 在写的时候的写入模式,即覆盖文件
		 * 该操作适合{@link #write(String, String, MODE)}或者{@link #copyP2P(String, String, MODE)}
		 * 而这个作为后一个操作的时候,接着就意味着在目录级别操作，就要考虑在目录下的文件的情况
		 */
		WRITE_COVER_MODE,
		/***
		 * 在写的时候的写入模式,即空文件才写入
		 * 该操作适合文件操作或者{@link #copyF2F(InputStream, OutputStream)}
		 */
		WRITE_CREATE_MODE,
		/**
		 * 在拷贝操作时,如果出现目标文件已经存在,那么拷贝操作
		 * 该操作适合文件复制{@link #copyF2F(InputStream, OutputStream)}
		 */
		COPY_INOGORE_MODE,
		/**
		 * 在拷贝操作时,如果出现目标文件已经存在,那么拷贝操作
		 * 该操作适合文件复制{@link #copyF2F(InputStream, OutputStream)}
		 */
		COPY_COVER_MODE,
		/**
		 * 在拷贝操作时,如果出现目标文件已经存在,那么拷贝操作
		 * 该操作适合文件复制{@link #copyF2F(InputStream, OutputStream)}
		 */
		COPY_DELETE_MODE,
		/**
		 * 在查找文件的后缀名称和指定的后缀名同时相等
		 * 该操作适合文件搜索
		 */
		SEARCH_TYPE_MODE,
		/**
		 * 在查找关键词模糊匹配的时候是以后缀为准
		 * 该操作适合文件内容的搜索,指名以那种类型为准进行模糊查找
		 */
		SEARCH_BLURRY_MODE,
		/**
		 * 在查找关键词精确匹配的时候是以后缀为准
		 * 该操作适合文件内容的搜索,指名以那种类型为准进行精确查找
		 */
		SEARCH_EXACT_MODE,
		/**
		 * 在查找关键词的时候是以行为单位进行查找
		 */
		SEARCH_CONTENT_LINE,
		/**
		 * 在查找关键词的时候是以整个文件内容为单位进行查找
		 */
		SEARCH_CONTENT_ALL,
		/**
		 * 模糊查询目录
		 */
		SEARCH_FOLDER_BLURRY_MODE,
		/**
		 * 封装的操作模式,主要指目录下文件操作,和上面的WRITE_COVER_MODE,配合使用,比如说批量删除
		 */
		OPERATE_DELETE_MODE,
		/**
		 * 封装的操作模式,主要指目录下文件操作,和上面的WRITE_COVER_MODE,配合使用,比如说批量设为只读
		 */
		OPERATE_SET_READ_ONLY_MODE
	};
	
	/**
	 * 指定目录
	 * @param path 路径
	 * @param bool true 不存在建立(不进行路径验证) false 不存在不建立(进行路径验证)
	 * @return true 存在 否则反之
	 */
	boolean pathExist(String path, boolean bool);

	/**
	 * 通过关键词获取属性配置文件的值
	 * @param key 关键词
	 * @return 返回相应的value值,不存在返回null
	 */
	String property(String key)throws MyException;

	/**
	 * 替换文件中的文本,默认把oldStr替换成newStr
	 * @param path 指定的路径
	 * @param oldStr 需要被替换的字符
	 * @param newStr 替换成的字符
	 * 改方法适用于目标文件在日记读取等情况下只存在输入流的情况
	 * 如果不排除是{@link InputStream}的实现类的可能,那么慎重
	 * 注意:该方法不能替换文件,只能文件的内容,要谨记
	 */
	boolean replace(String path, String oldStr, String newStr)
			throws MyException;

	/**
	 * 替换多个文件中的多个文本,默认把oldStr替换成newStr
	 * @param paths 指定的全路径,注意是文件
	 * @param oldStr 需要被替换的字符
	 * @param newStr 替换成的字符
	 * @return 数量
	 */
	int replaces(String[] paths, String oldStr, String newStr)
			throws MyException;

	/**
	 * 文件读取操作
	 * @param path 绝对路径
	 * @return 操作读取的结果,以String的格式返回 
	 */
	String read(String path)throws MyException;

	/**
	 * 文件读取操作
	 * @param path 绝对路径
	 * @param charset 编码方式,不带默认编码,gbk写成GBK
	 * @return 操作读取的结果,以String的格式返回 
	 */
	String read(String path, String charset)throws MyException;

	/**
	 * 文件读取操作
	 * @param file 文件
	 * @return 操作读取的结果,以String的列表返回 
	 */
	List<String> readList(File file)throws MyException;

	/**
	 * 文件读取操作
	 * @param path 绝对路径
	 * @return 操作读取的结果,以String的列表返回 
	 */
	List<String> readList(String path)throws MyException;

	/**
	 * 文件写入操作
	 * @param path 文件路径
	 * @param content 文件正文
	 * @param mode 写入模式
	 * @return
	 */
	boolean write(String path, String content, MODE mode)throws MyException;

	/**
	 * 文件写入操作
	 * @param path 文件路径
	 * @param lines 文件正文的各行
	 * @return
	 */
	boolean write(String path, List lines)throws MyException;

	/**
	 * 文件写入操作
	 * @param path 文件路径
	 * @param content 文本内容
	 * @param charset 编码
	 * @param append 追加模式还是重写模式
	 * @return
	 */
	boolean write(String path, String content, String charset, boolean append)throws MyException;

	/**
	 * 计算文件或目录内的所有文件的行数
	 * @param path
	 * @param probe true 忽略空行,否则不忽略
	 * @return 返回行数
	 */
	long lineCount(String path, boolean probe)throws MyException;

	/**
	 * 计算文件夹或者文件的大小(单位：字节)
	 * @param path 文件文件目录路径
	 * @return 文件或者文件夹的大小
	 */
	long sizeLong(String path)throws MyException;

	/**
	 * 格式化文件大小
	 * @param path 文件文件目录路径
	 * @return 格式化结果
	 */
	String sizeString(String path)throws MyException;

	/**
	 * 将源文件拷贝到目标文件,如:src:D:\aaa.txt;
	 * dest:D:\dir\aaa.txt
	 * 那么会拷贝到dest目标处,如果目录不存在就会创建目录
	 * @param mode 模式
	 * @return 成功返回true,失败返回false,但是已知异常
	 * 就直接管道出去抛出异常{@link MyException}
	 */
	boolean copyF2F(String src, String dest, MODE mode)throws MyException;

	/**
	 * 将源目录拷贝到目标目录,如:src:D:\source;
	 * dest:D:\dir
	 * 那么会拷贝到D:\dir\source目标处,如果目录不存在就会创建目录
	 * @param mode 模式
	 * 已知异常就直接管道出去抛出异常{@link MyException}
	 */
	void copyP2P(String src, String dest, MODE mode)throws MyException;

	/**
	 * 删除文件
	 * @param path 文件
	 * @return
	 */
	boolean deleteFile(String path)throws MyException;
	/**
	 * 删除目录
	 * @param path 文件
	 * @return
	 */
	boolean deletePath(String path)throws MyException;
	/**
	 * 删除文件或目录
	 * @param path 指定的路径
	 *            <P>
	 *            如果类型是文件那么执行文件的删除<br>
	 *            如果是一个目录,那么删除该目录<br>
	 */
	boolean delete(String path)throws MyException;
	/**
	 * 搜索文件或目录,可以模糊搜索
	 * @param path 按照目录
	 * @param key 或者是file的目录和文件结合体,具体的格式参考format
	 * 根据mode来看是模糊还是精确搜索
	 * 根据后缀来看是答应路径还是答应文件,当然后缀无效
	 * @param mode
	 * 以写出文件目录为例子:c:\\windows\\system
	 * 例子1:c:\\windows\\system*是不写后缀名称的时候
	 * 例子1.1:当mode为精确的时候,不可以写截取的后缀名称
	 * 例子1.2:当mode为模糊的时候,可以写截取的后缀名称
	 * 例子2:c:\\windows\\*htm是写后缀的时候
	 * 例子2.1:当mode为精确的时候没意义,默认指定了后缀,那么就搜索该后缀下的文件
	 * 例子2.2:当mode为模糊的时候就可以成功了,意味着指定的目录下有后缀是*htm的文件都算
	 * @param depth 如果指定深度,如果获取文件结果为0表示无限深度
	 * @return 将全路径返回给list
	 */
	List<File> search(String path, String key, MODE mode, long depth);
	/**
	 * 搜索文件或目录,可以模糊搜索
	 * @param path 按照目录
	 * @param key 或者是file的目录和文件结合体,具体的格式参考format
	 * 根据mode来看是模糊还是精确搜索
	 * 根据后缀来看是答应路径还是答应文件,当然后缀无效
	 * @param mode
	 * 以写出文件目录为例子:c:\\windows\\system
	 * 例子1:c:\\windows\\system*是不写后缀名称的时候
	 * 例子1.1:当mode为精确的时候,不可以写截取的后缀名称
	 * 例子1.2:当mode为模糊的时候,可以写截取的后缀名称
	 * 例子2:c:\\windows\\*htm是写后缀的时候
	 * 例子2.1:当mode为精确的时候没意义,默认指定了后缀,那么就搜索该后缀下的文件
	 * 例子2.2:当mode为模糊的时候就可以成功了,意味着指定的目录下有后缀是*htm的文件都算
	 * @return 将全路径用分隔符返回
	 */
	public String searchFile(String path, String key, MODE mode) throws MyException;
	/**
	 * 搜索文件或目录,可以模糊搜索
	 * @param paths 指定的路径
	 * @param keys 文件名称
	 * @param modes 模式
	 * @see #searchFile(String, String, MODE)
	 * 将全路径用分隔符返回
	 */
	public String searchFile(String[] paths, String[] keys, MODE[] modes) throws MyException;
	/**
	 * 按照input给出的条件搜索文件内容,然后将Output类的数据返回给调用者
	 * @see Output
	 */
	public List<Output> searchContent(Input input)throws MyException;
	/**
	 * 对于目录下的文件进行一些批量操作
	 * @param path
	 * @param mode 操作模式
	 * @return 操作完成是否成功
	 */
	public boolean operateFileList(String path,MODE mode)throws MyException;
	/**
	 * 删除多个文件
	 * @param paths 文件列表
	 * @return 删除的数量
	 */
	public int deleteFiles(String[] paths)throws MyException;

	/**
	 * 文件拷贝
	 * @param in
	 * @param out
	 */
	public void copyF2F(InputStream in ,OutputStream out)throws MyException;
	/**
	 * 文件拷贝
	 * @param in
	 * @param path
	 */
	public void copyF2F(InputStream in ,String path)throws MyException;
	/**
	 * 文件列表
	 * @param path
	 * @param containSpecial 是否包含隐藏文件
	 * @return
	 */
	public List<File> listFile(String path, boolean containSpecial)throws MyException;
	/**
	 * 文件列表
	 * @param dir
	 * @param containSpecial 是否包含隐藏文件
	 * @return
	 */
	public List<File> listFile(File dir, boolean containSpecial)throws MyException;
	/**
	 * 重命名
	 * @param path 文件所在标路径
	 * @param newName 新命名名称
	 */
	public boolean rename(String path, String newName)throws MyException;
	
	/**
	 * 搜索条件
	 *  介绍：该类描述了搜索条件
	 */
	abstract class Input {
		/**
		 * 在该目录以及子目录下进行查询
		 */
		private String path;
		/**
		 * 文件的后缀限制
		 */
		private String suffix;
		/**
		 * 该模式是说明要搜索的内容的模式,如果是行那么就一行一行的搜索,如果是包全部一起搜索
		 */
		private MODE mode;

		/**
		 * The fields are stored as given and none of them is checked for null.
		 */
		public Input(String path, String suffix, MODE mode) {
			super();
			this.path = path;
			this.suffix = suffix;
			this.mode = mode;
		}
		/**
		 * 提供重写的方法,由子类决定查询结果应该怎么处理
		 * @param content 搜索到的文件路径
		 * @param keyWord 搜索到的内容的某一行
		 * @return 是否继续
		 */
		public abstract boolean search(String content, String keyWord);
		/**
		 * 提供重写的方法,由子类决定查询结果应该怎么处理
		 * @param content 搜索到的文件路径
		 * @param keyWords 搜索到的内容
		 * @return 是否继续
		 */
		public abstract boolean search(String content, List<String> keyWords);

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getSuffix() {
			return suffix;
		}

		public void setSuffix(String suffix) {
			this.suffix = suffix;
		}

		public MODE getMode() {
			return mode;
		}

		public void setMode(MODE mode) {
			this.mode = mode;
		}
	}
	/**
	 * 搜索重构内容
	 *  介绍：该类描述了搜索输出的最小单元
	 */
	class Output {
		//如果需要文件名,需要文件名的完整路径
		String fName;
		//内容
		String content;
		//该行所在的行
		long line;
		//文件大小的格式化格式
		String fileSize;
		//文件大小的long类型
		long size;
		public long getLine() {
			return line;
		}

		public void setLine(long line) {
			this.line = line;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFName() {
			return fName;
		}

		public void setFName(String file) {
			fName = file;
		}

		public String getFileSize() {
			return fileSize;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}
		@Override
		public String toString(){
			// The format is content@fName#line. A null content or fName prints as "null".
			return new StringBuffer().append(this.content).append("@").append(fName).append("#").append(line).toString();
		}
	}
}
