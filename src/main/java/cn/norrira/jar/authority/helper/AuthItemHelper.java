/*
 * Static helpers for authority item ids: one pulls numeric ids out of a comma-separated string of
 * tagged tokens, and two compare an old and a new id list to split them into ids to delete, to
 * save and to keep, once for Long ids and once for String ids.
 */
package cn.norrira.jar.authority.helper;

import cn.norrira.jar.util.CU;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 项目中具体权限(项)的处理类(权限字典)
 */
public class AuthItemHelper {

    public static List<Long> getLongIdsOfAuthItem(String str)
            throws NumberFormatException { // 获取具体权限项id集

        List<Long> itemIds = new ArrayList<Long>();
        String[] idsArray = str.split(",");

        for (int i = 0; i < idsArray.length; i++) {

            // Only tokens beginning exactly with 'I_' count; others, including ones with a leading
            // space, are skipped. 'I_3,M_2,I_10' gives [3, 10], an empty string gives an empty
            // list, and 'I_x' throws NumberFormatException.
            if (idsArray[i].startsWith("I_")) {

                itemIds.add(new Long(idsArray[i]
                        .substring("I_".length())));
            }
        }
        return itemIds;
    }

    /**
     * 从新旧id集中,提取要删除、保存、维持现状的id集合
     */
    @SuppressWarnings("unchecked")
    public static Object[] compare(List<Long> oldLong, List<Long> newLong) {

        List<Long> forDelete = new ArrayList<Long>();
        List<Long> forSave = new ArrayList<Long>();
        List<Long> forFixed = new ArrayList<Long>();

        // Each entry of newLong is classified on its own and treated as present when CU.isExist
        // returns a non-negative value, so a repeated new id lands in its list twice.
        for (Iterator iter = newLong.iterator(); iter.hasNext();) {
            Long a = (Long) iter.next();
            if (CU.isExist(oldLong, a, null) >= 0)
                forFixed.add(a);
            else
                forSave.add(a);
        }
        for (Iterator iter = oldLong.iterator(); iter.hasNext();) {
            Long a = (Long) iter.next();
            if (CU.isExist(newLong, a, null) < 0)
                forDelete.add(a);
        }
        // The result order is fixed at index 0 delete, 1 save, 2 keep, each a Long[]; old [1,2]
        // and new [2,3] give [1], [3] and [2].
        Object[] result = new Object[3];
        Long[] a = new Long[forDelete.size()];
        Long[] b = new Long[forSave.size()];
        Long[] c = new Long[forFixed.size()];

        result[0] = forDelete.toArray(a);
        result[1] = forSave.toArray(b);
        result[2] = forFixed.toArray(c);
        return result;
    }

    /**
     * 从新旧id集中，提取要删除、保存、维持现状的id集合
     */
    @SuppressWarnings("unchecked")
    public static Object[] compare2(List<String> olds, List<String> news) {

        // 新旧都有的 --- 维持现状;
        // 新的有而旧的中没有的 --- 保存;
        // 新的中没有而旧的有的 --- 删除

        List<String> forDelete = new ArrayList<String>();
        List<String> forSave = new ArrayList<String>();
        List<String> forFixed = new ArrayList<String>();
        // Same split as compare but for String ids, returned as String[] in the same order: old
        // ['a','b'] and new ['b','c'] give ['a'], ['c'] and ['b'].
        for (Iterator iter = news.iterator(); iter.hasNext();) {
            String a = (String) iter.next();
            if (CU.isExist(olds, a, null) >= 0)
                forFixed.add(a);
            else
                forSave.add(a);
        }
        for (Iterator iter = olds.iterator(); iter.hasNext();) {
            String a = (String) iter.next();
            if (CU.isExist(news, a, null) < 0)
                forDelete.add(a);
        }
        Object[] result = new Object[3];
        String[] a = new String[forDelete.size()];
        String[] b = new String[forSave.size()];
        String[] c = new String[forFixed.size()];

        result[0] = forDelete.toArray(a);
        result[1] = forSave.toArray(b);
        result[2] = forFixed.toArray(c);
        return result;
    }

}
