/*
 * Turns a tree of Auth objects into a matching tree of DynaBeans, each node carrying iden, name,
 * desc, num, holdNum and value, with branch nodes also holding one DynaBean property per child
 * named by the child's identifier. createNode recurses down the tree, building a fresh dynamic
 * class for every node, and hands childless nodes to createLeaf. Only leaves consult the
 * AuthComparison, using the node's full path from getCompositeIdentity. Branch counts and flags
 * are then summed upward from the leaves.
 */
package cn.norrira.jar.authority.helper;

import cn.norrira.jar.util.MyException;

import java.util.Set;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

/**
 * 将权限树{@link Auth}封装为DynaBean树, 父id使用prefix传递, 间隔符为'_'
 */
public class AuthBeanHelper {

    private static final Log log = LogFactory.getLog(AuthBeanHelper.class);

    /**
     * Consulted only for leaf nodes, with each leaf's full '_'-joined path; the state of a branch
     * is derived from its children.
     */
    private AuthComparison comparison; // 用于确定叶子节点是否已有权限

    /**
     *
     * @param comparison
     *            AuthComparison实现类(判断叶子节点是否拥有权限,父节点在含有已拥有的子权限时为true)
     */
    public AuthBeanHelper(AuthComparison comparison) {
        this.comparison = comparison;
    }

    /**
     * 创建节点
     *
     * @param auth
     * @param prefix
     *            完整树id(作为节点前缀)
     */
    public DynaBean createNode(Auth auth, String prefix) throws MyException {

        Assert.notNull(auth);
        // The child set must be non-null even for a leaf, since an empty set is what marks a leaf.
        Assert.notNull(auth.getChilds());

        try {
            Set<Auth> childs = auth.getChilds();
            int childsNum = childs.size();
            // Children are copied into an array so the same order, whatever the Set yields, is
            // used both when declaring properties and when filling them.
            Auth[] childsArray = new Auth[childsNum];
            childs.toArray(childsArray);

            if (childsNum <= 0) { // 如果是叶子节点

                return createLeaf(auth, prefix);
            }

            // 静态属性
            DynaProperty[] props = new DynaProperty[6 + childsNum];
            props[0] = new DynaProperty("iden", String.class); // 权限标识
            props[1] = new DynaProperty("name", String.class); // 权限名
            props[2] = new DynaProperty("desc", String.class); // 权限描述
            props[3] = new DynaProperty("num", Integer.class); // 子权限个数
            props[4] = new DynaProperty("holdNum", Integer.class); // 含有的子权限个数
            props[5] = new DynaProperty("value", Boolean.class); // 权限拥有状态
            // Child identifiers become property names, so a child whose identifier equals one of
            // the six fixed names would clash with that property.
            for (int i = 0; i < childsNum; i++) { // 动态属性(子权限)
                Auth child = childsArray[i];
                props[i + 6] = new DynaProperty(child.getIdentifier(),
                        DynaBean.class);
            }

            // The class name joins 'Clz', the parent path and the identifier with no separator:
            // root 'root' at prefix '' gives 'Clzroot', and its child 'a' at prefix 'root' gives
            // 'Clzroota'.
            BasicDynaClass dynaClass = new BasicDynaClass("Clz" + prefix
                    + auth.getIdentifier(), null, props);
            DynaBean bean = dynaClass.newInstance();

            bean.set("iden", auth.getIdentifier());
            bean.set("name", auth.getName());
            bean.set("desc", auth.getDesc());
            bean.set("num", auth.getChildNum());

            // 递归生成子节点并统计所含子权限个数
            Integer holdNum = new Integer(0);
            // Children are built first so their holdNum can be read back; the child prefix is this
            // node's full path, e.g. prefix '' and iden 'root' give 'root', so leaf 'a' is later
            // checked as 'root_a'.
            for (int i = 0; i < childsNum; i++) {
                Auth child = childsArray[i];
                bean.set(child.getIdentifier(), createNode(child, this
                        .getCompositeIdentity(prefix, auth.getIdentifier(),
                                "_")));
                // holdNum counts held leaves in the whole subtree, not held direct children: a
                // branch whose two child branches report 2 and 1 gets 3.
                holdNum += ((Integer) ((DynaBean) bean
                        .get(child.getIdentifier())).get("holdNum"))
                        .intValue();
            }

            bean.set("holdNum", holdNum);
            // A branch is marked owned as soon as any leaf beneath it is held; the comparison is
            // never asked about the branch's own path.
            bean.set("value", holdNum > 0 ? true : false);

            return bean;

        } catch (RuntimeException e) {
            // Failures from deeper levels, including a rejection by the comparison of a badly
            // formed path, are rethrown as MyException.
            throw new MyException("创建节点失败", e);
        } catch (Exception e) {
            throw new MyException("创建节点失败", e);
        }
    }

