/*
 * Stand-in for the industrial I/O card's driver (unnamed.IndustrialCard): no card is here. Four
 * ports latch the word last written, and a read gives it back, as if each input were wired to its
 * output.
 */
#include <jni.h>

static jint ports[4];

JNIEXPORT jint JNICALL Java_unnamed_IndustrialCard_open(JNIEnv *env, jobject obj) { return 0; }

JNIEXPORT void JNICALL Java_unnamed_IndustrialCard_close(JNIEnv *env, jobject obj, jint dev) {}

JNIEXPORT jint JNICALL Java_unnamed_IndustrialCard_read(JNIEnv *env, jobject obj, jint dev, jint port)
{
	return ports[port & 3];
}

JNIEXPORT jint JNICALL Java_unnamed_IndustrialCard_write(JNIEnv *env, jobject obj, jint dev, jint port, jint value)
{
	ports[port & 3] = value;
	return 0;
}
