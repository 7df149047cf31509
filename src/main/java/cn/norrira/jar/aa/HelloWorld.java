package cn.norrira.jar.aa;

/**
 * Needs the native "hello" library on java.library.path, or class loading fails before main runs.
 */
public class HelloWorld {

	static {
		// Native libraries need System.loadLibrary
		System.loadLibrary("hello");
	}

	// Implemented in the native "hello" library
	public native void printHello();

	public static void main(String[] args) {

		new HelloWorld().printHello();
	}
}
