/*
 * Stand-in for the PCI8In8Out card's driver (unnamed.PCI8In8OutCard): no card is here. The
 * output word is latched, and the input word reads it back, as if each input were wired to its
 * output.
 */
#include <jni.h>

static jint word;

JNIEXPORT jint JNICALL Java_unnamed_PCI8In8OutCard_open(JNIEnv *env, jobject obj) { return 0; }

JNIEXPORT void JNICALL Java_unnamed_PCI8In8OutCard_close(JNIEnv *env, jobject obj, jint dev) {}

JNIEXPORT jint JNICALL Java_unnamed_PCI8In8OutCard_read(JNIEnv *env, jobject obj, jint dev)
{
	return word & ((1 << 8) - 1);
}

JNIEXPORT jint JNICALL Java_unnamed_PCI8In8OutCard_write(JNIEnv *env, jobject obj, jint dev, jint value)
{
	word = value;
	return 0;
}
