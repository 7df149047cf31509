/*
 * Plain holder for one node of the authority tree: identifier, display name, description and a set
 * of child nodes, with no link back to a parent.
 */
package cn.norrira.jar.authority.helper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * 权限对象实现类(存储业务逻辑所加权限)
 */
public class AuthImpl implements Auth {

    private static final long serialVersionUID = 2274326877902013874L;

    private String identifier; // 每一种权限的唯一的标识
    private String rootName;   // 权限全称(可用于界面显示)
    private String rootDesc;   // 权限的描述

    /**
     * Constructor children are copied in one by one through addChild; getChilds returns this set
     * itself, so changes made through it change getChildNum. AuthImpl keeps Object equality, so
     * the same instance added twice counts once.
     */
    private Set<Auth> childs = new HashSet<Auth>(); // 根节点分支

    public AuthImpl(String identifier, String rootName, String rootDesc,
            Set<? extends Auth> childs) {

        this.identifier = identifier;
        this.rootName = rootName;
        this.rootDesc = rootDesc;
        setChilds(childs);
    }

    public Set<Auth> getChilds() {

        return this.childs;
    }

    private void setChilds(Collection<? extends Auth> childs) {

        for (Auth auth : childs) {

            this.addChild(auth);
        }
    }

    public void addChild(Auth auth) {

        this.childs.add(auth);
    }

    public String getDesc() {

        return this.rootDesc;
    }

    public String getIdentifier() {

        return this.identifier;
    }

    public String getName() {

        return this.rootName;
    }

    public int getChildNum() {

        return this.childs.size();
    }

    public Auth getParent() {

        return null;
    }

}
