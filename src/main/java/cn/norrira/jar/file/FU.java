package cn.norrira.jar.file;

import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.DT;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 文件工具类，获取DriverList,获取PathList,获取特定路径下特定的后缀的文件
 */
public class FU {
	/**
	 * 识别的文本文件的后缀
	 */
	public static String[] TXT = { "txt", "ini", "log", "html", "htm", "xml" };

	/**
	 * 获取系统所有驱动器名称
	 * 
	 * @return　ArrayList
	 */
	public static List<File> listDriver() {
		List<File> drivers = new ArrayList<File>(5);
		// Tries drive letters C through Z (char 67..90), skipping A and B; on systems without
		// drive letters the list is empty.
		for (int i = 67; i <= 90; i++) {
			File f = new File(new StringBuilder(String.valueOf((char) i))
					.append("://").toString());
			if (f.exists()) {
				drivers.add(f);
			}
		}
		return drivers;
	}

	/**
	 * 获取特定路径下所有文件或者目录
	 * 
	 * @param path
	 *            路径
	 * @return
	 */
	public static List<File> listPath(String path) {
		File f = new File(path);
		// listFiles returns null when path is not a readable directory; the result then depends on
		// how AU.toList handles null.
		return AU.toList(f.listFiles());
	}

	/**
	 * 获取path的后缀
	 * 
	 * @param fileName
	 * @return String
	 */
	public static String getSuffix(String fileName) {
		return CU.getAfterLastDot(fileName);
	}
	
	/**
	 * 
	 * @see 去除文件名最后一个"/"或者"\"后面的内容返回
	 * @param fileName
	 * @return
	 */
	public static String getPath(String fileName){
		fileName= checkArg(fileName);
		File infile=new File(fileName);
		// Searches for the platform's separator, which getAbsolutePath uses.
		int i = infile.getAbsolutePath().lastIndexOf(File.separatorChar);
		String dirname;
		if (i!=-1) {
			dirname = infile.getAbsolutePath().substring(0, i);
		} else {
			dirname = infile.getAbsolutePath();
		}
		return dirname;
	}
	
	/**
	 * @see 获取文件的名称
	 * @param fileName
	 * @return
	 */
	public static String getSimpleFileName(String fileName){
		StringBuffer sb = new StringBuffer(fileName);
		// With no "/", lastIndexOf gives -1 and the whole name is returned; a null fileName
		// throws.
		return sb.substring(sb.lastIndexOf("/")+1);
	}

	/**
     * @see 获取文件的名称,并加入时间戳
     * @param fileName
     * @return
     */
    public static String getTmpFile(String fileName){
        StringBuffer sb = new StringBuffer(fileName);
        // Prefix goes after the last "/", e.g. "a/b.txt" becomes "a/" + date + "-" + serial +
        // "_tmp_b.txt".
        return sb.insert(sb.lastIndexOf("/")+1,DT.getYYYYMMDD()+"-"+CU.getSerial("")+"_tmp_").toString();
    }
	
	/**
	 * 指定一个文件名，生成一个产生序列的文件名
	 * @param fileName
	 * @return String
	 */
	public static String getSerialFileName(String fileName){
		// suffix includes the dot, e.g. "x.tar.gz" gives ".gz"; with no dot it is "".
		int sub  = fileName.lastIndexOf(".") == -1? fileName.length():fileName.lastIndexOf(".");
		String suffix = fileName.substring(sub);
		return CU.getSerial(suffix);
	}
	
