/* Stand-in for libvideoeditffmpeg_jni, the app's ffmpeg movie encoder: writes the rendered JPEGs as a raw MJPEG stream (no audio). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static volatile int stop_requested;
static volatile int running;

static jint get_int(JNIEnv *env, jobject obj, const char *name)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
    return (*env)->GetIntField(env, obj, id);
}

static jobject get_object(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
    return (*env)->GetObjectField(env, obj, id);
}

/* Copies a String field into a malloc'd C string (NULL when the field is null). */
static char *get_string(JNIEnv *env, jobject obj, const char *name)
{
    jstring s = (jstring) get_object(env, obj, name, "Ljava/lang/String;");
    const char *chars;
    char *copy;
    jsize len;
    if (s == NULL)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    len = (*env)->GetStringUTFLength(env, s);
    copy = malloc(len + 1);
    if (copy != NULL) {
        memcpy(copy, chars, len);
        copy[len] = '\0';
    }
    (*env)->ReleaseStringUTFChars(env, s, chars);
    (*env)->DeleteLocalRef(env, s);
    return copy;
}

/* Reads a whole file into a malloc'd buffer; NULL when it cannot be read. */
static unsigned char *read_file(const char *path, long *size)
{
    unsigned char *data;
    FILE *f = fopen(path, "rb");
    if (f == NULL)
        return NULL;
    fseek(f, 0, SEEK_END);
    *size = ftell(f);
    fseek(f, 0, SEEK_SET);
    data = malloc(*size > 0 ? *size : 1);
    if (data != NULL && fread(data, 1, *size, f) != (size_t) *size) {
        free(data);
        data = NULL;
    }
    fclose(f);
    return data;
}

/* Frames of one clip: its shown time plus its transition at the output frame rate, at least 1. */
static long clip_frames(JNIEnv *env, jobject clip, jint fps)
{
    long frames = fps > 0 ? (long) (get_int(env, clip, "mDuration")
            + get_int(env, clip, "mTransitionDuration")) * fps / 1000 : 1;
    return frames > 0 ? frames : 1;
}

JNIEXPORT void JNICALL
Java_com_jalvatec_yoshow_videoeditor_FFMPEGNativeHelper_naInit(JNIEnv *env, jobject thiz,
        jstring libPath, jstring tempPath)
{
    /* A stop request left from a finished export must not cancel the next one. */
    if (!running)
        stop_requested = 0;
}

JNIEXPORT void JNICALL
Java_com_jalvatec_yoshow_videoeditor_FFMPEGNativeHelper_naStopExport(JNIEnv *env, jobject thiz)
{
    stop_requested = 1;
}

/*
 * Returns 0 on success, 1 when stopped by naStopExport, 2 when an input or the output file
 * cannot be used, 3 when the Java progress method throws.
 */
JNIEXPORT jint JNICALL
Java_com_jalvatec_yoshow_videoeditor_FFMPEGNativeHelper_naGenerateClip(JNIEnv *env, jobject thiz,
        jobject settings)
{
    jmethodID progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz),
            "reportExportProgress", "(I)V");
    jobjectArray inputs = (jobjectArray) get_object(env, settings, "mInputCtx",
            "[Lcom/jalvatec/yoshow/videoeditor/FFMPEGNativeHelper$InputClipContext;");
    jobject output = get_object(env, settings, "mOutputCtx",
            "Lcom/jalvatec/yoshow/videoeditor/FFMPEGNativeHelper$OutputClipContext;");
    jint count = get_int(env, settings, "mInputClipNum");
    jint fps;
    char *out_path;
    FILE *out = NULL;
    long total = 0, done = 0;
    int i, result = 0, last_percent = -1;

    if (inputs == NULL || output == NULL || count <= 0)
        return 2;
    running = 1;
    fps = get_int(env, output, "mFps");
    out_path = get_string(env, output, "mClipPath");
    for (i = 0; i < count; i++) {
        jobject clip = (*env)->GetObjectArrayElement(env, inputs, i);
        total += clip_frames(env, clip, fps);
        (*env)->DeleteLocalRef(env, clip);
    }
    if (out_path == NULL || (out = fopen(out_path, "wb")) == NULL)
        result = 2;

    for (i = 0; i < count && result == 0; i++) {
        jobject clip = (*env)->GetObjectArrayElement(env, inputs, i);
        char *jpeg_path = get_string(env, clip, "mClipPath");
        long frames = clip_frames(env, clip, fps), size = 0, f;
        unsigned char *jpeg = jpeg_path != NULL ? read_file(jpeg_path, &size) : NULL;
        (*env)->DeleteLocalRef(env, clip);
        free(jpeg_path);
        if (jpeg == NULL) {
            result = 2;
            break;
        }
        for (f = 0; f < frames && result == 0; f++, done++) {
            int percent = (int) (40 + 60 * done / total);
            if (stop_requested) {
                result = 1;
            } else if (fwrite(jpeg, 1, size, out) != (size_t) size) {
                result = 2;
            } else if (percent != last_percent) {
                last_percent = percent;
                (*env)->CallVoidMethod(env, thiz, progress, percent);
                if ((*env)->ExceptionCheck(env))
                    result = 3;
            }
        }
        free(jpeg);
    }

    if (out != NULL && fclose(out) != 0 && result == 0)
        result = 2;
    if (result != 0 && out != NULL)
        remove(out_path);
    if (result == 0) {
        (*env)->CallVoidMethod(env, thiz, progress, 100);
        if ((*env)->ExceptionCheck(env))
            result = 3;
    }
    free(out_path);
    stop_requested = 0;
    running = 0;
    return result;
}
