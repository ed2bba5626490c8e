/*
 * libFtInput stand-in: the JNI natives of com.peldedor.FtInput.FtInput.
 *
 * The vendor's typing engine library can't be had, so this is a small table engine over
 * Debian's text dictionaries, read once by SetupL():
 *   pinyin   /usr/share/rime-data/pinyin_simp.dict.yaml  (rime-data-pinyin-simp)
 *   strokes  /usr/share/rime-data/stroke.dict.yaml       (rime-data-stroke; ranked by the
 *            pinyin weights of the same characters)
 *   English  /usr/share/dict/words                       (wamerican; a word weighs as many
 *            dictionary words as start with it)
 * Each typed key is kept as the set of letters it stands for: a pinyin letter, a 9-key digit
 * (abc def ... wxyz), a stroke h s p n z (the stroke characters FtInput names) or the ?
 * wildcard. Candidates are the entries whose code fits the keys, most frequent first. Only the
 * natives that InputPyEngineMgr and FtInput's own Java methods call are written.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define PINYIN_FILE "/usr/share/rime-data/pinyin_simp.dict.yaml"
#define STROKE_FILE "/usr/share/rime-data/stroke.dict.yaml"
#define WORDS_FILE "/usr/share/dict/words"

enum { PINYIN = 1, STROKE = 2, SMARTABC = 6 }; /* FtInput's FTCIMPinyin, FTCIMStroke, FTCIMSmartABC */
enum { T_PY, T_ST, T_EN };                       /* the three tables */
#define MAXKEY 63  /* key positions 0..MAXKEY fit in a 64-bit set */
#define PAGE 8
#define MAXSYL 512
#define L(c) (1u << ((c) - 'a'))

typedef struct {
    char *text, *code;  /* code: the strokes (h s p n z); unused for pinyin and English */
    int syl, nsyl;      /* pinyin: where its syllable ids start in sylv, and how many */
    int w, tid, user;   /* weight, text id (equal texts share it), user word */
} Ent;
typedef struct { Ent *e; int n, cap, ntid; } Table;
typedef struct { char *text, *code; int syl, nsyl, to; } Sel;
typedef struct { Ent *e; int to, cls, ord; } Cand;
typedef struct { char s[8]; long w; int full; } Spell;

static Table tab[3], utab[3];  /* dictionary and user words of each table */
static unsigned short *sylv;
static int nsylv, capsylv;
static char sylname[MAXSYL][8], sylvar[MAXSYL][4][8];
static int nsyl, nsylvar[MAXSYL], sylhash[2048];
static long sylw[MAXSYL];
static int loaded, mode = PINYIN, fuzzy;

static struct { int ch; unsigned mask, defmask; char brk, lock; } key[MAXKEY];
static int nkey, nsel, complete, ncand, capcand, pstart, nspell, *seen, capseen, stamp;
static Sel sel[MAXKEY];
static Cand *cand;
static Spell spell[128];
static uint64_t ends[MAXSYL][MAXKEY], fulls[MAXSYL][MAXKEY];

/* ---- loading ---- */

static char *slurp(const char *path)
{
    FILE *f = fopen(path, "rb");
    char *b = NULL;
    long n;
    if (!f) return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (n = ftell(f)) >= 0 && (b = malloc(n + 1))) {
        rewind(f);
        if (fread(b, 1, n, f) != (size_t)n) { free(b); b = NULL; } else b[n] = 0;
    }
    fclose(f);
    return b;
}

static Ent *add(Table *t)
{
    if (t->n == t->cap) {
        t->cap = t->cap ? 2 * t->cap : 1024;
        t->e = realloc(t->e, t->cap * sizeof(Ent));
    }
    memset(&t->e[t->n], 0, sizeof(Ent));
    return &t->e[t->n++];
}

static int syl_find(const char *s, int len, int create)
{
    unsigned h = 5381;
    int i, id;
    for (i = 0; i < len; i++) h = h * 33 + (unsigned char)s[i];
    for (h &= 2047; (id = sylhash[h] - 1) >= 0; h = (h + 1) & 2047)
        if (!strncmp(sylname[id], s, len) && !sylname[id][len]) return id;
    if (!create || len < 1 || len > 6 || nsyl >= MAXSYL) return -1;
    for (i = 0; i < len; i++) if (s[i] < 'a' || s[i] > 'z') return -1;
    memcpy(sylname[nsyl], s, len);
    sylhash[h] = nsyl + 1;
    return nsyl++;
}

