/*
 * Stand-in for the serial port driver (unnamed.SerialPort): opens the named path, a tty or a plain
 * file, and reads and writes single bytes; a read gives -1 at the end. A tty is put in raw mode.
 * Closing a port ends the read waiting on it; its descriptor is released once that read is over,
 * so that no new open takes the descriptor while the read still waits on it.
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <termios.h>
#include <unistd.h>

#define PORTS 1024

/* for each open port: the pipe that wakes its waiting read, how many reads wait, whether it is closed */
static struct { int wake[2]; int reads; int closed; } ports[PORTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* called with the lock held */
static void release(int fd)
{
	if (ports[fd].closed && ports[fd].reads == 0) {
		close(ports[fd].wake[0]);
		close(ports[fd].wake[1]);
		close(fd);
	}
}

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
	if (fd < 0)
		return fd;
	if (fd >= PORTS || pipe(ports[fd].wake) != 0) {
		close(fd);
		return -1;
	}
	ports[fd].reads = 0;
	ports[fd].closed = 0;
	return fd;
}

JNIEXPORT jint JNICALL Java_unnamed_SerialPort_close(JNIEnv *env, jobject obj, jint fd)
{
	pthread_mutex_lock(&lock);
	ports[fd].closed = 1;
	int r = write(ports[fd].wake[1], "", 1) == 1 ? 0 : -1;
	release(fd);
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jint JNICALL Java_unnamed_SerialPort_read(JNIEnv *env, jobject obj, jint fd)
{
	unsigned char c;
	int r = -1;
	pthread_mutex_lock(&lock);
	if (ports[fd].closed) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	ports[fd].reads++;
	pthread_mutex_unlock(&lock);
	struct pollfd p[2] = { { fd, POLLIN, 0 }, { ports[fd].wake[0], POLLIN, 0 } };
	if (poll(p, 2, -1) > 0 && !p[1].revents && read(fd, &c, 1) == 1)
		r = c;
	pthread_mutex_lock(&lock);
	ports[fd].reads--;
	release(fd);
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT void JNICALL Java_unnamed_SerialPort_write(JNIEnv *env, jobject obj, jint fd, jint value)
{
	unsigned char c = (unsigned char)value;
	if (write(fd, &c, 1) != 1) {
		/* nothing to report back: the Java side has no error path for a write */
	}
}
