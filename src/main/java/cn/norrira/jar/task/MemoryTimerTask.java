/*
 * Logs, at info level, the memory summary string built by MU each time the timer fires this task.
 */
package cn.norrira.jar.task;

import cn.norrira.jar.util.MU;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 打印出内存大小
 */
public class MemoryTimerTask extends TimerTask {
	private Log log = LogFactory.getLog(this.getClass());

	@Override
	public void run() {
		// 打印出内存大小
		log.info(MU.getMemString());
	}
}
