/*
 * Appends host-context.xml to the web context's config locations so the host's test beans load
 * after the application's own files.
 */
package cn.norrira.jar.web.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.web.context.ConfigurableWebApplicationContext;

/** 测试的宿主：在web应用的Spring配置之后加入宿主的bean(host-context.xml) */
public class HostContextInitializer implements ApplicationContextInitializer<ConfigurableWebApplicationContext> {
	public void initialize(ConfigurableWebApplicationContext ctx) {
		// Copied into an ArrayList because Arrays.asList is fixed-size and add would throw.
		List<String> locations = new ArrayList<String>(Arrays.asList(ctx.getConfigLocations()));
		locations.add("classpath:host-context.xml");
		ctx.setConfigLocations(locations.toArray(new String[0]));
	}
}
