/* Stand-in for the FMOD-based native piano engine: loads a 16-bit PCM WAV into memory as mono,
   mixes pitched, fading channels in software on each cUpdate (paced by the real elapsed time)
   and can record the mix to a 16-bit mono WAV file. Nothing is sent to an audio device. */
#define _POSIX_C_SOURCE 199309L
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define NCH 32
#define FN(r, n) JNIEXPORT r JNICALL Java_com_tallevel_voicechanger_activities_PianoActivity_##n

typedef struct { int on; long fade; double pos, step; float vol, dvol; } Chan;

static short *snd;
static int len, rate, out, active;
static Chan ch[NCH];
static struct timespec last;
static double frac;
static FILE *wav;
static unsigned long wavBytes;

static unsigned rd(const unsigned char *p, int n) {
    unsigned v = 0;
    while (n--) v = v << 8 | p[n];
    return v;
}

static void put(FILE *f, unsigned long v, int n) {
    while (n--) { fputc((int)(v & 255), f); v >>= 8; }
}

static void readData(FILE *f, unsigned long sz, int chans) {
    long p = ftell(f), rem;
    unsigned char *b;
    size_t got;
    int i, n;
    if (p < 0 || fseek(f, 0, SEEK_END) || (rem = ftell(f) - p) < 0 || fseek(f, p, SEEK_SET)) return;
    if (sz > (unsigned long)rem) sz = rem;
    if (!(b = malloc(sz + 2))) return;
    got = fread(b, 1, sz, f);
    n = (int)(got / (2 * chans));
    snd = (short *)b;
    /* in place: mono sample i is written at or before the bytes it is read from */
    for (i = 0; i < n; i++) {
        int s = (short)rd(b + 2 * chans * i, 2);
        if (chans == 2) s = (s + (short)rd(b + 4 * i + 2, 2)) / 2;
        snd[i] = (short)s;
    }
    len = n;
}

static void load(const char *path) {
    FILE *f = path ? fopen(path, "rb") : NULL;
    unsigned char h[16];
    int fmt = 0, chans = 0, bits = 0, r = 0;
    if (!f) return;
    if (fread(h, 1, 12, f) == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4))
        while (fread(h, 1, 8, f) == 8) {
            unsigned long sz = rd(h + 4, 4);
            if (!memcmp(h, "fmt ", 4) && sz >= 16 && fread(h, 1, 16, f) == 16) {
                fmt = rd(h, 2); chans = rd(h + 2, 2); r = rd(h + 4, 4); bits = rd(h + 14, 2);
                sz -= 16;
            } else if (!memcmp(h, "data", 4)) {
                if (fmt == 1 && bits == 16 && (chans == 1 || chans == 2) && r > 0) readData(f, sz, chans);
                break;
            }
            if (fseek(f, (long)(sz + (sz & 1)), SEEK_CUR)) break;
        }
    fclose(f);
    if (len > 0) rate = r;
    else { free(snd); snd = NULL; len = 0; }
}

static void stopWav(void) {
    if (!wav) return;
    fseek(wav, 4, SEEK_SET); put(wav, 36 + wavBytes, 4);
    fseek(wav, 40, SEEK_SET); put(wav, wavBytes, 4);
    fclose(wav);
    wav = NULL;
}

static void endSession(void) {
    stopWav();
    free(snd);
    snd = NULL;
    len = rate = active = 0;
    memset(ch, 0, sizeof ch);
}

FN(void, cBegin)(JNIEnv *e, jobject o, jstring path, jint outRate) {
    const char *p = path ? (*e)->GetStringUTFChars(e, path, NULL) : NULL;
    endSession();
    load(p);
    if (p) (*e)->ReleaseStringUTFChars(e, path, p);
    out = outRate > 0 ? outRate : 44100;
    active = 1;
    frac = 0;
    clock_gettime(CLOCK_MONOTONIC, &last);
}

FN(void, cEnd)(JNIEnv *e, jobject o) { endSession(); }

