/*
 * Stand-in for the PCI16In16Out card's driver (unnamed.PCI16In16OutCard): no card is here. The
 * output word is latched, and the input word reads it back, as if each input were wired to its
 * output.
 */
#include <jni.h>

static jint word;

JNIEXPORT jint JNICALL Java_unnamed_PCI16In16OutCard_open(JNIEnv *env, jobject obj) { return 0; }

JNIEXPORT void JNICALL Java_unnamed_PCI16In16OutCard_close(JNIEnv *env, jobject obj, jint dev) {}

JNIEXPORT jint JNICALL Java_unnamed_PCI16In16OutCard_read(JNIEnv *env, jobject obj, jint dev)
{
	return word & ((1 << 16) - 1);
}

JNIEXPORT jint JNICALL Java_unnamed_PCI16In16OutCard_write(JNIEnv *env, jobject obj, jint dev, jint value)
{
	word = value;
	return 0;
}