/* Splits "ni hao" (or ni'hao) into syllable ids; the count, or -1. */
static int parse_syls(const char *code, int create, unsigned short *out, int max)
{
    int n = 0, len, id;
    while (*code) {
        if (*code == ' ' || *code == '\'') { code++; continue; }
        len = strcspn(code, " '");
        if (n == max || (id = syl_find(code, len, create)) < 0) return -1;
        out[n++] = id;
        code += len;
    }
    return n ? n : -1;
}

/* Fuzzy spellings of each syllable: z/zh, c/ch, s/sh and an/ang, en/eng, in/ing. */
static void make_variants(void)
{
    int s, i, n, l, ni;
    char ini[2][8], *x, *v;
    for (s = 0; s < nsyl; s++) {
        x = sylname[s];
        strcpy(ini[0], x);
        ni = 1;
        if (strchr("zcs", x[0]) && x[1] == 'h') {
            ini[1][0] = x[0]; strcpy(ini[1] + 1, x + 2); ni = 2;
        } else if (strchr("zcs", x[0])) {
            ini[1][0] = x[0]; ini[1][1] = 'h'; strcpy(ini[1] + 2, x + 1); ni = 2;
        }
        for (n = i = 0; i < ni; i++) {
            v = ini[i];
            l = strlen(v);
            strcpy(sylvar[s][n++], v);
            if (l >= 3 && v[l - 1] == 'g' && v[l - 2] == 'n' && strchr("aei", v[l - 3])) {
                strcpy(sylvar[s][n], v); sylvar[s][n++][l - 1] = 0;
            } else if (l >= 2 && l < 7 && v[l - 1] == 'n' && strchr("aei", v[l - 2])) {
                strcpy(sylvar[s][n], v); strcat(sylvar[s][n++], "g");
            }
        }
        nsylvar[s] = n;
    }
}

static int has4byte(const char *s)
{
    for (; *s; s++) if ((unsigned char)*s >= 0xF0) return 1;
    return 0;
}

static int cmp_text(const char *a, const char *b) { return strcmp(a, b); }
/* English: case-insensitive, the lower-case spelling first */
static int cmp_word(const char *a, const char *b)
{
    int r = strcasecmp(a, b);
    return r ? r : strcmp(b, a);
}
static int cmp_py(const void *a, const void *b) { return cmp_text(((Ent *)a)->text, ((Ent *)b)->text); }
static int cmp_en(const void *a, const void *b) { return cmp_word(((Ent *)a)->text, ((Ent *)b)->text); }

/* Sorts a table by text and numbers its distinct texts. */
static void index_table(Table *t, int (*cmp)(const void *, const void *))
{
    int i;
    qsort(t->e, t->n, sizeof(Ent), cmp);
    for (t->ntid = i = 0; i < t->n; i++) {
        if (i && cmp(&t->e[i - 1], &t->e[i])) t->ntid++;
        t->e[i].tid = t->ntid;
    }
    if (t->n) t->ntid++;
}

/* The first entry of table t with this text, or NULL. */
static Ent *find_text(int t, const char *s)
{
    int (*cmp)(const char *, const char *) = t == T_EN ? cmp_word : cmp_text;
    int lo = 0, hi = tab[t].n;
    while (lo < hi) {
        int mid = (lo + hi) / 2;
        if (cmp(tab[t].e[mid].text, s) < 0) lo = mid + 1; else hi = mid;
    }
    return lo < tab[t].n && !cmp(tab[t].e[lo].text, s) ? &tab[t].e[lo] : NULL;
}

/* The heaviest entry with this text. */
static Ent *best_text(int t, const char *s)
{
    Ent *e = find_text(t, s), *b = e;
    for (; e && e < tab[t].e + tab[t].n && !strcmp(e->text, s); e++)
        if (e->w > b->w) b = e;
    return b;
}

