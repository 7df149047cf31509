/*
 * Keeps everything inherited from SHBaseDao except the list query with parameter values, which it
 * sends through a Jdbc helper built from the properties in /conf/common/db2.properties and logs.
 */
package cn.norrira.jar.dao;

import cn.norrira.jar.db.ConnectionProperty;
import cn.norrira.jar.db.IJdbc;
import cn.norrira.jar.db.Jdbc;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能目的：重写了myList ，以下实现不受hibernate影响
 */
public class JdbcBaseDao extends SHBaseDao 
{
    private Log log = LogFactory.getLog(this.getClass());
    // 连接属性
    public static ConnectionProperty cp =
            new ConnectionProperty("/conf/common/db2.properties");

    @Override
    public List myList(Object hSession, String hql, Object[] values)
            throws MyException {
        // cp is public, static and not final, so other code can set it to null; this check turns
        // that into a MyException.
        if (cp == null) {
            throw new MyException("请在创建/conf/common/db2.properties并有正确参数",
                                  null);
        }
        log.info(hql);
        // A new Jdbc helper is built from the shared cp on every call.
        Jdbc j = new Jdbc(cp, false);
        log.info(hql);
        List list =
                j.execute(j.getConnection(), hql, AU.toList(values),
                    IJdbc.TYPE.JDBC_QUERY);
        log.info(list.size());
        return list;
    }
}
