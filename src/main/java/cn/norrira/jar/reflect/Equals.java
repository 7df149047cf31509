/*
 * Abstract hook that decides whether two given objects count as equal.
 */
package cn.norrira.jar.reflect;

/**
 * 检查两个对象是否相等
 *
 * 需要重写equals的对象的判断相等的逻辑
 *
 */
public abstract class Equals {
	public abstract boolean equals(Object obj, Object o);
}
