/*
 * Stand-in for the PCI12ADDA card's driver (unnamed.PCI12ADDACard): no card is here. The digital
 * word is latched and read back, and each analog channel reads back the volts last written to it.
 */
#include <jni.h>

static jint word;
static jfloat volts[64];

JNIEXPORT jint JNICALL Java_unnamed_PCI12ADDACard_open(JNIEnv *env, jobject obj) { return 0; }

JNIEXPORT void JNICALL Java_unnamed_PCI12ADDACard_close(JNIEnv *env, jobject obj, jint dev) {}

JNIEXPORT jint JNICALL Java_unnamed_PCI12ADDACard_read__I(JNIEnv *env, jobject obj, jint dev)
{
	return word;
}

JNIEXPORT jint JNICALL Java_unnamed_PCI12ADDACard_write__II(JNIEnv *env, jobject obj, jint dev, jint value)
{
	word = value;
	return 0;
}

JNIEXPORT jfloat JNICALL Java_unnamed_PCI12ADDACard_read__IIFFI(JNIEnv *env, jobject obj, jint dev, jint ch, jfloat min, jfloat max, jint mode)
{
	return volts[ch & 63];
}

JNIEXPORT void JNICALL Java_unnamed_PCI12ADDACard_write__IIFFF(JNIEnv *env, jobject obj, jint dev, jint ch, jfloat min, jfloat max, jfloat volt)
{
	volts[ch & 63] = volt;
}
