/* Stand-in for the proprietary GPComAir5Lib (libGPComAir5Lib.so) behind tortenia.com.GPLib.ComAir5Wrapper: a simple FSK sound codec. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/*
 * Sound format of one command (16-bit signed little-endian mono PCM):
 *   2 symbols of the sync tone (CentralFreq), then 32 bits of the command value (most significant
 *   first) and 8 check bits, one symbol each: CentralFreq - iDfValue for 0, CentralFreq + iDfValue
 *   for 1; then 2 symbols of silence. A symbol lasts 10 ms (SampleRate / 100 samples), so one
 *   command plays for 440 ms.
 */

enum { COMAIR5_NOERR = 0, COMAIR5_PROPERTYNOTFOUND = 4, COMAIR5_PROPERTYSIZEMISSMATCH = 6 };
enum { TARGET_ENCODE = 0, TARGET_DECODE = 1, TARGET_COUNT = 2 };
enum { PROP_REGCODE = 0, PROP_CENTRALFREQ = 1, PROP_DFVALUE = 2, PROP_SAMPLERATE = 3,
       PROP_SAVERAWDATA = 4, PROP_COUNT = 5 };

#define PREAMBLE_SYMBOLS 2
#define DATA_SYMBOLS 40
#define TAIL_SYMBOLS 2
#define AMPLITUDE 12000.0
#define MIN_MEAN_SQUARE 10000.0 /* RMS 100: quieter windows are not searched */

static int g_props[TARGET_COUNT][PROP_COUNT] = {
    { 0, 6000, 1000, 48000, 0 },
    { 0, 6000, 1000, 48000, 0 },
};

/* Decoder input kept between calls, so a command may span several recorded chunks. */
static short *g_buf = NULL;
static int g_len = 0;
static int g_cap = 0;

#define PI 3.14159265358979323846

/* cos without libm (the library is linked with no -lm): Taylor series after reduction to [-pi, pi]. */
static double cos_r(double x)
{
    double term = 1.0, sum = 1.0, x2;
    int k;
    x -= 2.0 * PI * (double)(long)(x / (2.0 * PI));
    if (x > PI)
        x -= 2.0 * PI;
    else if (x < -PI)
        x += 2.0 * PI;
    x2 = x * x;
    for (k = 1; k <= 12; k++) {
        term *= -x2 / ((2 * k - 1) * (2 * k));
        sum += term;
    }
    return sum;
}

static double sin_r(double x)
{
    return cos_r(x - PI / 2.0);
}

static unsigned char check_byte(unsigned int v)
{
    return (unsigned char)(((v >> 24) + (v >> 16) + (v >> 8) + v) & 0xFF) ^ 0x5A;
}

/* Goertzel power of frequency f over x[0..m). */
static double tone_power(const short *x, int m, double f, int rate)
{
    double coeff = 2.0 * cos_r(2.0 * PI * f / rate);
    double s1 = 0.0, s2 = 0.0;
    int i;
    for (i = 0; i < m; i++) {
        double s0 = x[i] + coeff * s1 - s2;
        s2 = s1;
        s1 = s0;
    }
    return s1 * s1 + s2 * s2 - coeff * s1 * s2;
}

static double energy(const short *x, int m)
{
    double e = 0.0;
    int i;
    for (i = 0; i < m; i++)
        e += (double)x[i] * x[i];
    return e;
}

/* Share of the window's energy in tone f: 1 for a pure tone, near 0 for other sounds. */
static double purity(const short *x, int m, double f, int rate, double e)
{
    return tone_power(x, m, f, rate) / (m / 2.0 * e);
}

/*
 * Looks for one command in x[0..len). Returns the value and sets *used to the end of the command,
 * or returns -1 and sets *used to how many samples can be dropped.
 */
