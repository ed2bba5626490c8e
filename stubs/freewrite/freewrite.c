/* libfreewrite-jni: a stand-in for the vendor's handwriting recognizer library, which can't be
 * had. It hands the work to zinnia (libzinnia-dev) with the Simplified Chinese model of
 * tegaki-zinnia-simplified-chinese, and for English writing to a Latin model that the build
 * trains with zinnia_learn (zinnia-utils) from Hershey font glyphs (see latin.c), found next to
 * this library; Chinese writing whose range also holds digits or letters asks both models and
 * merges their candidates by zinnia's score. Each candidate is converted between simplified and
 * traditional Chinese as param 4 asks, by OpenCC (libopencc-dev), and in Chinese writing its ASCII
 * letters, digits and punctuation are made full-width unless param 5 asks for half-width. The
 * licence and engine descriptors given to jtFW_Init are not read. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>
#include <libgen.h>
#include <opencc/opencc.h>
#include <stdio.h>
#include <string.h>
#include <zinnia.h>

#define CN_MODEL "/usr/share/tegaki/models/zinnia/handwriting-zh_CN.model"
#define S 1000 /* the model's square */
#define FIT 700 /* the strokes are fitted into a square this big in its middle, as in latin.c */

static zinnia_recognizer_t *cn, *en;
static jobject cb;
static opencc_t s2t, t2s; /* (opencc_t)-1 where OpenCC could not open the config */
static int params[32] = {[1] = 10, [3] = 0x3FF0F};

/* The range bit (FreeWriteJNI.jFW_RECOG_RANGE_*) of a candidate's first character. */
static int range_bit(const unsigned char *s) {
  unsigned c = s[0];
  if (c >= 0xF0) return 0; /* outside the BMP: not valid modified UTF-8 for NewStringUTF */
  if (c >= 0xE0) c = (c & 0x0F) << 12 | (s[1] & 0x3F) << 6 | (s[2] & 0x3F);
  else if (c >= 0xC0) c = (c & 0x1F) << 6 | (s[1] & 0x3F);
  return c >= '0' && c <= '9' ? 0x01 : c >= 'A' && c <= 'Z' ? 0x02 : c >= 'a' && c <= 'z' ? 0x04
       : (c >= 0x2E80 && c < 0x2FE0) || (c >= 0x3400 && c < 0xA000) || (c >= 0xF900 && c < 0xFB00)
       ? 0x3FF00 : 0x08;
}

/* The candidate v as params 4 (jFW_DP_*) and 5 (jFW_FH_*) want it, written into buf. Writing is
 * Chinese when param 7 is jFW_LANGUAGE_CH and the range (param 3) holds more than digits and
 * letters: the service's English mode, with override split off, sets that range alone. */
static const char *display(const char *v, char *buf, size_t size) {
  opencc_t cc = params[4] == 2 ? s2t : params[4] == 1 ? t2s : (opencc_t)-1;
  char *t = cc != (opencc_t)-1 ? opencc_convert_utf8(cc, v, strlen(v)) : NULL;
  size_t n = 0;
  for (const unsigned char *s = (const unsigned char *)(t ? t : v); *s && n + 4 < size; s++) {
    unsigned u = *s + 0xFEE0; /* '!'..'~' are U+FF01..U+FF5E full-width */
    if (params[7] == 0 && (params[3] & ~0x07) && params[5] == 0 && *s > ' ' && *s < 0x7F)
      buf[n++] = 0xEF, buf[n++] = 0x80 | (u >> 6 & 0x3F), buf[n++] = 0x80 | (u & 0x3F);
    else
      buf[n++] = *s;
  }
  buf[n] = 0;
  if (t) opencc_convert_utf8_free(t);
  return buf;
}

JNIEXPORT jstring JNICALL Java_com_velvalia_FreeWriteJNI_jtFW_1GetVersion(JNIEnv *env, jclass c) {
  return (*env)->NewStringUTF(env, "zinnia stand-in 1.0");
}

JNIEXPORT jint JNICALL Java_com_velvalia_FreeWriteJNI_jtFW_1Init(JNIEnv *env, jclass c,
    jobject fd1, jlong off1, jlong len1, jobject fd2, jlong off2, jlong len2,
    jobject fd3, jlong off3, jlong len3, jint method, jobject resultCB) {
  Dl_info info;
  char lib[4096], path[4200];
  dladdr((void *)range_bit, &info); /* the Latin model lies next to this library */
  snprintf(lib, sizeof lib, "%s", info.dli_fname);
  snprintf(path, sizeof path, "%s/freewrite-latin.model", dirname(lib));
  if (!cn) zinnia_recognizer_open(cn = zinnia_recognizer_new(), CN_MODEL);
  if (!en) zinnia_recognizer_open(en = zinnia_recognizer_new(), path);
  if (!s2t) s2t = opencc_open(OPENCC_DEFAULT_CONFIG_SIMP_TO_TRAD);
  if (!t2s) t2s = opencc_open(OPENCC_DEFAULT_CONFIG_TRAD_TO_SIMP);
  if (cb) (*env)->DeleteGlobalRef(env, cb);
  cb = resultCB ? (*env)->NewGlobalRef(env, resultCB) : NULL;
  return zinnia_recognizer_size(cn) && zinnia_recognizer_size(en) ? 1 : -1;
}

