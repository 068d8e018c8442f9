/*
 * Stand-in for the serial port driver (unnamed.SerialPort): opens the named path, a tty or a plain
 * file, and reads and writes single bytes; a read gives -1 at the end. A tty is put in raw mode.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_unnamed_SerialPort_open(JNIEnv *env, jobject obj, jstring name, jint br, jint db, jint pc, jint fc, jint sb)
{
	const char *path = (*env)->GetStringUTFChars(env, name, NULL);
	int fd = open(path, O_RDWR | O_NOCTTY);
	(*env)->ReleaseStringUTFChars(env, name, path);
	if (fd >= 0 && isatty(fd)) {
		struct termios t;
		tcgetattr(fd, &t);
		cfmakeraw(&t);
		tcsetattr(fd, TCSANOW, &t);
	}
	return fd;
}

JNIEXPORT jint JNICALL Java_unnamed_SerialPort_close(JNIEnv *env, jobject obj, jint fd)
{
	return close(fd);
}

JNIEXPORT jint JNICALL Java_unnamed_SerialPort_read(JNIEnv *env, jobject obj, jint fd)
{
	unsigned char c;
	return read(fd, &c, 1) == 1 ? c : -1;
}

JNIEXPORT void JNICALL Java_unnamed_SerialPort_write(JNIEnv *env, jobject obj, jint fd, jint value)
{
	unsigned char c = (unsigned char)value;
	if (write(fd, &c, 1) != 1) {
		/* nothing to report back: the Java side has no error path for a write */
	}
}
