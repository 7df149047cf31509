/*
 * Finds the records of one mapped class that belong to the objects of a list, as a one-to-many
 * lookup. getInClaus collects the distinct values from the list into an in-list such as (1,'a')
 * and keeps them in valueSet. getObjectList puts that in-list into a where clause on the related
 * class and runs it through the dao. getRelativeRecord then reads each returned record's field
 * path and groups the records in a map keyed by the matched value. valueSet is shared state, so
 * the calls must run in that order on one instance, and concurrent calls on one instance would
 * overwrite each other's values.
 */
package cn.norrira.jar.dao;

import cn.norrira.jar.reflect.JavaBase;
import cn.norrira.jar.reflect.MethodUtil;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 针对list对象结合中，获取该list集合的对象之间能关联一条或者多条记录的操作。又可以假定为一对多操作。
 * 
 * 该功能可将将父list转成    idList 1,2
 * 可以获得数据库的集合list  idList
 * 根据某个字段的值获得该字段对应的所有对象
 * 将idList 转成 Map {1={1},2={1}}
 * 通过Map获得对象
 * </pre>
 */

public class GetListRelativeRecord
{

    /**
     * 用来运行其中的方法
     */
    private MethodUtil mu = new MethodUtil();

    /**
     * Runs the query built by getObjectList; the no-argument constructor leaves it null, so it
     * must come from the other constructor or setDao before a lookup.
     */
    private IBaseDao dao;

    /**
     * Holds the distinct values of the last getInClaus call, in a new set on each call;
     * getObjectList uses it to skip an empty query, and getRelativeRecord uses it to pick which
     * field's value becomes the map key.
     */
    private Set<Object> valueSet;

    public GetListRelativeRecord() {
        super();
    }

    public GetListRelativeRecord(IBaseDao dao) {
        this.dao = dao;
    }

    /**
     * Builds the in-list from an id array; the Longs go through the same type checks, with no
     * getter and no array index.
     */
    public String getInClaus(Long[] lng) throws MyException {
        return getInClaus(AU.toList(lng), null, null);
    }

