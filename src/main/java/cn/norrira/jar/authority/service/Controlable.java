/*
 * Declares the init, display and clear lifecycle shared by the management services.
 */
package cn.norrira.jar.authority.service;

/**
 * 可初始化、显示状态和清除状态的管理组件
 */
public interface Controlable {
   public abstract void init();
   public abstract String display();
   public abstract void clear();
}
