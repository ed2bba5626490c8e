/* libassword-jni: a stand-in for the vendor's word association library, which can't be had. It
 * hands the work to Debian's rime-data-pinyin-simp dictionary (word, pinyin, weight per line):
 * the words that follow a word are the rests of the dictionary words that begin with it, most
 * frequent first, after the user's own words, which jtAW_AddWord keeps one a line in the file
 * that jtAW_Init names. The engine data descriptor given to jtAW_Init is not read. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DICT "/usr/share/rime-data/pinyin_simp.dict.yaml"
#define COMMA "\xEF\xBC\x8C" /* U+FF0C, the full-width comma, in UTF-8 */
#define USER (1L << 40) /* weight of the user's words, above every dictionary word */

struct entry { char *word; long weight; };
static struct entry *words;
static size_t n, cap;
static long userCount; /* later user words come first */
static char userPath[4096];

static void add(const char *word, long weight) {
  if (n == cap) words = realloc(words, (cap = cap ? cap * 2 : 65536) * sizeof *words);
  words[n++] = (struct entry){strdup(word), weight};
}

static int heavier(const void *a, const void *b) {
  long d = ((const struct entry *)b)->weight - ((const struct entry *)a)->weight;
  return d > 0 ? 1 : d < 0 ? -1 : 0;
}

JNIEXPORT jstring JNICALL Java_com_velvalia_AssWordJNI_jtAW_1GetVersion(JNIEnv *env, jclass c) {
  return (*env)->NewStringUTF(env, "rime-data-pinyin-simp stand-in 1.0");
}

/* path: the zero-terminated path of the user dictionary file. */
JNIEXPORT jint JNICALL Java_com_velvalia_AssWordJNI_jtAW_1Init(JNIEnv *env, jclass c,
    jobject fd, jlong offset, jlong length, jbyteArray path) {
  char line[1024], word[1024];
  long weight;
  while (n) free(words[--n].word);
  userCount = 0;
  userPath[0] = 0;
  if (path) {
    jsize len = (*env)->GetArrayLength(env, path);
    (*env)->GetByteArrayRegion(env, path, 0, len < 4095 ? len : 4095, (jbyte *)userPath);
  }
  FILE *f = fopen(DICT, "r");
  if (!f) return -1;
  /* Entries outside the BMP (4-byte UTF-8) are skipped: NewStringUTF cannot take them. */
  while (fgets(line, sizeof line, f))
    if (sscanf(line, "%1023[^\t]\t%*[^\t]\t%ld", word, &weight) == 2
        && !strpbrk(word, "\xF0\xF1\xF2\xF3\xF4"))
      add(word, weight);
  fclose(f);
  if (userPath[0] && (f = fopen(userPath, "r"))) {
    while (fgets(word, sizeof word, f))
      if (word[strcspn(word, "\n")] = 0, word[0]) add(word, USER + userCount++);
    fclose(f);
  }
  qsort(words, n, sizeof *words, heavier);
  return 0;
}

JNIEXPORT jstring JNICALL Java_com_velvalia_AssWordJNI_jtAW_1GetAssWord(JNIEnv *env, jclass c,
    jstring word) {
  if (!word) return NULL;
  const char *w = (*env)->GetStringUTFChars(env, word, NULL);
  size_t wl = strlen(w), ol = 3;
  char *out = strdup(COMMA), key[1100];
  /* out is "，rest1，rest2，…，", so a rest already given is found as "，rest，" */
  for (size_t i = 0; wl && i < n; i++) {
    if (strncmp(words[i].word, w, wl) || !words[i].word[wl]) continue;
    snprintf(key, sizeof key, COMMA "%s" COMMA, words[i].word + wl);
    if (strstr(out, key)) continue;
    out = realloc(out, ol + strlen(key));
    ol += sprintf(out + ol, "%s", key + 3);
  }
  (*env)->ReleaseStringUTFChars(env, word, w);
  out[ol - 3] = 0;
  jstring s = ol > 3 ? (*env)->NewStringUTF(env, out + 3) : NULL;
  free(out);
  return s;
}

JNIEXPORT jint JNICALL Java_com_velvalia_AssWordJNI_jtAW_1AddWord(JNIEnv *env, jclass c,
    jstring word) {
  if (!word || !userPath[0]) return -1;
  const char *w = (*env)->GetStringUTFChars(env, word, NULL);
  FILE *f = strchr(w, '\n') ? NULL : fopen(userPath, "a");
  if (f) {
    fprintf(f, "%s\n", w);
    fclose(f);
    add(w, USER + userCount++);
    qsort(words, n, sizeof *words, heavier);
  }
  (*env)->ReleaseStringUTFChars(env, word, w);
  return f ? 0 : -1;
}
