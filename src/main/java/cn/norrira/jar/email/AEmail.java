/*
 * Holds one message's fields, server login and attachment list, plus static helpers for attachment
 * strings and charset choice. Setting to, cc or bcc also parses the string through toAddress into
 * the matching Address array, so each array follows the last setter call. Attachments are Adjunct
 * records appended to adjunctList, while size is a separate total that only addSize changes. The
 * static helpers split a comma-separated list into items and split each item on "|".
 */
package cn.norrira.jar.email;

import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统所有邮件系统的超类
 */
@SuppressWarnings("unchecked")
public class AEmail {

	private Log log = LogFactory.getLog(this.getClass());

	private String from;

	private String address;

	private String subject;

	private String content;

	private String to;

	private Address[] tos;

	private String cc;

	private Address[] ccs;

	private String bcc;

	private Address[] bccs;

	private String host;

	private String user;

	private String pwd;

	/**
	 * Starts empty with capacity 5; setAdjunctList can replace it, even with null, which
	 * printAdjunct tolerates.
	 */
	private List<Adjunct> adjunctList = new ArrayList<Adjunct>(5);

	private int size;

	/**
	 * 邮件内内容类
	 */
	public class Adjunct {
		private String adjunctName;

		private String root3path3name;

		private String type;

		private int size;

		/**
		 * Inner, non-static class: creating an Adjunct needs an enclosing AEmail instance.
		 */
		public Adjunct() {
		};

