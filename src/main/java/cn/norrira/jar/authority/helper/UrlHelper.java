/*
 * Collects request URLs for Struts Action classes found under a compiled-classes directory.
 * parseUrl walks the directory tree for .class files, turns each path into a class name with
 * FU.getClassPackage, loads it and keeps those assignable to Action. For each kept class, every
 * declared method passing the method filter is paired with each bean name the supplied map lists
 * for that class, and each pair is formatted through the AuthorityEnviroment URL templates. Only
 * the method filter can be swapped, through the constructor.
 */
package cn.norrira.jar.authority.helper;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.file.FU;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.springframework.util.Assert;

/**
 * 从class文件提取真正的类名, 找出其中的struts Action类,
 * 并根据所配置的bean名生成.do形式的url
 */
public class UrlHelper {

    private final Log log=LogFactory.getLog(getClass());

    public static final String CLASSFILE_SUFFIX=".class";
    /**
     * Matches on the name alone, so any entry whose name ends in '.class' is collected, even a
     * directory.
     */
    private final Predicate classPredicate=new Predicate(){
        public boolean evaluate(Object element){

            String fileName=(String)element;

            return fileName.endsWith(CLASSFILE_SUFFIX);
        }
    };

    public static final Class<Action> STRUTS_ACTION_CLASS=Action.class;
    /**
     * Keeps Action itself and all its subclasses; a null class is rejected.
     */
    private final Predicate actionClassPredicate=new Predicate(){
        public boolean evaluate(Object element){

            Class clazz=(Class)element;
            if(clazz==null) return false;

            return STRUTS_ACTION_CLASS.isAssignableFrom(clazz);
        }
    };

    /**
     * 判断Method是否为'正规'的ActionForward返回类型,参数个数为4个且分别为
     * ActionMapping/ActionForm/HttpServletRequest
     * /HttpServletResponse,public修饰符{@link Modifier#PUBLIC}
     *
     * 形式： . {@link org.apache.struts.action.Action#execute(ActionMapping,
     *        ActionForm, HttpServletRequest, HttpServletResponse)}
     */
    public Predicate defaultActionMethodFilterPredicate=new Predicate(){
        public boolean evaluate(Object obj){

            Method method=(Method)obj;

            // Parameter types are compared by fully qualified name, and the return check passes
            // when the declared type is ActionForward or one of its supertypes.
            if(Modifier.isPublic(method.getModifiers())){
                Class[] paramTypes=method.getParameterTypes();
                Class returnType=method.getReturnType();
                if(paramTypes!=null&&paramTypes.length==4){
                    if(paramTypes[0].getName().equals("org.apache.struts.action.ActionMapping")
                            && paramTypes[1].getName().equals("org.apache.struts.action.ActionForm")
                            && paramTypes[2].getName().equals("javax.servlet.http.HttpServletRequest")
                            && paramTypes[3].getName().equals("javax.servlet.http.HttpServletResponse")
                            && returnType.isAssignableFrom(ActionForward.class)){
                        return true;
                    }
                }
            }

            return false;
        }
    };

    public UrlHelper(){}

    /**
     *
     * @param filterPredicate
     *            过滤Method的条件
     */
    public UrlHelper(Predicate filterPredicate){

        // Replaces the default method filter entirely; parseClass applies whatever is set here to
        // every declared method.
        this.defaultActionMethodFilterPredicate=filterPredicate;
    }

    /**
     * 遍历查找指定目录下所有的class文件(包括其子目录文件夹下所有的class文件)
     *
     * @param root3path3fileList
     *            保存找到的class文件全路径
     */
    private void findAllClassFileName(File directory,List<String>
    root3path3fileList)throws IOException{

        // list() returns null when the path isn't a directory or can't be read, and the walk then
        // ends quietly for that branch.
        String[] files=directory.list();
        if(files==null) return;

        // 仅用真实路径
        String directoryName=directory.getCanonicalPath();

        for(int i=0;i<files.length;i++){
            // Paths are built from the canonical directory, so links in the directory path are
            // resolved before FU.getClassPackage sees them.
            String root3path3file=directoryName+File.separator+files[i];
            if(classPredicate.evaluate(files[i])){
                root3path3fileList.add(root3path3file);
            }else{
                File file_child=new File(root3path3file);
                if(file_child.isDirectory()){
                    findAllClassFileName(file_child,root3path3fileList);
                }
            }
        }
    }