static int load_pinyin(char *buf)
{
    char *line, *nl, *code, *w;
    int body = 0, n;
    Ent *e;
    for (line = buf; line; line = nl) {
        if ((nl = strchr(line, '\n'))) *nl++ = 0;
        if (!body) { body = !strcmp(line, "..."); continue; }
        if (!(code = strchr(line, '\t'))) continue;
        *code++ = 0;
        if ((w = strchr(code, '\t'))) *w++ = 0;
        if (!*line || has4byte(line)) continue;
        if (nsylv + 64 > capsylv) sylv = realloc(sylv, (capsylv = 2 * capsylv + 65536) * 2);
        if ((n = parse_syls(code, 1, sylv + nsylv, 64)) < 0) continue;
        e = add(&tab[T_PY]);
        e->text = line;
        e->syl = nsylv;
        e->nsyl = n;
        e->w = w ? atoi(w) : 0;
        if (n == 1) sylw[sylv[nsylv]] += e->w + 1;
        nsylv += n;
    }
    index_table(&tab[T_PY], cmp_py);
    make_variants();
    return tab[T_PY].n ? 0 : -1;
}

static int load_stroke(char *buf)
{
    char *line, *nl, *code;
    int body = 0;
    Ent *e, *p;
    for (line = buf; line; line = nl) {
        if ((nl = strchr(line, '\n'))) *nl++ = 0;
        if (!body) { body = !strcmp(line, "..."); continue; }
        if (!(code = strchr(line, '\t'))) continue;
        *code++ = 0;
        code[strcspn(code, "\t")] = 0;
        if (!*line || !*code || has4byte(line) || code[strspn(code, "hspnz")]) continue;
        e = add(&tab[T_ST]);
        e->text = line;
        e->code = code;
        e->w = (p = best_text(T_PY, line)) ? p->w + 1 : 0;
    }
    index_table(&tab[T_ST], cmp_py);
    return tab[T_ST].n ? 0 : -1;
}

static int load_words(char *buf)
{
    char *line, *nl;
    Table *t = &tab[T_EN];
    int i, j, k, len;
    for (line = buf; line; line = nl) {
        if ((nl = strchr(line, '\n'))) *nl++ = 0;
        for (i = 0; line[i] && ((line[i] | 0x20) >= 'a' && (line[i] | 0x20) <= 'z'); i++)
            ;
        if (i && !line[i]) add(t)->text = line;
    }
    qsort(t->e, t->n, sizeof(Ent), cmp_en);
    for (i = j = 0; i < t->n; i++) /* one spelling per word, the lower-case one */
        if (!j || strcasecmp(t->e[j - 1].text, t->e[i].text)) t->e[j++] = t->e[i];
    t->n = t->ntid = j;
    for (i = 0; i < t->n; i++) {
        len = strlen(t->e[i].text);
        for (k = i + 1; k < t->n && !strncasecmp(t->e[k].text, t->e[i].text, len); k++)
            ;
        t->e[i].w = k - i;
        t->e[i].tid = i;
    }
    return t->n ? 0 : -1;
}

/* ---- input state ---- */

static int consumed(void) { return nsel ? sel[nsel - 1].to : 0; }

static int skipsep(int q)
{
    while (q < nkey && !key[q].mask) q++;
    return q;
}

