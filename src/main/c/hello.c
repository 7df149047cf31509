/* The native "hello" library that cn.norrira.jar.aa.HelloWorld loads. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_cn_norrira_jar_aa_HelloWorld_printHello(JNIEnv *env, jobject obj)
{
	printf("Hello World!\n");
	fflush(stdout);
}
