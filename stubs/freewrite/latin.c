/* Build-time helper of the libfreewrite-jni stand-in: prints zinnia training data (S-expressions
 * for zinnia_learn, zinnia-utils) for the letters and digits of the Hershey fonts named on the
 * command line (hershey-fonts-data, read with libhersheyfont-dev). A font draws a glyph as paths
 * in plotter order, so each glyph is also given as written by hand: paths that meet at their ends
 * joined into one stroke, strokes in reading order. Each is fitted into the middle of a 1000
 * square as freewrite.c fits the written strokes, in VARIANTS random slants, widths and
 * wobbles (rand() is not seeded, so the data is the same on every build). */
#include <hersheyfont.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FIT 700 /* as in freewrite.c: the glyph is fitted into a square this big in the middle */
#define VARIANTS 40
#define WOBBLE 40 /* most a point moves, of 1000 */

typedef struct { int n, x[1024], y[1024]; } stroke; /* y grows downwards, as on screen */
static stroke s[64];
static int ns;

static void reverse(stroke *a) {
  for (int i = 0, j = a->n - 1, t; i < j; i++, j--)
    t = a->x[i], a->x[i] = a->x[j], a->x[j] = t, t = a->y[i], a->y[i] = a->y[j], a->y[j] = t;
}

static int meet(stroke *a, int i, stroke *b, int j) {
  return a->x[i] == b->x[j] && a->y[i] == b->y[j];
}

static int wobble(void) { return rand() % (2 * WOBBLE + 1) - WOBBLE; }

/* Joins strokes that meet at their ends, then puts them in order of their starts, top first. */
static void handwrite(void) {
  stroke t;
  for (int i = 0; i < ns; i++)
    for (int j = i + 1; j < ns; j++) {
      stroke *a = &s[i], *b = &s[j];
      if (meet(a, 0, b, b->n - 1)) t = *a, *a = *b, *b = t; /* b then a */
      else if (meet(a, 0, b, 0)) reverse(a);
      else if (meet(a, a->n - 1, b, b->n - 1)) reverse(b);
      if (!meet(a, a->n - 1, b, 0) || a->n + b->n > 1024) continue;
      memcpy(a->x + a->n, b->x + 1, (b->n - 1) * sizeof(int));
      memcpy(a->y + a->n, b->y + 1, (b->n - 1) * sizeof(int));
      a->n += b->n - 1;
      memmove(b, b + 1, (--ns - j) * sizeof *b);
      i = -1;
      break;
    }
  for (int i = 1; i < ns; i++)
    for (int j = i; j > 0 && (s[j].y[0] - s[j - 1].y[0] ?: s[j].x[0] - s[j - 1].x[0]) < 0; j--)
      t = s[j], s[j] = s[j - 1], s[j - 1] = t;
}

int main(int argc, char **argv) {
  const char *chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  for (int f = 1; f < argc; f++) {
    struct hershey_font *hf = hershey_font_load(argv[f]);
    for (const char *c = chars; hf && *c; c++)
      for (int hand = 0; hand < 2; hand++) {
        ns = 0;
        struct hershey_path *p = hershey_font_glyph(hf, *c)->paths;
        for (; p && ns < 64; p = p->next, ns++)
          for (int i = s[ns].n = 0; i < p->nverts && i < 1024; i++, s[ns].n++)
            s[ns].x[i] = p->verts[i].x, s[ns].y[i] = -p->verts[i].y;
        if (hand) handwrite();
        for (int v = 0; v < VARIANTS; v++) {
          int slant = rand() % 7 - 3, width = 7 + rand() % 7; /* in tenths */
#define X(k, i) (s[k].x[i] * width - s[k].y[i] * slant) /* ×10 */
#define Y(k, i) (s[k].y[i] * 10)
          int minx = 1 << 20, miny = 1 << 20, maxx = -minx, maxy = -miny;
          for (int k = 0; k < ns; k++)
            for (int i = 0; i < s[k].n; i++) {
              if (X(k, i) < minx) minx = X(k, i);
              if (X(k, i) > maxx) maxx = X(k, i);
              if (Y(k, i) < miny) miny = Y(k, i);
              if (Y(k, i) > maxy) maxy = Y(k, i);
            }
          int side = (maxx - minx > maxy - miny ? maxx - minx : maxy - miny) + 1;
          printf("(character (value %c) (width 1000) (height 1000) (strokes", *c);
          for (int k = 0; k < ns; k++) {
            printf(" (");
            for (int i = 0; i < s[k].n; i++)
              printf("(%d %d)", 500 + (X(k, i) * 2 - minx - maxx) * (FIT - 1) / 2 / side + wobble(),
                     500 + (Y(k, i) * 2 - miny - maxy) * (FIT - 1) / 2 / side + wobble());
            printf(")");
          }
          printf("))\n");
        }
      }
    if (hf) hershey_font_free(hf);
  }
  return 0;
}
