/*
 * Copies values read through getter methods into beans, driven by an array of APojo field
 * descriptors. arraylist2pojolist turns each Object[] row into a DynaBean of a runtime class with
 * one property per descriptor, reading the descriptor's column and walking dotted getter paths.
 * pojo2pojo instead rewrites an existing object in place: it turns each getter result into a
 * string, passes it through BeanUtil.getObjectFromValue and sets it back. pojolist2pojolist
 * applies that to every element of a list. Failures are logged and give null rather than being
 * thrown.
 */
package cn.norrira.jar.util;

import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.reflect.MethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PojoUtil {
    private static Log log = LogFactory.getLog(PojoUtil.class);
    /**
     * Example: a descriptor with field "dept.name" and point 1 reads row[1], calls its dept
     * getter, then the name getter on that result, and stores the value under property "name". A
     * null list gives an empty result; any failure returns null, not a partial list.
     */
    public static List arraylist2pojolist(List<Object[]> arraylist,APojo[] fields){
        List list=new ArrayList();       
        // Properties are declared as Object so any getter result fits. Descriptors whose paths end
        // in the same segment share one property name.
        DynaProperty[] dp=new DynaProperty[fields.length];
        for (int h = 0; h < fields.length; h++) {
            String f=fields[h].getField();
            if(!f.contains("."))
                dp[h]=new DynaProperty(f,Object.class);
            else{
                // a nested path names the property after its last segment
                String[] arr=CU.splitString(f, ".",false);
                dp[h]=new DynaProperty(arr[arr.length-1],Object.class);
            }
        }
        BasicDynaClass dynaClass = new BasicDynaClass("mypojo", null,dp);
        try {
            MethodUtil mu=new MethodUtil();
            for (int i = 0; arraylist!=null && i < arraylist.size(); i++) {
                Object[] arr=arraylist.get(i);
                DynaBean bean = dynaClass.newInstance();// 新建一个实例
                for (int h = 0; h < fields.length; h++) {
                    APojo field = fields[h];
                    String property=field.getField();
                    Object caller=arr[field.getPoint()];
                    Object value=null;
                    if(field.getField().contains(".")){
                        String[] vgs=CU.splitString(field.getField(), ".",false);
                        for (int j = 0; j < vgs.length; j++) {
                            String mnj=JavaBase.toGetterOrSetterName(vgs[j], JavaBase.GetterOrSetter.GETTER);
                            // Each step replaces caller with the getter's result, so property ends
                            // as the last segment, matching the name declared above.
                            caller=mu.invoke(caller, mu.newAMethod(mnj,new Object[]{}));
                            property=vgs[j];
                        }
                        value=caller;
                    }
                    else{
                        String mn=JavaBase.toGetterOrSetterName(field.getField(), JavaBase.GetterOrSetter.GETTER);
                        value=mu.invoke(caller, mu.newAMethod(mn,new Object[]{}));                        
                    }                
                    // String.valueOf turns a null value into the text "null" before conversion.
                    if(field.getGetObject()!=null)
                        value=BeanUtil.getObjectFromValue(String.valueOf(value),field.getGetObject());
                    bean.set(property, value);
                }
                list.add(bean);
            }
            return list;
        } catch (MyException me) {
            log.error("操作出现错误",me.getException());
            return null;
        } catch (Exception e) {
            log.error("操作出现错误",e);
            return null;
        }
    }
    
    /**
     * Elements are changed in place and the same list is returned; a null result from pojo2pojo is
     * not checked.
     */
    public static List pojolist2pojolist(List<Object> list,APojo[] fields){
        for (int i = 0; list!=null && i < list.size(); i++) {
            pojo2pojo(list.get(i),fields);
        }
        return list;
    }
    
    /**
     * 将pojo中相关内容按照类型生成pojo并替换
     */
    public static Object pojo2pojo(Object obj,APojo[] fields)  {
        MethodUtil mu=new MethodUtil();
        try{
            for (int j = 0; j < fields.length; j++) {
                APojo field = fields[j];
                // Only plain field names are handled here; dotted paths are not walked as they are
                // in arraylist2pojolist.
                String getter=JavaBase.toGetterOrSetterName(field.getField(), JavaBase.GetterOrSetter.GETTER);
                String value=String.valueOf(mu.invoke(obj, mu.newAMethod(getter,new Object[]{})));
                String setter=JavaBase.toGetterOrSetterName(field.getField(), JavaBase.GetterOrSetter.SETTER);
                Object value2=BeanUtil.getObjectFromValue(value, field.getGetObject());
                // When conversion yields null the field keeps its current value instead of being
                // set to null.
                if(null!=value2)
                    mu.invoke(obj, mu.newAMethod(setter,new Object[]{value2}));
            }
            return obj;
        }catch(MyException e){
            log.error("出现错误", e.getException());
            return null;
        }     
        
    }
}
