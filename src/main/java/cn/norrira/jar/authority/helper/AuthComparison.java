package cn.norrira.jar.authority.helper;

/**
 * 专供{@link AuthBeanHelper}使用的比较接口.可以根据业务需要设计一种类及其相应
 * 比较接口(详见{@link IdenComparison}), 用于确定树型图中每个权限的相应状态
 */
public interface AuthComparison {

    /**
     * 权限是否被拥有
     */
    boolean isContain(String iden);

}
