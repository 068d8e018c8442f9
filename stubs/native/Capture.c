/*
 * Stand-in for the video capture card's driver (unnamed.Capture): no camera is here. It keeps the
 * view, the norm of each view, brightness, contrast, hue and the placements, and draws each frame
 * from that state: a grey of the brightness tinted by the hue, one white block for each view
 * number, and a bar that moves with the frame count. getJPEG encodes it with libjpeg.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

#define VIEWS 4
#define MAX_PLACES 64

static int width = 320, height = 240, view, bright = 128, contrast = 128, hue, frames;
static int norms[VIEWS + 1];
static int places[MAX_PLACES][6], placed;

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

static unsigned char *draw(void)
{
	unsigned char *rgb = malloc(width * height * 3);
	int x, y, bar = frames++ % width;
	for (y = 0; y < height; y++) {
		for (x = 0; x < width; x++) {
			unsigned char *p = rgb + (y * width + x) * 3;
			int v = clamp(bright + (((x + y) & 16) ? contrast - 128 : 128 - contrast) / 4);
			int block = y >= 8 && y < 24 && x >= 8 && x < 8 + 24 * (view + 1) && (x - 8) % 24 < 16;
			if (block || x == bar)
				v = 255;
			p[0] = clamp(v + hue / 2);
			p[1] = v;
			p[2] = clamp(v - hue / 2);
		}
	}
	return rgb;
}

static jbyteArray toArray(JNIEnv *env, unsigned char *buf, unsigned long len)
{
	jbyteArray a = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, a, 0, len, (jbyte *)buf);
	return a;
}

JNIEXPORT jint JNICALL Java_unnamed_Capture_start(JNIEnv *env, jobject obj, jint eyeball, jint w, jint h, jint mode)
{
	width = w > 0 ? w : width;
	height = h > 0 ? h : height;
	return VIEWS;
}

JNIEXPORT jboolean JNICALL Java_unnamed_Capture_place(JNIEnv *env, jobject obj, jint id, jint win, jint x, jint y, jint w, jint h)
{
	if (placed == MAX_PLACES)
		return JNI_FALSE;
	int r[6] = {id, win, x, y, w, h};
	memcpy(places[placed++], r, sizeof(r));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_unnamed_Capture_reset(JNIEnv *env, jobject obj) { placed = 0; return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_unnamed_Capture_stop(JNIEnv *env, jobject obj) { return JNI_TRUE; }
JNIEXPORT jint JNICALL Java_unnamed_Capture_getWidth(JNIEnv *env, jobject obj) { return width; }
JNIEXPORT jint JNICALL Java_unnamed_Capture_getHeight(JNIEnv *env, jobject obj) { return height; }
JNIEXPORT jint JNICALL Java_unnamed_Capture_getFormat(JNIEnv *env, jobject obj) { return 0; }

JNIEXPORT jbyteArray JNICALL Java_unnamed_Capture_getRGB(JNIEnv *env, jobject obj, jlong timeout)
{
	unsigned char *rgb = draw();
	jbyteArray a = toArray(env, rgb, width * height * 3);
	free(rgb);
	return a;
}

JNIEXPORT jboolean JNICALL Java_unnamed_Capture_releaseRGB(JNIEnv *env, jobject obj, jbyteArray buf) { return JNI_TRUE; }

JNIEXPORT jbyteArray JNICALL Java_unnamed_Capture_getJPEG(JNIEnv *env, jobject obj, jint quality, jlong timeout)
{
	struct jpeg_compress_struct c;
	struct jpeg_error_mgr e;
	unsigned char *rgb = draw(), *out = NULL;
	unsigned long len = 0;
	JSAMPROW row;
	c.err = jpeg_std_error(&e);
	jpeg_create_compress(&c);
	jpeg_mem_dest(&c, &out, &len);
	c.image_width = width;
	c.image_height = height;
	c.input_components = 3;
	c.in_color_space = JCS_RGB;
	jpeg_set_defaults(&c);
	jpeg_set_quality(&c, quality < 1 ? 1 : quality > 100 ? 100 : quality, TRUE);
	jpeg_start_compress(&c, TRUE);
	while (c.next_scanline < c.image_height) {
		row = rgb + c.next_scanline * width * 3;
		jpeg_write_scanlines(&c, &row, 1);
	}
	jpeg_finish_compress(&c);
	jpeg_destroy_compress(&c);
	free(rgb);
	jbyteArray a = toArray(env, out, len);
	free(out);
	return a;
}

JNIEXPORT jboolean JNICALL Java_unnamed_Capture_releaseJPEG(JNIEnv *env, jobject obj, jbyteArray buf) { return JNI_TRUE; }
JNIEXPORT jint JNICALL Java_unnamed_Capture_getBright(JNIEnv *env, jobject obj) { return bright; }
JNIEXPORT void JNICALL Java_unnamed_Capture_setBright(JNIEnv *env, jobject obj, jint v) { bright = v; }
JNIEXPORT jint JNICALL Java_unnamed_Capture_getContrast(JNIEnv *env, jobject obj) { return contrast; }
JNIEXPORT void JNICALL Java_unnamed_Capture_setContrast(JNIEnv *env, jobject obj, jint v) { contrast = v; }
JNIEXPORT jint JNICALL Java_unnamed_Capture_getHue(JNIEnv *env, jobject obj) { return hue; }
JNIEXPORT void JNICALL Java_unnamed_Capture_setHue(JNIEnv *env, jobject obj, jint v) { hue = v; }
JNIEXPORT jint JNICALL Java_unnamed_Capture_getView(JNIEnv *env, jobject obj) { return view; }
JNIEXPORT void JNICALL Java_unnamed_Capture_setView(JNIEnv *env, jobject obj, jint v) { view = v; }

/* Views past the merged one (number VIEWS) share its norm. */
JNIEXPORT jint JNICALL Java_unnamed_Capture_getNorm(JNIEnv *env, jobject obj)
{
	return norms[view < 0 || view > VIEWS ? VIEWS : view];
}

JNIEXPORT void JNICALL Java_unnamed_Capture_setNorm(JNIEnv *env, jobject obj, jint v)
{
	norms[view < 0 || view > VIEWS ? VIEWS : view] = v;
}
