/*
 * ImageFilters: the per-pixel work of the editor's effects, over ARGB pixels (0xAARRGGBB),
 * called through com.rallarel.imageLib.Main.FilterProcessor. Alpha is kept as it is.
 */
#include <jni.h>

enum { GREY, SEPIA, NEGATIVE, BRIGHTER, WARMER, POSTERISE };

static int clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static unsigned int filter(unsigned int p, int effect) {
    int a = (p >> 24) & 0xff, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
    int y;
    switch (effect) {
    case GREY:
        y = (r * 299 + g * 587 + b * 114) / 1000;
        r = g = b = y;
        break;
    case SEPIA: {
        int sr = (r * 393 + g * 769 + b * 189) / 1000;
        int sg = (r * 349 + g * 686 + b * 168) / 1000;
        int sb = (r * 272 + g * 534 + b * 131) / 1000;
        r = clamp(sr); g = clamp(sg); b = clamp(sb);
        break;
    }
    case NEGATIVE:
        r = 255 - r; g = 255 - g; b = 255 - b;
        break;
    case BRIGHTER:
        r = clamp(r + 40); g = clamp(g + 40); b = clamp(b + 40);
        break;
    case WARMER:
        r = clamp(r + 30); b = clamp(b - 30);
        break;
    case POSTERISE:
        /* four levels per channel: 0, 85, 170, 255 */
        r = (r / 64) * 85; g = (g / 64) * 85; b = (b / 64) * 85;
        break;
    default:
        break;
    }
    return ((unsigned int) a << 24) | (r << 16) | (g << 8) | b;
}

JNIEXPORT void JNICALL
Java_com_rallarel_imageLib_Main_FilterProcessor_applyEffect(JNIEnv *env, jobject self, jintArray pixels,
                                                             jint width, jint height, jint effect) {
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    jsize n = (*env)->GetArrayLength(env, pixels);
    jsize count = (jsize) width * height;
    if (count > n) count = n;
    for (jsize i = 0; i < count; i++) {
        p[i] = (jint) filter((unsigned int) p[i], effect);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
