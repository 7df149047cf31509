/*
 * Downloads the fixed remote URL into a local file through Url.download, printing the stack trace
 * of any MyException.
 */
package cn.norrira.jar.image;

import cn.norrira.jar.net.Url;
import cn.norrira.jar.util.MyException;

public class Tester {

	public static void main(String[] args) {
		Url u  = new Url("http://player.youku.com/player.php/sid/XMTA3NjAwNjg0/v.swf");
		try {
			u.download("c:/a.HTML");
		} catch (MyException e) {e.printStackTrace();}
	}
}