static int find_command(const short *x, int len, int *used)
{
    int rate = g_props[TARGET_DECODE][PROP_SAMPLERATE];
    double fc = g_props[TARGET_DECODE][PROP_CENTRALFREQ];
    double df = g_props[TARGET_DECODE][PROP_DFVALUE];
    int n = rate / 100;
    int frame = (PREAMBLE_SYMBOLS + DATA_SYMBOLS) * n;
    int step = n / 4;
    int o;

    for (o = 0; o + n <= len; o += step) {
        double e = energy(x + o, n);
        int lo, hi, t, s, k, ok;
        double best;
        unsigned int value = 0, check = 0;

        if (e / n < MIN_MEAN_SQUARE || purity(x + o, n, fc, rate, e) < 0.5)
            continue;
        /* The window is at least half inside the preamble: find where the preamble starts. */
        lo = o - n / 2 < 0 ? 0 : o - n / 2;
        hi = o + step;
        if (hi > len - frame)
            hi = len - frame;
        if (hi < lo) { /* the rest of this command has not arrived yet */
            *used = lo;
            return -1;
        }
        s = lo;
        best = -1.0;
        for (t = lo; t <= hi; t++) {
            double p = tone_power(x + t, PREAMBLE_SYMBOLS * n, fc, rate);
            if (p > best) {
                best = p;
                s = t;
            }
        }
        /* Each bit is read from the middle half of its symbol. */
        ok = 1;
        for (k = 0; k < DATA_SYMBOLS && ok; k++) {
            const short *w = x + s + (PREAMBLE_SYMBOLS + k) * n + n / 4;
            int m = n / 2;
            double we = energy(w, m);
            double p0 = tone_power(w, m, fc - df, rate);
            double p1 = tone_power(w, m, fc + df, rate);
            int bit = p1 > p0;
            if (we / m < MIN_MEAN_SQUARE || (bit ? p1 : p0) / (m / 2.0 * we) < 0.5)
                ok = 0;
            else if (k < 32)
                value = (value << 1) | bit;
            else
                check = (check << 1) | bit;
        }
        if (ok && check == check_byte(value) && (int)value >= 0) {
            *used = s + frame;
            return (int)value;
        }
        o = s + n - step; /* not a command: go on after this sync symbol */
    }
    *used = len - frame - n > 0 ? len - frame - n : 0;
    return -1;
}

JNIEXPORT jint JNICALL Java_tortenia_com_GPLib_ComAir5Wrapper_ComAir5Decode(JNIEnv *env, jclass cls,
                                                                             jshortArray sRawDataArray)
{
    jsize n = (*env)->GetArrayLength(env, sRawDataArray);
    int used = 0, value;
    int max = g_props[TARGET_DECODE][PROP_SAMPLERATE] * 10; /* keep at most 10 s */

    if (g_len + n > g_cap) {
        g_cap = g_len + n;
        g_buf = realloc(g_buf, sizeof(short) * g_cap);
    }
    (*env)->GetShortArrayRegion(env, sRawDataArray, 0, n, g_buf + g_len);
    g_len += n;
    if (g_len > max) {
        memmove(g_buf, g_buf + g_len - max, sizeof(short) * max);
        g_len = max;
    }
    value = find_command(g_buf, g_len, &used);
    memmove(g_buf, g_buf + used, sizeof(short) * (g_len - used));
    g_len -= used;
    return value;
}

JNIEXPORT jint JNICALL Java_tortenia_com_GPLib_ComAir5Wrapper_InitComAir5(JNIEnv *env, jclass cls)
{
    g_len = 0;
    return COMAIR5_NOERR;
}

JNIEXPORT jint JNICALL Java_tortenia_com_GPLib_ComAir5Wrapper_UnitComAir5(JNIEnv *env, jclass cls)
{
    free(g_buf);
    g_buf = NULL;
    g_len = 0;
    g_cap = 0;
    return COMAIR5_NOERR;
}

JNIEXPORT jint JNICALL Java_tortenia_com_GPLib_ComAir5Wrapper_StartComAir5Decode(JNIEnv *env, jclass cls)
{
    g_len = 0;
    return COMAIR5_NOERR;
}

JNIEXPORT jint JNICALL Java_tortenia_com_GPLib_ComAir5Wrapper_StopComAir5Decode(JNIEnv *env, jclass cls)
{
    g_len = 0;
    return COMAIR5_NOERR;
}