    /**
     * Each new value is appended with a trailing comma and recorded in valueSet, so a repeated
     * value is written only once; strings are wrapped in single quotes and other values are
     * written in their string form.
     */
    public String getInClaus(List list, String getterName, Integer arrayIndex) throws MyException {
        //如qq in (1,2,3)
        StringBuffer in = new StringBuffer("(");

        //去掉重复
        valueSet = new HashSet<Object>();
        try {
            for (Object object : list) {
                if (object == null) {
                    continue;
                }
                // For Object[] rows only the slot at arrayIndex is used, so an index must be given
                // when the list holds arrays.
                if (object instanceof Object[]) {
                    Object[] objs = (Object[])object;
                    if (!valueSet.contains(objs[arrayIndex])) {
                        //如果属性为字符串
                        if (objs[arrayIndex] instanceof String) {
                            in.append("'").append(quoteLiteral((String)objs[arrayIndex])).append("',");
                        } else {
                            in.append(objs[arrayIndex]).append(",");
                        }
                        valueSet.add(objs[arrayIndex]);
                    }
                } else if (object instanceof String) {
                    if (!valueSet.contains(object)) {
                        in.append("'").append(quoteLiteral((String)object)).append("',");
                        valueSet.add(object);
                    }
                } else if (JavaBase.isJavaNumber(object.getClass())) {
                    if (!valueSet.contains(object)) {
                        in.append(object).append(",");
                        valueSet.add(object);
                    }
                } else {
                    // Any other object is read through the named no-argument getter; when there is
                    // no getter name, the object adds nothing.
                    if (getterName != null) {
                        Object res =
                            mu.invoke(object, mu.newAMethod(getterName, new Object[0]));
                        if (!valueSet.contains(res)) {
                            if (res instanceof String) {
                                in.append("'").append(quoteLiteral((String)res)).append("',");
                            } else {
                                in.append(res).append(",");
                            }
                            valueSet.add(res);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure, including one thrown inside the getter, reaches the caller as a
            // MyException.
            throw new MyException("动态调用方法错误", e);
        }
        // Drops the trailing comma before closing the bracket. For example, [1, "x", 1] becomes
        // (1,'x'); with no value it is ().
        if (in.length() > 1) {
            in.delete(in.length() - 1, in.length());
        }
        in.append(")");
        return in.toString();
    }

    /**
     * Doubles each single quote so the text stays inside its quoted literal, for example O'Neil is
     * written as 'O''Neil'.
     */
    private static String quoteLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * list里面的对象的筛选的关联，这个方法只在getRelativeRecord配合使用
     * 
     * @param list
     *            list对象集合
     * @param getterMethodName
     *            列表的属性访问方法   getId ,Object[]其中的类型关联id,就Object[] 类型具有此功能，其他类型都是通过工具类获取属性对象
     * @param arrayIndex
     *            如果属性是Object[]时，关联的参数下标
     * @param clazz
     *            只可能是联系的那个表，比如有了qq,可根据qq得到3666,在Bom这个信息表这个类
     * @param fieldName
     *            应该在共联系的那个表的属性名
     * @return 返回获得的集合
     * @throws MyException
     */

    private List getObjectList(List list, String getterMethodName, Integer arrayIndex, Class clazz, String[] fieldName)
        throws MyException {
        CU.notNull(new Object[] { list, clazz, fieldName, dao });
        List res = null;

        // For a class named Bom this starts as "from Bom as bom where ", and the lowercase alias
        // is reused for each field below.
        StringBuffer hql =
            new StringBuffer(myGetDataHqlForPagination(clazz)).append(" where ");

        try {
            // Also refills valueSet, which the next check reads; with no values the clause would
            // be "in ()".
            String inClaus = getInClaus(list, getterMethodName, arrayIndex);
            // 没有可关联的值，不查询
            if (valueSet.isEmpty()) {
                return new ArrayList();
            }

            // Every field gets the same in-list, joined with or, so fields {"a","b"} and values
            // 1,2 give bom.a in (1,2) or bom.b in (1,2).
            for (int i = 0; i < fieldName.length; i++) {
                if (i > 0) {
                    hql.append(" or ");
                }
                hql.append(clazz.getSimpleName().toLowerCase()).append(".")
                    .append(fieldName[i]).append(" in ").append(inClaus);
            }
        } catch (MyException e) {
            throw new MyException("拼装in子句错误", e);
        }
        try {
            res = dao.myList(null, hql.toString());
        } catch (MyException e) {
            throw new MyException("数据库查询错误", e);
        }
        return res;
    }

    /**
     * 所获得的集合的关联
     * 
     * @param list
     *            list对象集合
     * 
     * @param getterName
     *            如果里面有对象来调用的方法，这里是获取属性的方法名，否则为null即可
     * 
     * 
     * @param arrayIndex
     *            如果属性是Object[]时，关联的参数下标
     * @param clazz
     *            只可能是联系的那个表，比如有了qq,可根据qq得到3666,在Bom这个信息表这个类
     * @param fieldName
     *            应该在共联系的那个表的属性名
     * 
     * @param onlyOne
     *            true 一个获取key里面只存放一个对象,
     *            false 如果有多个对象则存放list集合
     *            一般一个对象一个关联的数据，其他情况可以根据需求返回List
     * @return
     * @throws MyException 
     */

    public <V> Map<Object, V> getRelativeRecord(List list,
        String getterName, Integer arrayIndex, Class clazz,
        String[] fieldName, boolean onlyOne) throws MyException {

        Map mapResult = new HashMap();
        List tmpList;
        try {
            // Besides running the query, this leaves valueSet holding the input list's values,
            // which the key choice below needs.
            tmpList = getObjectList(list, getterName, arrayIndex, clazz, fieldName);
        } catch (MyException e1) {
            throw new MyException("获取子对象的操作失败", e1);
        }
        if (tmpList == null || valueSet == null) {
            return mapResult;
        }
        try {
            Object objectValue, fieldValue;
            // Example: for persons with ids 1 and 2, field "person.id" and three Bom records, two
            // of them for person 1, the keys are 1 and 2; with onlyOne false, key 1 holds a list
            // of two records.
            for (Object object : tmpList) {
                fieldValue = null;
                objectValue = object;
                for (int i = 0; i < fieldName.length; i++) {
                    //拆分关联属性如person.id
                    String[] arr = CU.splitString(fieldName[i], ".", false);
                    // Each field starts from the record, and each step calls the getter on the
                    // value from the previous step. The last getter's result becomes the map key:
                    // that of the first field whose value is in the in-list.
                    fieldValue = objectValue;
                    for (int j = 0; j < arr.length; j++) {
                        fieldValue =
                                mu.invoke(fieldValue, mu
                                    .newAMethod(CU.getGetter(arr[j]), new Object[0]));
                    }
                    // If no field's value is in valueSet, the key is the last field's value; an
                    // empty fieldName array gives a null key.
                    if (valueSet.contains(fieldValue)) {
                        break;
                    }
                }

                // With onlyOne, the first record found for a key is kept and later records for the
                // same key are dropped.
                if (onlyOne) {
                    if (mapResult.get(fieldValue) == null) {
                        mapResult.put(fieldValue, objectValue);
                    }
                } else {
                    // Otherwise each key holds a list of all its records, in the order the dao
                    // returned them.
                    Object ob = mapResult.get(fieldValue);
                    if (ob == null) {
                        List l = new ArrayList();
                        l.add(objectValue);
                        mapResult.put(fieldValue, l);
                    } else {
                        List l = (List)ob;
                        l.add(objectValue);
                    }
                }
            }
        } catch (MyException e) {
            throw new MyException("分析子对象列表操作失败", e);
        }
        return mapResult;
    }

    /**
     * 获取在数据的hql中的前缀部分（from aaa as a）
     * 
     * @param clazz
     * @return StringBuffer
     * 
     */
    public StringBuffer myGetDataHqlForPagination(Class clazz) {
        // For a class named Bom this gives "from Bom as bom"; getObjectList relies on this alias
        // when it writes bom.field.
        return new StringBuffer("from ").append(clazz.getSimpleName()).append(
            " as ").append(clazz.getSimpleName().toLowerCase());
    }

    /**
     * 将Map中的值（对象或对象的list）合并为一个list
     */
    public List listContext2ObjectContext(Map map) {
        List list = new ArrayList();

        Set collection = map.keySet();
        Iterator iter = collection.iterator();
        // List values are expanded into their elements, and any other value, including null, is
        // added as one element; the order follows the map's key iteration, which a HashMap leaves
        // unspecified.
        while (iter.hasNext()) {
            Object o = map.get(iter.next());
            if (o instanceof List) {
                List element = (List)o;
                list.addAll(element);
            } else {
                list.add(o);
            }
        }
        return list;
    }

    public void setDao(IBaseDao dao) {
        this.dao = dao;
    }
}
