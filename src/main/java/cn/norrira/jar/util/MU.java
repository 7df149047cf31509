/*
 * Reports free JVM memory from Runtime and used heap from the platform MemoryMXBean, either as raw
 * byte counts or as strings passed through CU with width 15.
 */
package cn.norrira.jar.util;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

public class MU {

	private static MemoryMXBean aMemoryMXBean = ManagementFactory.getMemoryMXBean();

	public static String getJvmFree() {
		return (CU.addBlank(CU.getStringSize(Runtime.getRuntime().freeMemory()), 15));
	}

	/**
	 * Returns the raw free byte count, not a string.
	 */
	public static long getJvmFreeString() {
		return (Runtime.getRuntime().freeMemory());
	}

	public static long getUsed() {
		MemoryUsage mu = aMemoryMXBean.getHeapMemoryUsage();
		return mu.getUsed();
	}

	public static String getUsedString() {
		MemoryUsage mu = aMemoryMXBean.getHeapMemoryUsage();
		return (CU.addBlank(CU.getStringSize(mu.getUsed()), 15));
	}
	
	/**
	 * Produces text of the form [mem]u=<used>,f=<free>,thr=<active thread count>.
	 */
	public static String getMemString(){
		return new StringBuffer("[mem]").append("u=").append(MU.getUsedString()).append(",").append("f=").append(
				MU.getJvmFree()).append(",").append("thr=")
		.append(Thread.activeCount()).toString();
	}

}