static unsigned key_mask(int c)
{
    static const char *nine[] = { "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };
    const char *p;
    unsigned m = 0;
    if (mode == PINYIN && c >= 'a' && c <= 'z') return L(c);
    if (mode != STROKE && c >= '2' && c <= '9') {
        for (p = nine[c - '2']; *p; p++) m |= L(*p);
        return m;
    }
    if (mode == STROKE) switch (c) {
        case 0x4E00: return L('h');
        case 0x4E28: return L('s');
        case 0x4E3F: return L('p');
        case 0x4E36: return L('n');
        case 0x4E5B: return L('z');
        case '?': return L('h') | L('s') | L('p') | L('n') | L('z');
    }
    return 0;
}

/* Drops the chosen spelling of the keys from p on. */
static void reset_keys(int p)
{
    for (; p < nkey; p++) {
        key[p].mask = key[p].defmask;
        key[p].brk = key[p].lock = 0;
    }
}

static int tbl(void) { return mode == PINYIN ? T_PY : mode == STROKE ? T_ST : T_EN; }

/* ends[s][p]: where the next piece starts after a prefix of syllable s typed from key p;
 * fulls[s][p]: the same when that prefix is the whole syllable. */
static void prep_pinyin(int p0)
{
    int s, p, v, t, q;
    const char *x;
    for (s = 0; s < nsyl; s++)
        for (p = p0; p < nkey; p++) {
            ends[s][p] = fulls[s][p] = 0;
            for (v = 0; v < (fuzzy ? nsylvar[s] : 1); v++)
                for (x = sylvar[s][v], t = 0; x[t] && p + t < nkey; t++) {
                    q = p + t;
                    if (!(key[q].mask & L(x[t])) || (t && key[q - 1].brk)) break;
                    if (key[q].lock) continue;
                    ends[s][p] |= 1ULL << skipsep(q + 1);
                    if (!x[t + 1]) fulls[s][p] |= 1ULL << skipsep(q + 1);
                }
        }
}

/* A word matches when its syllables, in order, start with consecutive pieces of the keys.
 * cls 0: every piece a whole syllable; 1: all but the last; 2: abbreviated. A word of whole
 * syllables that covers only the first keys matches up to *to. */
static int match_py(Ent *e, int p0, int *to, int *cls)
{
    uint64_t A = 1ULL << p0, B = 0, fin = 1ULL << nkey, nA, eA, nB, m;
    unsigned short *y = sylv + e->syl;
    int i;
    for (i = 0; i < e->nsyl; i++) {
        nA = eA = nB = 0;
        for (m = A; m; m &= m - 1) {
            nA |= fulls[y[i]][__builtin_ctzll(m)];
            eA |= ends[y[i]][__builtin_ctzll(m)];
        }
        for (m = B; m; m &= m - 1) nB |= ends[y[i]][__builtin_ctzll(m)];
        if (i == e->nsyl - 1) {
            *to = nkey;
            if (nA & fin) *cls = 0;
            else if (eA & fin) *cls = 1;
            else if (nB & fin) *cls = 2;
            else if (nA) *to = 63 - __builtin_clzll(nA), *cls = 0;
            else return 0;
            return 1;
        }
        A = nA & ~fin;
        B = (eA | nB) & ~nA & ~fin;
        if (!(A | B)) return 0;
    }
    return 0;
}

/* strokes and English letters: the code starts with the keys */
static int match_code(const char *code, int p0, int *cls)
{
    int i;
    for (i = 0; p0 + i < nkey; i++)
        if (!code[i] || !(key[p0 + i].mask & L(code[i] | 0x20))) return 0;
    *cls = code[i] != 0;
    return 1;
}

static int cmp_cand(const void *a, const void *b)
{
    const Cand *x = a, *y = b;
    if (x->to != y->to) return y->to - x->to;
    if (x->e->user != y->e->user) return y->e->user - x->e->user;
    if (x->cls != y->cls) return x->cls - y->cls;
    if (x->e->w != y->e->w) return x->e->w > y->e->w ? -1 : 1;
    return x->ord - y->ord;
}

static int cmp_spell(const void *a, const void *b)
{
    const Spell *x = a, *y = b;
    int d = (int)strlen(y->s) - (int)strlen(x->s);
    return d ? d : x->w != y->w ? (x->w < y->w ? 1 : -1) : strcmp(x->s, y->s);
}

/* The spellings the keys from p0 can stand for: whole syllables, or the start of one that
 * uses up the keys. */
static void spellings(int p0)
{
    int s, t, i, end;
    for (s = 0; s < nsyl; s++)
        for (t = 0; sylname[s][t] && p0 + t < nkey && (key[p0 + t].defmask & L(sylname[s][t])); t++) {
            end = p0 + t + 1 >= nkey || !key[p0 + t + 1].defmask;
            if (sylname[s][t + 1] && !end) continue;
            for (i = 0; i < nspell; i++)
                if (!strncmp(spell[i].s, sylname[s], t + 1) && !spell[i].s[t + 1]) break;
            if (i == nspell) {
                if (nspell == 128) continue;
                memset(&spell[nspell], 0, sizeof(Spell));
                memcpy(spell[nspell++].s, sylname[s], t + 1);
            }
            spell[i].w += sylw[s];
            spell[i].full |= !sylname[s][t + 1];
        }
    qsort(spell, nspell, sizeof(Spell), cmp_spell);
}

/* Recomputes the candidates (and the 9-key spellings) for the keys not yet chosen. */
static void refresh(void)
{
    int t = tbl(), p0 = skipsep(consumed()), u, i, n, to, cls;
    Table *tb;
    Ent *e;
    ncand = pstart = nspell = 0;
    if (complete || p0 >= nkey) return;
    if (t == T_PY) { prep_pinyin(p0); spellings(p0); }
    for (u = 0; u < 2; u++)
        for (tb = u ? &utab[t] : &tab[t], i = 0; i < tb->n; i++) {
            e = &tb->e[i];
            to = nkey;
            if (!(t == T_PY ? match_py(e, p0, &to, &cls) : match_code(t == T_EN ? e->text : e->code, p0, &cls)))
                continue;
            if (ncand == capcand) cand = realloc(cand, (capcand = 2 * capcand + 4096) * sizeof(Cand));
            cand[ncand].e = e;
            cand[ncand].to = to;
            cand[ncand].cls = cls;
            cand[ncand].ord = ncand;
            ncand++;
        }
    qsort(cand, ncand, sizeof(Cand), cmp_cand);
    n = tab[t].ntid + utab[t].n;
    if (n > capseen) { seen = realloc(seen, n * sizeof(int)); memset(seen + capseen, 0, (n - capseen) * sizeof(int)); capseen = n; }
    stamp++;
    for (i = n = 0; i < ncand; i++) /* one candidate per text */
        if (seen[cand[i].e->tid] != stamp) { seen[cand[i].e->tid] = stamp; cand[n++] = cand[i]; }
    ncand = n;
}

static void clear(void)
{
    nkey = nsel = complete = ncand = pstart = nspell = 0;
}

static int page_cnt(void)
{
    int n = ncand - pstart;
    return n < 0 ? 0 : n > PAGE ? PAGE : n;
}

/* The chosen text; with picked, followed by the 9-key spelling picked for the keys after it. */
static char *output(int picked)
{
    static char *buf;
    size_t n = 1 + nkey;
    int i, k;
    for (i = 0; i < nsel; i++) n += strlen(sel[i].text);
    buf = realloc(buf, n);
    for (buf[0] = 0, i = 0; i < nsel; i++) strcat(buf, sel[i].text);
    for (k = skipsep(consumed()), i = strlen(buf); picked && !complete && k < nkey; k++, i++) {
        if (key[k].mask == key[k].defmask && !key[k].lock && !key[k].brk) break;
        buf[i] = 'a' + __builtin_ctz(key[k].mask);
        buf[i + 1] = 0;
    }
    return buf;
}

/* ---- user words ---- */

static int add_user(int t, const char *text, const char *code, const unsigned short *ids, int n)
{
    Table *u = &utab[t];
    Ent *e, *d;
    int i;
    for (i = 0; i < u->n; i++) {
        e = &u->e[i];
        if (strcmp(e->text, text)) continue;
        if (t == T_PY ? e->nsyl == n && !memcmp(sylv + e->syl, ids, n * 2) : t == T_EN || !strcmp(e->code, code))
            return 0;
    }
    if (t == T_PY && nsylv + n > capsylv) sylv = realloc(sylv, (capsylv = 2 * capsylv + n) * 2);
    e = add(u);
    e->text = strdup(text);
    e->code = code ? strdup(code) : NULL;
    e->user = 1;
    e->tid = (d = find_text(t, text)) ? d->tid : tab[t].ntid + u->n - 1;
    if (t == T_PY) {
        memcpy(sylv + nsylv, ids, n * 2);
        e->syl = nsylv;
        e->nsyl = n;
        nsylv += n;
    }
    return 0;
}

/* Without a code, the code comes from the candidates chosen for this very text, or else from
 * the dictionary. */
static int commit(int t, const char *text, const char *code)
{
    unsigned short ids[64];
    int n = 0, i;
    Ent *e;
    if (!*text) return -1;
    if (t == T_EN) {
        for (i = 0; text[i]; i++) if ((text[i] | 0x20) < 'a' || (text[i] | 0x20) > 'z') return -1;
        return add_user(t, text, NULL, NULL, 0);
    }
    if (code && *code) {
        if (t == T_PY) return (n = parse_syls(code, 0, ids, 64)) < 0 ? -1 : add_user(t, text, NULL, ids, n);
        return code[strspn(code, "hspnz")] ? -1 : add_user(t, text, code, NULL, 0);
    }
    if (nsel && !strcmp(output(0), text)) {
        if (t == T_ST) return nsel == 1 ? add_user(t, text, sel[0].code, NULL, 0) : -1;
        for (i = 0; i < nsel; i++) {
            if (n + sel[i].nsyl > 64) return -1;
            memcpy(ids + n, sylv + sel[i].syl, sel[i].nsyl * 2);
            n += sel[i].nsyl;
        }
        return add_user(t, text, NULL, ids, n);
    }
    if (!(e = best_text(t, text))) return -1;
    memcpy(ids, sylv + e->syl, e->nsyl * 2);
    return add_user(t, text, e->code, ids, e->nsyl);
}

/* ---- composing text ---- */

static int is_prefix(const char *s, int l)
{
    int i;
    for (i = 0; i < nsyl; i++) if (!strncmp(sylname[i], s, l)) return 1;
    return 0;
}

static void put(char *out, const char *s, int l, int glue)
{
    if (*out && !glue) strcat(out, "'");
    strncat(out, s, l);
}

/* Letters split into syllables, longest first, unless that leaves a letter no syllable
 * starts with. */
static void put_run(char *out, const char *r, int n)
{
    int i = 0, l, best;
    while (i < n) {
        for (best = 0, l = n - i < 6 ? n - i : 6; l > 0 && !best; l--)
            if (syl_find(r + i, l, 0) >= 0 && (i + l == n || is_prefix(r + i + l, 1))) best = l;
        for (l = n - i < 6 ? n - i : 6; l > 0 && !best; l--)
            if (is_prefix(r + i, l)) best = l;
        if (!best) best = 1;
        put(out, r + i, best, 0);
        i += best;
    }
}

static void utf8(char *out, int c)
{
    char *o = out + strlen(out);
    if (c < 0x80) *o++ = c;
    else if (c < 0x800) { *o++ = 0xC0 | c >> 6; *o++ = 0x80 | (c & 63); }
    else { *o++ = 0xE0 | c >> 12; *o++ = 0x80 | (c >> 6 & 63); *o++ = 0x80 | (c & 63); }
    *o = 0;
}

static void composing(char *out)
{
    int p0 = skipsep(consumed()), k, rl = 0, digit = 0;
    char run[MAXKEY + 1], d;
    *out = 0;
    if (complete) return;
    if (mode == SMARTABC && ncand) {
        strncat(out, cand[0].e->text, nkey);
        return;
    }
    for (k = p0; k < nkey; k++) {
        if (mode != PINYIN) { utf8(out, key[k].ch); continue; }
        if (key[k].mask && !(key[k].mask & (key[k].mask - 1))) {
            run[rl++] = 'a' + __builtin_ctz(key[k].mask);
            if (!key[k].brk && k + 1 < nkey) continue;
        }
        if (rl) { put_run(out, run, rl); rl = 0; digit = 0; }
        if (key[k].mask & (key[k].mask - 1)) {
            d = key[k].ch;
            put(out, &d, 1, digit);
            digit = 1;
        } else if (!key[k].mask) digit = 0;
    }
    if (mode == PINYIN && nkey > p0 && !key[nkey - 1].mask) strcat(out, "'");
}

/* ---- natives ---- */

#define FN(name) JNICALL Java_com_peldedor_FtInput_FtInput_##name

JNIEXPORT jint FN(SetupL)(JNIEnv *env, jclass c)
{
    char *py, *st, *en;
    if (loaded) return 0;
    if (!(py = slurp(PINYIN_FILE)) || !(st = slurp(STROKE_FILE)) || !(en = slurp(WORDS_FILE)))
        return -1;
    if (load_pinyin(py) || load_stroke(st) || load_words(en)) return -1;
    loaded = 1;
    return 0;
}

static jint set_mode(int m)
{
    if (m != PINYIN && m != STROKE && m != SMARTABC) return -1;
    mode = m;
    clear();
    return 0;
}

JNIEXPORT jint FN(InitInputModeL)(JNIEnv *env, jclass c, jchar m) { return set_mode(m); }
JNIEXPORT jint FN(SwitchInputMode)(JNIEnv *env, jobject o, jint m) { return set_mode(m); }
JNIEXPORT jint FN(CleanData)(JNIEnv *env, jobject o) { clear(); return 1; }

JNIEXPORT jint FN(AppendChar)(JNIEnv *env, jobject o, jint c)
{
    unsigned m;
    if (complete) clear();
    if (mode == PINYIN && c >= 'A' && c <= 'Z') c += 'a' - 'A';
    m = key_mask(c);
    if (nkey == MAXKEY || (!m && !(mode == PINYIN && c == '\'' && nkey > consumed() && key[nkey - 1].mask)))
        return -1;
    key[nkey].ch = c;
    key[nkey].mask = key[nkey].defmask = m;
    key[nkey].brk = key[nkey].lock = 0;
    nkey++;
    refresh();
    return 0;
}

/* Removes the last key not yet chosen. A spelling picked before it stays; one it was part of is
 * dropped. When no key is left after the chosen candidates (or none was), the last choice is
 * taken back, so its pinyin, with any spelling picked for it, is matched again. */
JNIEXPORT jint FN(Backspace)(JNIEnv *env, jobject o)
{
    if (nkey > consumed()) {
        nkey--;
        if (nkey && key[nkey - 1].lock) reset_keys(skipsep(consumed()));
        if (nsel && skipsep(consumed()) >= nkey) nsel--;
    } else if (nsel) nsel--;
    else return -1;
    complete = 0;
    refresh();
    return 0;
}

/* Takes back the last choice; > 0 when there was one. */
JNIEXPORT jint FN(DelSelCandidate)(JNIEnv *env, jobject o)
{
    if (!nsel) return 0;
    nsel--;
    complete = 0;
    reset_keys(consumed());
    refresh();
    return 1;
}

JNIEXPORT jstring FN(GetComposingStr)(JNIEnv *env, jclass c)
{
    char buf[4 * MAXKEY + 8];
    composing(buf);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint FN(GetCandidateCnt)(JNIEnv *env, jobject o) { return page_cnt(); }

JNIEXPORT jstring FN(GetIdxCandidateData)(JNIEnv *env, jobject o, jint i)
{
    return i >= 0 && i < page_cnt() ? (*env)->NewStringUTF(env, cand[pstart + i].e->text) : NULL;
}

/* The page that starts after the n candidates already fetched. */
JNIEXPORT jint FN(NextPage)(JNIEnv *env, jobject o, jint n)
{
    pstart = n < 0 ? 0 : n < ncand ? n : ncand;
    return pstart < ncand;
}

JNIEXPORT jint FN(PrevPage)(JNIEnv *env, jobject o, jint n)
{
    if (pstart <= 0) return 0;
    pstart = (pstart - 1) / PAGE * PAGE;
    return 1;
}

JNIEXPORT jint FN(IsHavePrevPage)(JNIEnv *env, jobject o) { return pstart > 0; }
JNIEXPORT jint FN(IsHaveNextPage)(JNIEnv *env, jobject o, jint n) { return n >= 0 && n < ncand; }

JNIEXPORT jint FN(SelectCandidate)(JNIEnv *env, jobject o, jint i)
{
    Cand *c;
    if (i < 0 || i >= page_cnt()) return -1;
    c = &cand[pstart + i];
    sel[nsel].text = c->e->text;
    sel[nsel].code = c->e->code;
    sel[nsel].syl = c->e->syl;
    sel[nsel].nsyl = c->e->nsyl;
    sel[nsel++].to = c->to;
    complete = c->to >= nkey;
    reset_keys(c->to);
    refresh();
    return 0;
}

JNIEXPORT jint FN(IsMatchComplete)(JNIEnv *env, jobject o) { return complete; }
JNIEXPORT jstring FN(GetOutputStr)(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, output(1)); }
JNIEXPORT jstring FN(GetOutputStrAndUDBHandle)(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, output(0)); }