		public Adjunct(String adjunctName, String root3path3name, String type, int size) {
			this.adjunctName = adjunctName;
			this.root3path3name = root3path3name;
			this.type = type;
			this.size = size;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * @return the root3path3name
		 */
		public String getRoot3path3name() {
			return root3path3name;
		}

		/**
		 * @param adjunct
		 *            the adjunct to set
		 */
		public void setRoot3path3name(String adjunct) {
			this.root3path3name = adjunct;
		}

		/**
		 * @return the adjunctName
		 */
		public String getAdjunctName() {
			return adjunctName;
		}

		/**
		 * @param adjunctName
		 *            the adjunctName to set
		 */
		public void setAdjunctName(String adjunctName) {
			this.adjunctName = adjunctName;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		/**
		 * Renders as [name]path[type], e.g. name a.txt, path /tmp/a.txt and type text give
		 * [a.txt]/tmp/a.txt[text].
		 */
		public String toString() {
			return new StringBuffer("[").append(adjunctName).append("]").append(root3path3name).append("[").append(this.type).append(
					"]").toString();
		}
	}

	public void printAdjunct() {
		// Logs each attachment after its index, e.g. [0][a.txt]/tmp/a.txt[text].
		for (int i = 0; this.adjunctList != null && i < this.adjunctList.size(); i++) {
			log.info(new StringBuilder("[").append(i).append("]").append(this.adjunctList.get(i).toString()).toString());
		}
	}

	public void addAdjunct(List<Adjunct> adjunct) throws MyException {
		// Elements are appended in the given order after the list passes CU.notNull; duplicates
		// are kept.
		CU.notNull(new Object[] { adjunct });
		for (int i = 0; i < adjunct.size(); i++) {
			this.adjunctList.add(adjunct.get(i));
		}
	}

	public void addAdjunct(Adjunct adjunct) throws MyException {
		CU.notNull(adjunct);
		this.adjunctList.add(adjunct);
	}

	public List<Adjunct> getAdjunctList() {
		return adjunctList;
	}

	public void setAdjunctList(List<Adjunct> adjunctList) {
		this.adjunctList = adjunctList;
	}

	/**
	 * @return context
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param context
	 *            要设置的 context
	 */
	public void setContent(String context) {
		this.content = context;
	}

	/**
	 * @return from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @param from
	 *            要设置的 from
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            要设置的 subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return to
	 */
	public String getTo() {
		return to;
	}

	/**
	 * @param to
	 *            要设置的 to
	 */
	public void setTo(String to) {
		this.to = to;
		// Re-parses on every call; when toAddress returns null, tos becomes null.
		this.tos = toAddress(to);
	}

	/**
	 * @return host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            要设置的 host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return pwd
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * @param pwd
	 *            要设置的 pwd
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * @return user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user
	 *            要设置的 user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return bcc
	 */
	public String getBcc() {
		return bcc;
	}

	/**
	 * @param bcc
	 *            要设置的 bcc
	 */
	public void setBcc(String bcc) {
		this.bcc = bcc;
		this.bccs = toAddress(bcc);
	}

	/**
	 * @return cc
	 */
	public String getCc() {
		return cc;
	}

	/**
	 * @param cc
	 *            要设置的 cc
	 */
	public void setCc(String cc) {
		this.cc = cc;
		this.ccs = toAddress(cc);
	}

	/**
	 * @return size
	 */
	public int getSize() {
		return size;
	}

	public void addSize(int i) {
		this.size += i;
	}

	/**
	 * @return the bccs
	 */
	public Address[] getBccs() {
		return bccs;
	}

	/**
	 * @return the ccs
	 */
	public Address[] getCcs() {
		return ccs;
	}

	/**
	 * @return the tos
	 */
	public Address[] getTos() {
		return tos;
	}

	/**
	 * Builds one InternetAddress per ';'-separated piece, keeping positions. A piece that fails to
	 * parse is printed to standard output and leaves its slot null, so callers can get null
	 * entries. Returns null when the split gives no pieces.
	 */
	public Address[] toAddress(String to) {
		String[] t = CU.splitString(to, ";", false);
		if (t != null && t.length >= 1) {
			Address[] tos = new Address[t.length];
			for (int i = 0; t != null && i < t.length; i++) {
				try {
					tos[i] = new InternetAddress(t[i]);
				} catch (AddressException e) {
					System.out.println(e);
				}
			}
			return tos;
		} else {
			return null;
		}

	}

	/**
	 * Deletes the file named by the second '|' piece of each comma-separated item. The first path
	 * that is not an existing regular file throws, but files removed for earlier items stay
	 * deleted.
	 */
	public static void deleteAdjunctByPath(String adjunct) throws Exception {
		File file = null;
		if (StringUtils.isNotBlank(adjunct)) {
			String[] adpath = adjunct.split(",");
			for (String pathes : adpath) {
				String[] path = CU.splitString(pathes, "|", false);
				if (StringUtils.isNotBlank(path[1])) {
					file = new File(path[1]);
					if (file.exists() && file.isFile()) {
						file.delete();
					} else {
						throw new Exception(path[1] + "不存在");
					}
				}
			}
		}
	}

	/**
	 * Null for blank input; otherwise one row per comma-separated item, holding the '|' pieces
	 * only when there are exactly two, else left null.
	 */
	public static String[][] getAdjunctArr(String adjunct) {
		String[][] ajunctItemes = null;
		if (StringUtils.isNotBlank(adjunct)) {
			String[] ones = adjunct.split(",");
			ajunctItemes = new String[ones.length][];
			for (int i = 0; i < ones.length; i++) {
				String[] itemes = CU.splitString(ones[i], "|", false);
				if (itemes != null && itemes.length == 2) {
					ajunctItemes[i] = itemes;
				}
			}
			return ajunctItemes;
		} else {
			return ajunctItemes;
		}

	}

	/**
	 * Only an exact, case-sensitive Quoted-Printable match yields iso8859_1; e.g. ("gb2312",
	 * "base64") returns "gb2312".
	 */
	public static String getContentCode(String subjectCode, String Content_Transfer_Encoding) {
		if ("Quoted-Printable".equals(Content_Transfer_Encoding)) {
			return "iso8859_1";
		} else {
			return subjectCode;
		}
	}

	/**
	 * Decides from the raw header prefix, compared in lower case: =?gb gives gb2312 and =?utf-8
	 * gives null. Otherwise a blank subject gives gb2312, and a non-blank one gives iso8859_1 when
	 * CU.isChinese is true, else gb2312.
	 */
	public static String getSubjectCode(String subjectInHeader, String enconding) {
		// 首先获得邮件上customerC发送说采用的字符集
		String lower = subjectInHeader.toLowerCase();
		if (lower.startsWith("=?gb")) {
			return "gb2312";
		} else if (lower.startsWith("=?utf-8")) {
			return null;
		} else {
			// 对于没有编码说明的我们自己动手判断
			boolean isChinese;
			if (StringUtils.isBlank(subjectInHeader)) {
				isChinese = false;
			} else {
				isChinese = CU.isChinese(subjectInHeader);
			}
			if (isChinese) {
				// 需要采用ISO字符集
				return "iso8859_1";
			} else {
				// 其他情况采用gb2312
				return "gb2312";
			}
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Prints a fixed mask in place of pwd so logging this object does not show it.
		StringBuffer sb = new StringBuffer();
		sb.append("host:").append(this.getHost()).append(",user:").append(this.getUser()).append(", password:").append("******");
		return sb.toString();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
