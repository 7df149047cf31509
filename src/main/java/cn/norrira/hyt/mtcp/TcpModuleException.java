/*
 * Checked exception that carries only a text message describing the failure.
 */
package cn.norrira.hyt.mtcp;

public class TcpModuleException extends Exception {
	public TcpModuleException(String message) {
		super(message);
	}
}
