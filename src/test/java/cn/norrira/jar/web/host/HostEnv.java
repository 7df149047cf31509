/*
 * Test environment that sets the static loaded flag and logs when load runs.
 */
package cn.norrira.jar.web.host;

import org.apache.commons.logging.LogFactory;

import cn.norrira.jar.biz.IEnv;

/** 测试的宿主：load被调用时记下 */
public class HostEnv implements IEnv {
	public static boolean loaded;

	public void load() {
		loaded = true;
		LogFactory.getLog(HostEnv.class).info("HostEnv loaded");
	}
}
