package cn.norrira.jar.file;

import cn.norrira.jar.util.MyException;

import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 *  介绍：该类将实现对文件类型的处理操作,操作包括上传和下载
 */
public interface IFileLoad {
	/**
	 * 根据smartUpload的封装写的一个方便上传的方法,强大之处在于有一些get等的接口,以及多文件的接口
	 * @param request
	 * @param response
	 * @param sConfig
	 * @param allowedFilesType 允许上传的文件,格式:".txt,.bmp,.sql"
	 * 如果你写上这个,那么其他文件上传就会失败,如果你传入null,那意味着不受限制,可以传入任何文件类型
	 * @param outputPath 如下格式"d:/file/","c:/down/"目的地址的最后一个/不能缺省,即使没有子目录都不能缺省
	 * @return 返回保存到的文件名,每个文件名后面接上分隔符
	 * 也就是说,这里返回的文件目录是加了新的文件名的
	 * @throws MyException
	 */
	public String upload(HttpServletRequest request, HttpServletResponse response, ServletConfig sConfig,String allowedFilesType, String outputPath) throws MyException;
	/**
	 * 直接文件下载的一种方式
	 * @param response
	 * @param filePath 对应的传入全路径
	 */
	public void download(HttpServletResponse response,String filePath) throws MyException;
	/**
	 * 根据smartUpload的封装写的一个方便下载的方法
	 * @param request
	 * @param response
	 * @param sConfig
	 * @param filePath 对应的传入全路径
	 */
	public void download(HttpServletRequest request, HttpServletResponse response, ServletConfig sConfig,String filePath)throws MyException;
	/**
	 * 将struts的FormFile内的内容输出流到参数os指定的流,此方法不对文件进行检验
	 * @param ff 输入流来源
	 * @param os 输出流去向
	 */
	public void uploadToOs(FormFile ff, OutputStream os)throws MyException;
	/**
	 * 将struts的FormFile内的内容输出流到参数outputFile指定的文件
	 * @param ff 输入流来源
	 * @param outputFile 输出流去向
	 */
	public void uploadToFile(FormFile ff,String outputFile)throws MyException;
	/**
	 * 将struts的FormFile内的内容输出流到参数outputPath指定的目录中
	 * @param ff
	 * @param outputPath 目的物理地址
	 * @param rename 是否需要重命名传过来的文件,也可起到分类作用
	 * @return 返回绝对路径
	 */
	public String uploadToPath(FormFile ff,String outputPath, boolean rename)throws MyException;
	/**
	 * 从form中提取文件,将其中的所有文件输出到outputPath指定的目录中
	 * @param form
	 * @param outputPath
	 * @param rename 是否需要重命名传过来的文件,也可起到分类作用
	 * @return 返回绝对路径
	 */
	public List<String> uploadToPath(ActionForm form, String outputPath, boolean rename)throws MyException;
}