FN(jfloat, cGetSoundFrequency)(JNIEnv *e, jobject o) { return (jfloat)rate; }

FN(jint, cGetSoundLength)(JNIEnv *e, jobject o) { return len; }

FN(jint, cPlay)(JNIEnv *e, jobject o, jint freq, jint start) {
    int i;
    if (start < 0) start = 0;
    if (!snd || start >= len) return -1;
    for (i = 0; i < NCH; i++)
        if (!ch[i].on) {
            Chan c = { 1, 0, start, (double)freq / out, 1.0f, 0.0f };
            ch[i] = c;
            return i;
        }
    return -1;
}

FN(jboolean, cIsPlaying)(JNIEnv *e, jobject o, jint i) {
    return i >= 0 && i < NCH && ch[i].on;
}

FN(jint, cGetPosition)(JNIEnv *e, jobject o, jint i) {
    return i >= 0 && i < NCH && ch[i].on ? (jint)ch[i].pos : 0;
}

FN(void, cFadeOut)(JNIEnv *e, jobject o, jfloat duration, jfloat target, jint i) {
    Chan *c;
    long n = (long)(duration * out);
    if (i < 0 || i >= NCH || !(c = &ch[i])->on) return;
    if (n < 1) { c->on = 0; return; }
    c->fade = n;
    c->dvol = (target - c->vol) / n;
}

FN(void, cUpdate)(JNIEnv *e, jobject o) {
    struct timespec t;
    double f;
    long n;
    clock_gettime(CLOCK_MONOTONIC, &t);
    f = (t.tv_sec - last.tv_sec + (t.tv_nsec - last.tv_nsec) / 1e9) * out + frac;
    last = t;
    if (!active || f < 0) { frac = 0; return; }
    n = (long)f;
    frac = f - n;
    if (n > out) { n = out; frac = 0; }  /* at most one second per update */
    while (n > 0) {
        short buf[1024];
        int k = n < 1024 ? (int)n : 1024, i, c;
        for (i = 0; i < k; i++) {
            float s = 0;
            for (c = 0; c < NCH; c++) {
                Chan *h = &ch[c];
                int p = (int)h->pos;
                if (!h->on) continue;
                s += h->vol * (p + 1 < len ? snd[p] + (snd[p + 1] - snd[p]) * (float)(h->pos - p) : snd[p]);
                h->pos += h->step;
                if (h->fade) { h->vol += h->dvol; if (--h->fade == 0) h->on = 0; }
                if (h->pos >= len) h->on = 0;
            }
            buf[i] = (short)(s > 32767 ? 32767 : s < -32768 ? -32768 : s);
        }
        if (wav) {
            for (i = 0; i < k; i++) put(wav, (unsigned short)buf[i], 2);
            wavBytes += 2UL * k;
        }
        n -= k;
    }
}

FN(jboolean, cStartWavWriting)(JNIEnv *e, jobject o, jstring path) {
    const char *p;
    if (!active || !path) return JNI_FALSE;
    stopWav();
    p = (*e)->GetStringUTFChars(e, path, NULL);
    if (!p) return JNI_FALSE;
    wav = fopen(p, "wb");
    (*e)->ReleaseStringUTFChars(e, path, p);
    if (!wav) return JNI_FALSE;
    wavBytes = 0;
    fputs("RIFF", wav); put(wav, 36, 4); fputs("WAVEfmt ", wav);
    put(wav, 16, 4); put(wav, 1, 2); put(wav, 1, 2); put(wav, out, 4);
    put(wav, 2UL * out, 4); put(wav, 2, 2); put(wav, 16, 2);
    fputs("data", wav); put(wav, 0, 4);
    return JNI_TRUE;
}

FN(void, cStopWavWriting)(JNIEnv *e, jobject o) { stopWav(); }

FN(jboolean, cIsWavWriting)(JNIEnv *e, jobject o) { return wav != NULL; }