JNIEXPORT jint FN(GetSyllableCnt)(JNIEnv *env, jobject o) { return nspell; }

JNIEXPORT jstring FN(GetSyllableByIdx)(JNIEnv *env, jobject o, jint i)
{
    return i >= 0 && i < nspell ? (*env)->NewStringUTF(env, spell[i].s) : NULL;
}

/* Keeps only spelling i for the first keys not yet chosen. */
JNIEXPORT jint FN(SelectSyllable)(JNIEnv *env, jobject o, jint i)
{
    int p0 = skipsep(consumed()), l, t;
    if (mode != PINYIN || i < 0 || i >= nspell) return -1;
    reset_keys(p0);
    l = strlen(spell[i].s);
    for (t = 0; t < l; t++) {
        key[p0 + t].mask = L(spell[i].s[t]);
        key[p0 + t].lock = t < l - 1;
    }
    key[p0 + l - 1].brk = spell[i].full;
    refresh();
    return 0;
}

JNIEXPORT jint FN(SetFuzzy)(JNIEnv *env, jclass c, jint m)
{
    fuzzy = m != 0;
    refresh();
    return 0;
}

/* Abbreviated pinyin (one letter a syllable) always matches; association words are not kept. */
JNIEXPORT jint FN(SetJianPin)(JNIEnv *env, jobject o, jint m) { return 0; }
JNIEXPORT jint FN(AppendAssnWord)(JNIEnv *env, jobject o, jint i) { return -1; }

