package cn.norrira.jar.dao;

import cn.norrira.jar.util.MyException;

import java.util.List;

/**
 * 功能目的： 丰富IBaseDao的接口 整合
 * 
 * 结果获取：List 修改对象：List of Object[] 删除对象：List of Object[]
 */

public interface ISuperDao {

    /**
     * Deletes the records of clazz identified by obSome. resultIsList selects whether a result
     * list is returned.
     */
    public List myDeleteSome(Class clazz, Object[] obSome, boolean resultIsList)
        throws MyException;

    /**
     * m行更新
     */

    public int myUpdateSome(Class clazz, Object[] fields,
                            List<Object[]> value2Fields) throws MyException;

    /**
     * m行更新
     * 对象类型为   Object[]           0:        id
     *                                1:name
     */
    public List myUpdateSome(Class clazz, List<Object[]> obSome,
                             boolean resultIsList) throws MyException;

    /**
     * 同mySaveSome(List)差不多，但是id之类的不自动生成
     * 
     */
    public List mySaveSome(List list, boolean resultIsList) throws MyException;

}
