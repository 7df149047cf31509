/*
 * Copies JDBC result rows into Object[] arrays: rs2Array reads the columns of the row the cursor
 * is on, and rs3List advances the cursor through the remaining rows and collects one array per
 * row.
 */
package cn.norrira.jar.dao;

import cn.norrira.jar.util.MyException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 将结果集转换为Object[]及其list
 */

public class Mapper {

    public List rs3List(ResultSet rs) throws MyException {

        List list = new ArrayList();

        try {
            // Starts from the cursor's current position, so rows already read are left out; an
            // empty result gives an empty list.
            while (rs.next()) {
                Object obj[] = rs2Array(rs);
                list.add(obj);
            }
            return list;
        } catch (SQLException e) {
            throw new MyException("读取结果集失败", e);
        } catch (MyException e) {
            throw new MyException("读取结果集失败", e);
        }
    }

    public Object[] rs2Array(ResultSet rs) throws MyException {
        if (rs == null) {
            return null;
        }
        // 当前行的列数
        int colCount = 0;
        try {
            colCount = rs.getMetaData().getColumnCount();
        } catch (SQLException e) {
            throw new MyException("读取结果集失败", e);
        }
        Object[] values = new Object[colCount];
        try {
            // JDBC columns count from 1 and the array from 0, so column 1 goes to values[0].
            for (int i = 1; i <= colCount; i++)
                values[i - 1] = rs.getObject(i);
        } catch (SQLException e) {
            throw new MyException("分析结果集失败", e);
        }
        return values;
    }

}