JNIEXPORT jint JNICALL Java_com_velvalia_FreeWriteJNI_jtFW_1SetParam(JNIEnv *env, jclass c,
    jint param, jint value) {
  if (param < 0 || param >= 32) return -1;
  params[param] = value;
  return 0;
}

/* points: x,y pairs in view pixels, (-1,0) after each stroke and (-1,-1) at the end; n pairs. */
JNIEXPORT jint JNICALL Java_com_velvalia_FreeWriteJNI_jtFW_1Recognize(JNIEnv *env, jclass c,
    jshortArray points, jint n) {
  if (!cn || !points) return -1;
  int len = (*env)->GetArrayLength(env, points) / 2;
  int minx = 32767, miny = 32767, maxx = -32768, maxy = -32768;
  if (n > len) n = len;
  jshort *p = (*env)->GetShortArrayElements(env, points, NULL);
  for (int i = 0; i < n && !(p[2 * i] == -1 && p[2 * i + 1] == -1); i++)
    if (p[2 * i] != -1) {
      if (p[2 * i] < minx) minx = p[2 * i];
      if (p[2 * i] > maxx) maxx = p[2 * i];
      if (p[2 * i + 1] < miny) miny = p[2 * i + 1];
      if (p[2 * i + 1] > maxy) maxy = p[2 * i + 1];
    }
  /* Fit the bounding box into the middle of the square, keeping the aspect ratio. */
  int side = (maxx - minx > maxy - miny ? maxx - minx : maxy - miny) + 1;
  zinnia_character_t *ch = zinnia_character_new();
  zinnia_character_set_width(ch, S);
  zinnia_character_set_height(ch, S);
  size_t stroke = 0, inStroke = 0;
  for (int i = 0; i < n && !(p[2 * i] == -1 && p[2 * i + 1] == -1); i++) {
    if (p[2 * i] == -1) { stroke += inStroke; inStroke = 0; continue; }
    zinnia_character_add(ch, stroke, S / 2 + (p[2 * i] * 2 - minx - maxx) * (FIT - 1) / 2 / side,
                         S / 2 + (p[2 * i + 1] * 2 - miny - maxy) * (FIT - 1) / 2 / side);
    inStroke = 1;
  }
  (*env)->ReleaseShortArrayElements(env, points, p, JNI_ABORT);
  int range = params[3], want = params[1] > 0 && params[1] <= 10 ? params[1] : 10, count = 0;
  if (params[7] == 1 && !(range & 0x06)) range |= 0x06; /* English writing always gives letters */
  zinnia_recognizer_t *r = params[7] == 1 || !(range & 0x3FF00) ? en : cn;
  /* Chinese writing whose range holds digits or letters too asks both models. */
  int both = params[7] == 0 && (range & 0x3FF00) && (range & 0x07);
  zinnia_result_t *res = NULL, *res2 = NULL;
  if (zinnia_character_strokes_size(ch)) {
    res = zinnia_recognizer_classify(r, ch, 100);
    if (both) res2 = zinnia_recognizer_classify(en, ch, 100);
  }
  size_t n1 = res ? zinnia_result_size(res) : 0, n2 = res2 ? zinnia_result_size(res2) : 0;
  char out[1024] = "", d[64];
  /* The two lists merged by zinnia's score, best first. */
  for (size_t i = 0, j = 0; (i < n1 || j < n2) && count < want;) {
    int second = j < n2 && (i >= n1 || zinnia_result_score(res2, j) > zinnia_result_score(res, i));
    const char *v = second ? zinnia_result_value(res2, j++) : zinnia_result_value(res, i++);
    if (range_bit((const unsigned char *)v) & range
        && strlen(out) + strlen(display(v, d, sizeof d)) + 3 < sizeof out)
      count++, strcat(strcat(out, d), "  ");
  }
  if (res) zinnia_result_destroy(res);
  if (res2) zinnia_result_destroy(res2);
  zinnia_character_destroy(ch);
  if (count && cb) {
    jstring s = (*env)->NewStringUTF(env, out);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), "callBackProc",
                                      "(IILjava/lang/String;)V");
    (*env)->CallVoidMethod(env, cb, m, count, 0, s);
    (*env)->DeleteLocalRef(env, s);
  }
  return count;
}

JNIEXPORT jint JNICALL Java_com_velvalia_FreeWriteJNI_jtFW_1Uninit(JNIEnv *env, jclass c) {
  if (cn) zinnia_recognizer_destroy(cn);
  if (en) zinnia_recognizer_destroy(en);
  if (cb) (*env)->DeleteGlobalRef(env, cb);
  cn = en = NULL, cb = NULL;
  return 0;
}