JNIEXPORT jint FN(CommitWord)(JNIEnv *env, jclass c, jstring word, jstring code)
{
    const char *w, *k = NULL;
    int r;
    if (!word || !(w = (*env)->GetStringUTFChars(env, word, NULL))) return -1;
    if (code) k = (*env)->GetStringUTFChars(env, code, NULL);
    r = commit(tbl(), w, k);
    (*env)->ReleaseStringUTFChars(env, word, w);
    if (k) (*env)->ReleaseStringUTFChars(env, code, k);
    refresh();
    return r;
}

/* The user words as lines of table (P, S or E), word and code, tab-separated. */
JNIEXPORT jbyteArray FN(GetFromUDB)(JNIEnv *env, jclass c, jint m)
{
    size_t n = 0, need, cap = 256;
    char *buf = malloc(cap);
    int t, i, j;
    Ent *e;
    jbyteArray a;
    for (t = 0; t < 3; t++)
        for (i = 0; i < utab[t].n; i++) {
            e = &utab[t].e[i];
            need = n + strlen(e->text) + 8 * e->nsyl + (e->code ? strlen(e->code) : 0) + 8;
            if (need > cap) buf = realloc(buf, cap = 2 * need);
            n += sprintf(buf + n, "%c\t%s\t", "PSE"[t], e->text);
            for (j = 0; j < e->nsyl; j++) n += sprintf(buf + n, j ? " %s" : "%s", sylname[sylv[e->syl + j]]);
            n += sprintf(buf + n, "%s\n", t == T_ST ? e->code : "");
        }
    a = (*env)->NewByteArray(env, n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, n, (jbyte *)buf);
    free(buf);
    return a;
}

/* Adds the user words of a GetFromUDB buffer. */
JNIEXPORT jint FN(WriteToUDB)(JNIEnv *env, jclass c, jbyteArray data, jint m)
{
    jsize n;
    char *buf, *line, *nl, *text, *code;
    if (!data) return -1;
    n = (*env)->GetArrayLength(env, data);
    buf = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)buf);
    buf[n] = 0;
    for (line = buf; line; line = nl) {
        if ((nl = strchr(line, '\n'))) *nl++ = 0;
        if (!line[0] || !strchr("PSE", line[0]) || line[1] != '\t' || !(code = strchr(text = line + 2, '\t'))) continue;
        *code++ = 0;
        commit(strchr("PSE", line[0]) - "PSE", text, line[0] == 'E' ? NULL : code);
    }
    free(buf);
    refresh();
    return 0;
}
