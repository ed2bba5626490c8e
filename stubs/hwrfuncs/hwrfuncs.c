/* libhwrfuncs-jni: a stand-in for the vendor's handwriting helper library, which can't be had.
 * Only HWRWestWord_GetWestAssociateWord is written, handing the work to Debian's wamerican word
 * list: the words that begin with the input, shortest first, letters-only words only. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define WORDS "/usr/share/dict/words"

static char **words;
static size_t n;

static int shorter(const void *a, const void *b) {
  const char *x = *(char *const *)a, *y = *(char *const *)b;
  size_t lx = strlen(x), ly = strlen(y);
  return lx != ly ? (lx > ly) - (lx < ly) : strcmp(x, y);
}

/* Declared as (char[] aStr, int aCnt, char[] aRet, long aResHandle); InputEngineMgr passes
 * (output, most words wanted, input, input length). Writes "word1,word2,…," into out. */
JNIEXPORT jint JNICALL Java_com_velvalia_HWRFuncsJNI_HWRWestWord_1GetWestAssociateWord(
    JNIEnv *env, jclass c, jcharArray out, jint max, jcharArray in, jlong inLength) {
  char line[256], prefix[256];
  if (!words) {
    FILE *f = fopen(WORDS, "r");
    size_t cap = 0;
    while (f && fgets(line, sizeof line, f))
      if (line[strcspn(line, "\n")] = 0, line[0] && !line[strspn(line,
          "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz")]) {
        if (n == cap) words = realloc(words, (cap = cap ? cap * 2 : 65536) * sizeof *words);
        words[n++] = strdup(line);
      }
    if (f) fclose(f);
    qsort(words, n, sizeof *words, shorter);
  }
  if (!out || !in || inLength <= 0 || inLength >= (jlong)sizeof prefix
      || inLength > (*env)->GetArrayLength(env, in)) return 0;
  jchar buf[256];
  (*env)->GetCharArrayRegion(env, in, 0, (jsize)inLength, buf);
  for (jlong i = 0; i < inLength; i++)
    if ((prefix[i] = (char)buf[i]) != buf[i] || buf[i] > 127) return 0; /* words are ASCII */
  prefix[inLength] = 0;
  jsize room = (*env)->GetArrayLength(env, out), used = 0;
  int count = 0;
  for (size_t i = 0; i < n && count < max; i++) {
    jsize len = (jsize)strlen(words[i]);
    if (used + len + 1 > room) break;
    if (strncmp(words[i], prefix, inLength)) continue;
    for (jsize k = 0; k <= len; k++) buf[k] = k < len ? (jchar)words[i][k] : ',';
    (*env)->SetCharArrayRegion(env, out, used, len + 1, buf);
    used += len + 1, count++;
  }
  return count;
}
