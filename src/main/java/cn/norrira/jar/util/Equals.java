/*
 * Abstract two-argument equality test; it overloads Object.equals rather than overriding it.
 */
package cn.norrira.jar.util;

public abstract class Equals {
	
	public abstract boolean equals(Object o1,Object o2);
}
