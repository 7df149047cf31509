package cn.norrira.jar.authority.hibernate.pojo;

/**
 * TTemp的父类，没有字段
 */
public abstract class AbstractTTemp {
}