	/**
	 * Absolute names under /home/ or containing ":" are returned unchanged, as are null and
	 * relative names; only names starting with a separator are resolved against the classes
	 * directory.
	 */
	public static String getClassesRoot3path3name(String fileName){
		if(fileName!=null&&(fileName.startsWith("/home/")||fileName.contains(":")))return fileName;
		if(fileName==null||!(fileName.startsWith("/")||fileName.startsWith(File.separator))) return fileName;
		fileName=fileName.replace("/", File.separator);
		String path = FU.getClassLocationURL(FU.class).getPath();
		path=path.replace("/", File.separator);
		String classesPath=null;
		int start=0,end=0;
		if(path.indexOf("classes")>=0){
			end=path.indexOf("classes")+"classes".length();
			classesPath=path.substring(start, end);
		}
		// A jar in a lib folder (the last one in the path) is used only when there is no classes
		// folder.
		int lib=path.lastIndexOf(File.separator+"lib"+File.separator);
		if(classesPath==null&&lib>=0){
			end=lib+1;
			if(path.startsWith("fName:/"))start=+"fName:/".length();
			classesPath=path.substring(start, end)+"classes";
		}
		// A name under WEB-INF/classes is taken from the web root, when the classes are in one.
		int web=classesPath==null?-1:classesPath.indexOf(File.separator+"WEB-INF"+File.separator);
		if(fileName.startsWith(File.separator+"WEB-INF"+File.separator+"classes"+File.separator)&&web>=0){
			classesPath=classesPath.substring(0, web);
		}
		// If neither marker matched, the result starts with the literal "null".
		return classesPath+fileName;
	}

	public static String getWebrootRoot3path3name(String fileName){
		if(fileName!=null&&(fileName.startsWith("/home/")||fileName.contains(":")))return fileName;
		if(fileName==null||!(fileName.startsWith("/")||fileName.startsWith(File.separator))) return fileName;
		fileName=fileName.replace("/", File.separator);
		String path = FU.getClassLocationURL(FU.class).getPath();
		path=path.replace("/", File.separator);
		String classesPath=null;
		int start=0,end=0;
		//例如 D:\\project\\web\\WEB-INF\\classes
		if(path.indexOf("WEB-INF"+File.separator+"classes")>=0){
			end=path.indexOf("WEB-INF"+File.separator+"classes");
			classesPath=path.substring(start, end);
		}
		if(path.indexOf("WEB-INF"+File.separator+"lib")>=0){
			end=path.indexOf("WEB-INF"+File.separator+"lib");
			if(path.startsWith("fName:/"))start=+"fName:/".length();
			classesPath=path.substring(start, end);
		}
		return classesPath+fileName;
	}
	
	/**
	 * @see 由文件名获取所在包的名
	 * 主要就是取classes/后面的项目，如(cn/norrira/jar)/net
	 * @param root3path3file
	 * @param keepClass
	 * @return
	 */
	public static String getClassPackage(String root3path3file,boolean keepClass){
		root3path3file=root3path3file.replace("/", File.separator);
		// Starts just after "classes" plus one separator, e.g. ".../classes/cn/a/B.class" gives
		// "cn.a.B" when keepClass is false.
		int start=root3path3file.indexOf("classes")+"classes".length()+File.separator.length(),end = root3path3file.length();
		if(root3path3file.endsWith(".class")&&!keepClass)end-=".class".length();
		String packagePath = root3path3file.substring(start,end);
		return CU.replace(packagePath, File.separator, ".");
	}

	/**
	 * @see 获取类所在的URL
	 * @param c
	 * @return
	 */
	private static URL getClassLocationURL(Class c) {
		// Prefers the code source location and falls back to looking the class up as a resource
		// through its loader.
		URL result = null;
		final String clsAsResource = c.getName().replace('.', '/').concat(
				".class");

		final ProtectionDomain pd = c.getProtectionDomain();
		// guard against a null protection domain
		if (pd != null) {
			final CodeSource cs = pd.getCodeSource();
			// 'cs' can be null depending on the classloader behavior
			if (cs != null) {
				result = cs.getLocation();
			}
			if (result != null) {
				// Convert a code source location into a full class file
				// location
				// for some common cases
				if ("fName".equals(result.getProtocol())) {
					try {
						if (result.toExternalForm().endsWith(".jar")
								|| result.toExternalForm().endsWith(".zip")) {
							result = new URL("jar:".concat(
									result.toExternalForm()).concat("!/").concat(
									clsAsResource));
						} else if (new File(result.getFile()).isDirectory()) {
							// A directory location is resolved against the class path, e.g. dir/ +
							// "cn/norrira/jar/file/FU.class".
							result = new URL(result, clsAsResource);
						}
					} catch (MalformedURLException ignore) {
					}
				}
			}
		}

		if (result == null) {
			// Try to find 'c' definition as a resource
			final ClassLoader clsLoader = c.getClassLoader();

			// Bootstrap classes have a null loader, so the system loader is used instead.
			result = clsLoader != null ? clsLoader.getResource(clsAsResource)
					: ClassLoader.getSystemResource(clsAsResource);
		}

		return result;
	}

	
	
	
	
