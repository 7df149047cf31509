package cn.norrira.jar.task;

import cn.norrira.jar.email.ASendEmail;
import cn.norrira.jar.email.SendEmail;
import cn.norrira.jar.env.FileEnv;
import cn.norrira.jar.env.MemoryEnv;
import cn.norrira.jar.util.DT;
import cn.norrira.jar.util.MU;
import cn.norrira.jar.util.MyException;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 内存监控，使用到了邮件功能
 */
public class ComplexMemoryTimerTask extends TimerTask{
	private Log log = LogFactory.getLog(this.getClass());
	/**
	 * Shared by every instance and written without synchronization; holds the day of the last
	 * successful send, so at most one mail goes out per calendar day.
	 */
	public static String sendemailtime = null;//记录上一次发送邮件的时间，一天只发送一次邮件

	@Override
	public void run() {
		if (MemoryEnv.PRINT) {
			// 打印内存大小
			log.info(MU.getMemString());
		}
		//start---以下代码用于构造邮件，并发送邮件
		long memory = MU.getUsed();
		// WARN is in megabytes and MU.getUsed() is compared in bytes, e.g. WARN=512 gives a
		// threshold of 536870912. The product is computed in long, so 2048 and more do not overflow.
		if (memory > MemoryEnv.WARN * FileEnv.M
				&& !DT.getYYYYMMDD().equals(sendemailtime)
				&& MemoryEnv.RUN) {
			SendEmail se = new SendEmail();
			ASendEmail ase = new ASendEmail();
			ase.setHost(MemoryEnv.EMAIL_HOST);
			ase.setFrom(MemoryEnv.EMAIL_FROM);
			ase.setUser(MemoryEnv.EMAIL_USER);
			ase.setPwd(MemoryEnv.EMAIL_PWD);
			ase.setTo(MemoryEnv.EMAIL_TO);
			ase.setSubject(new StringBuilder("【紧急通知】-").append(
					MemoryEnv.EMAIL_PROJECT).append("【内存超出范围】").toString());
			ase.setContent(new StringBuilder("【紧急通知】内存已经超过").append(
					MemoryEnv.WARN).append("M--").append(MU.getMemString())
					.toString());
			try {
				se.send(ase);
				// Set only after send returns, so a failed send is retried on the next run the
				// same day.
				sendemailtime = DT.getYYYYMMDD();
			} catch (MyException e) {
				log.error(e.getException());
			}
		}
		//end---以上代码用于构造邮件，并发送邮件
	}
}