/*
 * The PCM of one command at the encode sample rate, or a one-byte array ("nothing to play") for a
 * negative value, which the format cannot carry. fFreq is not used: the tones come from the
 * CentralFreq and iDfValue properties.
 */
JNIEXPORT jbyteArray JNICALL Java_tortenia_com_GPLib_ComAir5Wrapper_PlayComAir5Cmd(JNIEnv *env, jclass cls,
                                                                                  jint iCmdValue, jfloat fFreq)
{
    int rate = g_props[TARGET_ENCODE][PROP_SAMPLERATE];
    double fc = g_props[TARGET_ENCODE][PROP_CENTRALFREQ];
    double df = g_props[TARGET_ENCODE][PROP_DFVALUE];
    int n = rate / 100;
    int symbols = PREAMBLE_SYMBOLS + DATA_SYMBOLS + TAIL_SYMBOLS;
    int samples = symbols * n;
    unsigned int value = (unsigned int)iCmdValue;
    unsigned char check = check_byte(value);
    unsigned char *pcm;
    jbyteArray out;
    double phase = 0.0;
    int k, i;

    if (iCmdValue < 0) {
        jbyte none = 0;
        out = (*env)->NewByteArray(env, 1);
        (*env)->SetByteArrayRegion(env, out, 0, 1, &none);
        return out;
    }
    pcm = malloc(samples * 2);
    for (k = 0; k < symbols; k++) {
        double f;
        if (k < PREAMBLE_SYMBOLS)
            f = fc;
        else if (k < PREAMBLE_SYMBOLS + 32)
            f = (value >> (31 - (k - PREAMBLE_SYMBOLS))) & 1 ? fc + df : fc - df;
        else if (k < PREAMBLE_SYMBOLS + DATA_SYMBOLS)
            f = (check >> (7 - (k - PREAMBLE_SYMBOLS - 32))) & 1 ? fc + df : fc - df;
        else
            f = 0.0;
        for (i = 0; i < n; i++) {
            short v = 0;
            if (f > 0.0) {
                v = (short)(AMPLITUDE * sin_r(phase));
                phase += 2.0 * PI * f / rate; /* continuous phase between symbols */
            }
            pcm[2 * (k * n + i)] = (unsigned char)(v & 0xFF);
            pcm[2 * (k * n + i) + 1] = (unsigned char)((v >> 8) & 0xFF);
        }
    }
    out = (*env)->NewByteArray(env, samples * 2);
    (*env)->SetByteArrayRegion(env, out, 0, samples * 2, (const jbyte *)pcm);
    free(pcm);
    return out;
}

JNIEXPORT jint JNICALL Java_tortenia_com_GPLib_ComAir5Wrapper_GetComAir5Property(JNIEnv *env, jobject thiz,
                                                                                jint iTarget, jint iProperty)
{
    if (iTarget < 0 || iTarget >= TARGET_COUNT || iProperty < 0 || iProperty >= PROP_COUNT)
        return COMAIR5_PROPERTYNOTFOUND;
    return g_props[iTarget][iProperty];
}

/* value is a boxed number (the wrapper passes an Integer). */
JNIEXPORT jint JNICALL Java_tortenia_com_GPLib_ComAir5Wrapper_SetComAir5Property(JNIEnv *env, jobject thiz,
                                                                                jint iTarget, jint iProperty,
                                                                                jobject value)
{
    jclass number = (*env)->FindClass(env, "java/lang/Number");
    jmethodID intValue;

    if (iTarget < 0 || iTarget >= TARGET_COUNT || iProperty < 0 || iProperty >= PROP_COUNT)
        return COMAIR5_PROPERTYNOTFOUND;
    if (value == NULL || !(*env)->IsInstanceOf(env, value, number))
        return COMAIR5_PROPERTYSIZEMISSMATCH;
    intValue = (*env)->GetMethodID(env, number, "intValue", "()I");
    g_props[iTarget][iProperty] = (*env)->CallIntMethod(env, value, intValue);
    return COMAIR5_NOERR;
}