    /*
     * 找到目录下所有的Action类
     */
    private Set<Class> findAllActionClasses(File directory)throws IOException{

        // 以包含全路径的文件名保存
        List<String> root3path3fileList = new ArrayList<String>();

        findAllClassFileName(directory, root3path3fileList);

        log.info("目录(" + directory.getName() + ")下的class文件数量="
                + root3path3fileList.size());

        // 创建Class对象,进行"actionClassPredicate"条件过滤
        Set<Class> set = new HashSet<Class>();

        for (int i = 0; i < root3path3fileList.size(); i++) {

            String root3path3file = root3path3fileList.get(i);
            String pkg = FU.getClassPackage(root3path3file, false);

            try {
                // Class.forName loads and initializes the class with this class's loader, so
                // static initializers run; classes it can't load are logged and skipped.
                Class clazz = Class.forName(pkg);
                if (actionClassPredicate.evaluate(clazz)) {
                    set.add(clazz);
                }

            } catch (ClassNotFoundException e) {
                log.error("-ClassNotFoundException-" + pkg);
            } catch (Exception e) {
                log.error("-Exception-" + pkg, e);
            }
        }

        return set;
    }

    /**
     * @param clz
     * @param maps    KEY： class限定名  VALUE： beanName列表
     */
    private List<String> parseClass(Class clz,Map maps){

        Assert.notNull(clz);
        // An empty map is rejected here, which makes parseUrl fail on its first class.
        Assert.notEmpty(maps);

        List<String> l=new ArrayList<String>();
        // getDeclaredMethods sees only methods declared in this class, so an Action subclass that
        // inherits execute without overriding it yields no URL for it.
        Method[] mechods=clz.getDeclaredMethods();
        for(int i=0;i<mechods.length;i++){
            Method method=mechods[i];
            if(defaultActionMethodFilterPredicate.evaluate(method)){
                Object obj=maps.get(clz.getName());
                if(obj!=null){
                    List beanNamesInXml=(List)obj;
                    for(Object aObject:beanNamesInXml){
                        String aBeanName=(String)aObject;
                        // A method named execute gets the plain template filled with the bean
                        // name; any other matching method gets the dispatch template with the bean
                        // name and the method name.
                        if(method.getName().equals("execute")){
                            l.add(String.format(AuthorityEnviroment.URL_NORMAL_ACTION,aBeanName));
                        }else{
                            l.add(String.format
                                (
                                    AuthorityEnviroment.URL_DISPATCH_ACTION,
				    aBeanName,method.getName()
                                )
                            );
                        }
                    }
                }else{
                    log.warn("忽略:在xml中未为"+clz.getName()+
                        "配置对应的bean, 那么暂且使用类名字("+clz.getSimpleName()+")");
                    // A class with no map entry adds no URLs; the lookup repeats for each matching
                    // method, so the warning can appear several times for one class.
                    continue;
                }
            }
        }
        return l;
    }

    /**
     *
     * 输出所有url集合.
     * @param directory
     * @param actionBeanNames 键:class限定名,值:bean名列表
     */
    public Set<String> parseUrl(File directory,Map actionBeanNames)throws MyException{

        if(directory==null)
            throw new IllegalArgumentException("参数文件不能为空");
        if(actionBeanNames==null)
            throw new IllegalArgumentException("参数actionBeanNames映射map不能为空");

        Set<String> result=new HashSet<String>();
        try{
            Set<Class> actionClasses=findAllActionClasses(directory);
            log.info("目录("+directory.getAbsolutePath()+")下的action class文件数量="+actionClasses.size());

            // Finding no Action class at all is treated as a wrongly configured directory and
            // fails.
            if(actionClasses==null||actionClasses.size()<=0)
                throw new MyException("获取所有action类的Class对象集合不能为空，"
		                          + "可能配置的路径错误：",null);

            for(Iterator iter=actionClasses.iterator();iter.hasNext();){
                Class clz=(Class)iter.next();
                // URLs from all classes go into one set, so identical URLs from different classes
                // are kept once.
                List<String> l=parseClass(clz,actionBeanNames);
                log.info("对"+clz.getName()+":"
                    +Arrays.toString(l.toArray(new String[l.size()]))+"进行分析");
                result.addAll(l);
            }
        }catch(IOException e){
            // Only I/O failures are wrapped here; assertion failures from parseClass pass through
            // as IllegalArgumentException.
            throw new MyException("自动反射文件异常："+e.getMessage(),e);
        }

        log.info("分析结束, 满足条件方法数 = " + result.size());
        return result;
    }
}
