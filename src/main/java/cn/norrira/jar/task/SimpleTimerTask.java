/*
 * On each timer run, lists the files in a fixed directory that were changed within about the last
 * two minutes and mails each one as the single attachment of its own message. Each message is
 * built from a properties file and then given fixed subject, host, sender and content settings.
 */
package cn.norrira.jar.task;

import cn.norrira.jar.email.AEmail;
import cn.norrira.jar.email.ASendEmail;
import cn.norrira.jar.email.SendEmail;
import cn.norrira.jar.util.DT;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.TimerTask;

public class SimpleTimerTask extends TimerTask {

	public void run() {
		File f = new File("E:/a");
		File[] files = f.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				// 只接受最近两分钟内修改过的文件
				String s = new StringBuilder(DT.getYYYYMMDDHHMM(pathname
						.lastModified())).append(":00").toString();
				// The modification time is cut to whole minutes with the seconds set to zero, so
				// DT.getDistanceMin measures from the start of that minute rather than the exact
				// change time.
				Date d = DT.getYYYYMMDDHHMMSS(s);
				Date d2 = DT.getNow();
				int i = DT.getDistanceMin(d2, d);
				if (i <= 2) return true;
				return false;
			}
		});
		SendEmail se = new SendEmail();
		for (int i = 0; files != null && i < files.length; i++) {
			File o = files[i];

			ASendEmail ase = new ASendEmail("E:/a/email.properties");// 读配置文件
			ase.setTo("recipient@mail.example");
			AEmail.Adjunct ae = ase.new Adjunct();
			ae.setAdjunctName(o.getName());
			ae.setRoot3path3name(new StringBuilder("E:/a/").append(o.getName())
					.toString());
			// A failure to attach is only printed, and sending still goes ahead for this file.
			try {
				ase.addAdjunct(ae);
			} catch (MyException e1) {
				e1.printStackTrace();
			}

			ase.setSubject("主题");
			ase.setHost("mail.example");
			ase.setFrom("sender@mail.example");
			ase.setUser("sender@mail.example");
			ase.setPwd("<PASSWORD>");
			ase.setHtml(true);
			ase.setContent("测试");
			try {
				se.send(ase);
			} catch (MyException e) {
				e.printStackTrace();
			}
		}

		System.out.println("spring配置任务调用，请实现这个方法");

	}
}