    /**
     * 不可添加动态属性(叶子节点)
     *
     * @throws MyException
     */
    private DynaBean createLeaf(Auth auth, String prefix) throws MyException {

        Assert.notNull(auth);
        Assert.notNull(auth.getChilds());

        try {

            // 静态属性
            DynaProperty[] props = new DynaProperty[6];
            props[0] = new DynaProperty("iden", String.class); // 权限标识
            props[1] = new DynaProperty("name", String.class); // 权限名
            props[2] = new DynaProperty("desc", String.class); // 权限描述
            props[3] = new DynaProperty("num", Integer.class); // 子权限个数
            props[4] = new DynaProperty("value", Boolean.class); // 权限拥有状态
            props[5] = new DynaProperty("holdNum", Integer.class); // 含有的子权限个数

            BasicDynaClass dynaClass = new BasicDynaClass("Clz" + prefix
                    + auth.getIdentifier(), null, props);
            DynaBean bean = dynaClass.newInstance();

            bean.set("iden", auth.getIdentifier());
            bean.set("name", auth.getName());
            bean.set("desc", auth.getDesc());
            bean.set("num", auth.getChildNum());
            // The leaf's ownership comes from the comparison using its full path; with prefix
            // 'root' and iden 'a' it asks about 'root_a'.
            bean.set("value", comparison.isContain(this.getCompositeIdentity(
                    prefix, auth.getIdentifier(), "_")));
            // 1 for a held leaf and 0 otherwise, which is exactly what the parent sums into its
            // own holdNum.
            bean.set("holdNum", ((Boolean) bean.get("value")).booleanValue() ? 1
                    : 0);

            return bean;

        } catch (RuntimeException e) {
            throw new MyException("创建叶子节点失败", e);

        } catch (Exception e) {
            throw new MyException("创建叶子节点失败", e);
        }
    }

    /*
     * 获取全局权限 标识
     */
    public String getCompositeIdentity(String prefix, String currentIden,
            String separableString) {

        Assert.notNull(prefix);
        Assert.hasLength(currentIden);
        Assert.notNull(separableString);

        // An empty prefix marks the top of the tree, so the identifier stands alone; otherwise
        // ('root_a', 'b', '_') gives 'root_a_b'. currentIden must be non-empty and no argument may
        // be null.
        if (prefix.length() <= 0) {
            return currentIden;
        }

        return prefix + separableString + currentIden;
    }

    public static void displayDynaBean(DynaBean bean) {
        // Writes the one-line summary from dynaBeanToString at info level; a null bean is rejected
        // by the assertion.
        Assert.notNull(bean);

        String s = dynaBeanToString(bean);
        log.info(s);

    }

    /**
     * 只打印dynaBean自身的静态属性, 不展开子节点
     */
    public static String dynaBeanToString(DynaBean bean) {
        // Every read uses one of the six fixed names, which both branch and leaf beans declare.
        Object iden = bean.get("iden");
        Object name = bean.get("name");
        Object desc = bean.get("desc");
        Object num = bean.get("num");
        Object holdNum = bean.get("holdNum");
        Object value = bean.get("value");

        StringBuilder sb = new StringBuilder();

        sb.append(iden + " " + name + " " + desc + " num(" + num + ") holdNum("
                + holdNum + ") value(" + value + ")");

        return sb.toString();
    }

}
