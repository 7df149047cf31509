/*
 * Decides whether a leaf path is held by looking it up in a fixed set of held identifiers,
 * accepting only paths rooted at 'root'.
 */
package cn.norrira.jar.authority.helper;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 专供{@link AuthBeanHelper}使用的比较接口.可以根据业务需要设计一种类及其相应
 * 比较接口, 用于确定树型图中每个权限的相应状态
 */
public class IdenComparison implements AuthComparison {

    private final Log log = LogFactory.getLog(getClass());

    private Set<String> collections;

    /**
     * @param collections
     *            已拥有的权限标识集合
     */
    public IdenComparison(Set<String> collections) {

        this.collections = collections;
    }

    public boolean isContain(String element) {

        // Only 'root' itself or paths beginning 'root_' pass; anything else, such as 'admin_a', is
        // logged as fatal and rejected.
        if (!element.equals("root")
                && !element.startsWith("root_")) {

            log.fatal("权限iden格式不匹配,权限格式为:%s_%s_%s_%s, 需匹配的element为:" + element);
            throw new IllegalArgumentException("权限iden格式匹配错误");
        }

        return this.collections.contains(element);
    }
}