	/**
	 * @see 判断file是文件
	 * @param file
	 * @return
	 */
	public static boolean isFile(String file) {
		if(StringUtils.isBlank(file))return false;
		File f = new File(file);
		if (f.isFile())
			return true;
		return false;
	}

	/**
	 * @see 判断path是目录
	 * @param path
	 * @return
	 */
	public static boolean isDirectory(String path) {
		if(StringUtils.isBlank(path))return false;
		File f = new File(path);
		if (f.isDirectory())
			return true;
		return false;
	}

	/**
	 * @see 获取目录下以suffix结尾的文件名列表
	 * @param path
	 * @param suffix
	 * @return
	 */
	public static String[] endWith(String path, final String suffix) {
		File fp = new File(path);
		// Returns null if path is not a directory; suffix is matched case-sensitively.
		return fp.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith(suffix)) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * @see 创建目录,若直接创建失败,则按"/"逐级创建各级目录
	 * @param path
	 * @return
	 */
	public static boolean mkDir(String path) {
		// checkArg rejects empty paths and turns '\' into '/' so the split below sees one
		// separator.
		String check = checkArg(path);
		File f = new File(path);
		if (f.isDirectory())
			return true;
		boolean b = f.mkdir();
		if (!b) {
			// CU.splitString drops the leading "/", so an absolute path starts from the root.
			StringBuffer pathTmp = new StringBuffer(check.startsWith("/") ? "/" : "");
			String[] res = CU.splitString(check, "/",false);
			// Builds each prefix in turn.
			for (int i = 0; res!=null&&i < res.length; i++) {
				pathTmp.append(res[i]).append("/");
				File file = new File(pathTmp.toString());
				if (!file.exists()) {
					b = file.mkdir();
				}
			}
			// Returns true even if a step failed; callers cannot rely on the directory existing.
			return true;
		} else {
			return b;
		}
	}

	/**
	 * 检测参数
	 * 
	 * @param arg
	 * @return
	 */
	public static String checkArg(String arg) {
		CU.notEmpty(arg);
		return arg.replace("\\", "/");
	}
	
	public static void main(String[] args) {
		System.out.println(FU.getWebrootRoot3path3name("/a.txt"));
	}
	
	public static String checkArg(String[] arg) {
		CU.notEmpty(arg);
		return String.valueOf(arg.length);
	}

	/**
	 * 该文件是否存在
	 * @param root3path3name
	 * @param create,当为true时创建不存在的文件及目录
	 * @return
	 * @throws MyException 
	 */
	public static boolean isExist(String root3path3name,boolean create) throws MyException {
		String check = checkArg(root3path3name);
		File f = new File(check);
		if (f.exists())
			return true;
		if(create){
			int slash = check.lastIndexOf("/");
			// only create parent directories when the name contains a directory part
			if (slash > 0)
				FU.mkDir(check.substring(0,slash));
			try {
				f.createNewFile();
			} catch (IOException e) {
				throw new MyException("检测文件不存在时创建文件失败,root3path3name="+root3path3name,e);
			}
			// Also true when createNewFile returns false because the file appeared in the
			// meantime.
			return true;
		}
		return false;
		
	}

}
