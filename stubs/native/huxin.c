/* Stand-in for the missing native messaging library huxin (libhuxin.so) behind com.renvarex.huxin.jni.J. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_renvarex_huxin_jni_J_##name
#define NCONF 32
#define CONF_SERVER_IP 1
#define CONF_SERVER_PORT 2
#define CONF_UID 14
#define CONF_SESSIONID 15
#define CONF_PHONE 17
#define PROTO_RESULT 0x80000000u
#define TAG_UID 1
#define TAG_PHONE 2
#define TAG_SID 9
#define TAG_LOCALID 12
#define BEAT_SECONDS 2

/*
 * A packet is a protocol number and a list of tags, each a number or a byte string. Java holds
 * packets by handle (a counter, never a pointer), so a stale or twice-freed handle finds nothing.
 * On the wire (one UDP datagram, big-endian): u32 proto, u16 count, then per tag
 * u32 tag, u8 kind (0 number, 1 bytes), u32 length, the value (8 bytes for a number).
 */
typedef struct { int32_t tag; int isnum; int64_t num; char *buf; uint32_t len; } Tag;
typedef struct Packet { jlong id; uint32_t proto; int n, cap; Tag *tags; int ack; struct Packet *next; } Packet;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int conf_int[NCONF];
static char *conf_str[NCONF];
static int sock = -1;
static time_t last_beat;
static Packet *packets;
static jlong next_id = 1;
static unsigned char wire[65507];

static time_t now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec;
}

static Packet *find(jlong h) {
    for (Packet *p = packets; p; p = p->next)
        if (p->id == h) return p;
    return NULL;
}

static Packet *add(uint32_t proto) {
    Packet *p = calloc(1, sizeof *p);
    if (!p) return NULL;
    p->proto = proto;
    p->id = next_id++;
    p->next = packets;
    packets = p;
    return p;
}

static void drop(Packet *p) {
    for (int i = 0; i < p->n; i++) free(p->tags[i].buf);
    free(p->tags);
    free(p);
}

static Packet *take(jlong h) {
    for (Packet **pp = &packets; *pp; pp = &(*pp)->next)
        if ((*pp)->id == h) { Packet *p = *pp; *pp = p->next; return p; }
    return NULL;
}

static Tag *tag_find(Packet *p, int tag) {
    for (int i = 0; i < p->n; i++)
        if (p->tags[i].tag == tag) return &p->tags[i];
    return NULL;
}

static void tag_del(Packet *p, int tag) {
    Tag *t = tag_find(p, tag);
    if (!t) return;
    free(t->buf);
    *t = p->tags[--p->n];
}

/* Setting a tag replaces its value. */
static Tag *tag_slot(Packet *p, int tag) {
    tag_del(p, tag);
    if (p->n == p->cap) {
        int cap = p->cap ? 2 * p->cap : 8;
        Tag *t = realloc(p->tags, cap * sizeof *t);
        if (!t) return NULL;
        p->tags = t;
        p->cap = cap;
    }
    Tag *t = &p->tags[p->n++];
    memset(t, 0, sizeof *t);
    t->tag = tag;
    return t;
}

static void tag_num(Packet *p, int tag, int64_t v) {
    Tag *t = tag_slot(p, tag);
    if (t) { t->isnum = 1; t->num = v; }
}

static void tag_bytes(Packet *p, int tag, const void *b, uint32_t len) {
    Tag *t = tag_slot(p, tag);
    if (!t) return;
    t->buf = malloc(len + 1);
    if (!t->buf) { p->n--; return; }
    memcpy(t->buf, b, len);
    t->buf[len] = 0;
    t->len = len;
}

static int64_t num_of(jlong h, jint tag) {
    pthread_mutex_lock(&mu);
    Packet *p = find(h);
    Tag *t = p ? tag_find(p, tag) : NULL;
    int64_t v = t && t->isnum ? t->num : 0;
    pthread_mutex_unlock(&mu);
    return v;
}

static void set_num(jlong h, jint tag, int64_t v) {
    pthread_mutex_lock(&mu);
    Packet *p = find(h);
    if (p) tag_num(p, tag, v);
    pthread_mutex_unlock(&mu);
}

static void put(unsigned char **w, uint64_t v, int bytes) {
    for (int i = bytes - 1; i >= 0; i--) *(*w)++ = (unsigned char) (v >> (8 * i));
}

static uint64_t get(const unsigned char **r, int bytes) {
    uint64_t v = 0;
    for (int i = 0; i < bytes; i++) v = (v << 8) | *(*r)++;
    return v;
}

static int encode(Packet *p) {
    unsigned char *w = wire, *end = wire + sizeof wire;
    put(&w, p->proto, 4);
    put(&w, p->n, 2);
    for (int i = 0; i < p->n; i++) {
        Tag *t = &p->tags[i];
        uint32_t len = t->isnum ? 8 : t->len;
        if (end - w < 9 + (long) len) return -1;
        put(&w, (uint32_t) t->tag, 4);
        put(&w, t->isnum ? 0 : 1, 1);
        put(&w, len, 4);
        if (t->isnum) put(&w, (uint64_t) t->num, 8);
        else { memcpy(w, t->buf, len); w += len; }
    }
    return (int) (w - wire);
}

static Packet *decode(const unsigned char *r, long n) {
    const unsigned char *end = r + n;
    if (n < 6) return NULL;
    Packet *p = add((uint32_t) get(&r, 4));
    if (!p) return NULL;
    int count = (int) get(&r, 2);
    for (int i = 0; i < count; i++) {
        if (end - r < 9) goto bad;
        int tag = (int) get(&r, 4);
        int kind = (int) get(&r, 1);
        uint32_t len = (uint32_t) get(&r, 4);
        if ((uint64_t) (end - r) < len || (kind == 0 && len != 8)) goto bad;
        if (kind == 0) tag_num(p, tag, (int64_t) get(&r, 8));
        else { tag_bytes(p, tag, r, len); r += len; }
    }
    return p;
bad:
    take(p->id);
    drop(p);
    return NULL;
}

/* Every packet carries the session (uid, session id) so the relay knows whose it is. */
static int transmit(Packet *p) {
    if (sock < 0) return -123;
    tag_num(p, TAG_UID, conf_int[CONF_UID]);
    if (conf_str[CONF_SESSIONID]) tag_bytes(p, TAG_SID, conf_str[CONF_SESSIONID], strlen(conf_str[CONF_SESSIONID]));
    int n = encode(p);
    if (n < 0) return 0;
    return send(sock, wire, n, 0) == n ? 1 : -123;
}

/* The heartbeat (protocol 0) logs the session on at the relay and fetches what waits for it. */
static void beat(void) {
    Packet p = {0};
    if (conf_str[CONF_PHONE]) tag_bytes(&p, TAG_PHONE, conf_str[CONF_PHONE], strlen(conf_str[CONF_PHONE]));
    transmit(&p);
    for (int i = 0; i < p.n; i++) free(p.tags[i].buf);
    free(p.tags);
    last_beat = now();
}

static int open_socket(void) {
    char port[16];
    struct addrinfo hints = {0}, *ai;
    if (!conf_str[CONF_SERVER_IP] || !*conf_str[CONF_SERVER_IP] || conf_int[CONF_SERVER_PORT] <= 0) return -1;
    snprintf(port, sizeof port, "%d", conf_int[CONF_SERVER_PORT]);
    hints.ai_socktype = SOCK_DGRAM;
    if (getaddrinfo(conf_str[CONF_SERVER_IP], port, &hints, &ai) != 0) return -1;
    int s = socket(ai->ai_family, SOCK_DGRAM, 0);
    if (s >= 0 && connect(s, ai->ai_addr, ai->ai_addrlen) != 0) { close(s); s = -1; }
    freeaddrinfo(ai);
    return s;
}

static void set_str(int key, const char *v) {
    free(conf_str[key]);
    conf_str[key] = v ? strdup(v) : NULL;
}

static char *jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = c ? strdup(c) : NULL;
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* ---- configuration and session ---- */

JNI(jint, setIntConfig)(JNIEnv *env, jobject self, jint key, jint value) {
    if (key < 0 || key >= NCONF) return 0;
    pthread_mutex_lock(&mu);
    conf_int[key] = value;
    pthread_mutex_unlock(&mu);
    return 1;
}

JNI(jint, setStrConfig)(JNIEnv *env, jobject self, jint key, jstring value) {
    if (key < 0 || key >= NCONF) return 0;
    char *v = jstr(env, value);
    pthread_mutex_lock(&mu);
    set_str(key, v);
    pthread_mutex_unlock(&mu);
    free(v);
    return 1;
}

/* start(ctx, uid, session id, own phone, unused): opens the link to the relay and logs on. */
JNI(jint, start)(JNIEnv *env, jobject self, jobject ctx, jint uid, jstring sid, jstring phone, jstring unused) {
    char *s = jstr(env, sid), *ph = jstr(env, phone);
    int ok = 0;
    pthread_mutex_lock(&mu);
    if (uid > 0 && s && *s && ph) {
        if (sock >= 0) close(sock);
        conf_int[CONF_UID] = uid;
        set_str(CONF_SESSIONID, s);
        set_str(CONF_PHONE, ph);
        sock = open_socket();
        if (sock >= 0) { beat(); ok = 1; }
    }
    pthread_mutex_unlock(&mu);
    free(s);
    free(ph);
    return ok;
}

JNI(jint, end)(JNIEnv *env, jobject self, jboolean powerOff) {
    pthread_mutex_lock(&mu);
    if (sock >= 0) close(sock);
    sock = -1;
    pthread_mutex_unlock(&mu);
    return 1;
}

/* 1 when the relay is configured; with bDet, also only while a session is started. */
JNI(jint, isInit)(JNIEnv *env, jobject self, jobject ctx, jboolean bDet) {
    pthread_mutex_lock(&mu);
    int ok = conf_str[CONF_SERVER_IP] && *conf_str[CONF_SERVER_IP] && conf_int[CONF_SERVER_PORT] > 0
             && (!bDet || sock >= 0);
    pthread_mutex_unlock(&mu);
    return ok;
}

/* The account data live in the SDK's preferences file "sdk_app", which the Java setters write. */
static jobject prefs(JNIEnv *env, jobject ctx) {
    if (!ctx) return NULL;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctx), "getSharedPreferences",
                                      "(Ljava/lang/String;I)Landroid/content/SharedPreferences;");
    jobject sp = m ? (*env)->CallObjectMethod(env, ctx, m, (*env)->NewStringUTF(env, "sdk_app"), 4) : NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return sp;
}

static jstring pref_string(JNIEnv *env, jobject ctx, const char *key) {
    jstring empty = (*env)->NewStringUTF(env, "");
    jobject sp = prefs(env, ctx);
    if (!sp) return empty;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sp), "getString",
                                      "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jobject v = m ? (*env)->CallObjectMethod(env, sp, m, (*env)->NewStringUTF(env, key), empty) : NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return empty; }
    return v ? (jstring) v : empty;
}

JNI(jint, getUid)(JNIEnv *env, jobject self, jobject ctx) {
    jobject sp = prefs(env, ctx);
    if (!sp) return 0;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sp), "getInt", "(Ljava/lang/String;I)I");
    jint v = m ? (*env)->CallIntMethod(env, sp, m, (*env)->NewStringUTF(env, "uid_sdk"), 0) : 0;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    return v;
}

JNI(jstring, getSid)(JNIEnv *env, jobject self, jobject ctx) {
    return pref_string(env, ctx, "MySessionId_sdk");
}

JNI(jstring, getPhone)(JNIEnv *env, jobject self, jobject ctx) {
    return pref_string(env, ctx, "myPhone_sdk");
}

/* A stable id of this machine: a hash of its host name. */
JNI(jlong, getTerminalId)(JNIEnv *env, jobject self, jobject ctx) {
    char host[256] = "";
    uint64_t h = 1469598103934665603ULL;
    gethostname(host, sizeof host - 1);
    for (char *c = host; *c; c++) h = (h ^ (unsigned char) *c) * 1099511628211ULL;
    return (jlong) (h >> 1);
}

JNI(jboolean, isHuxin)(JNIEnv *env, jobject self, jobject ctx) {
    if (!ctx) return JNI_FALSE;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctx), "getPackageName", "()Ljava/lang/String;");
    jstring pkg = m ? (jstring) (*env)->CallObjectMethod(env, ctx, m) : NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return JNI_FALSE; }
    char *name = jstr(env, pkg);
    jboolean r = name && strcmp(name, "com.renvarex.huxin") == 0;
    free(name);
    return r;
}

JNI(jboolean, isHuxinEx)(JNIEnv *env, jobject self, jobject ctx, jstring appKey) {
    return Java_com_renvarex_huxin_jni_J_isHuxin(env, self, ctx);
}

/* ---- packets ---- */

JNI(jlong, sendPrepare)(JNIEnv *env, jobject self, jobject ctx, jint proto) {
    pthread_mutex_lock(&mu);
    Packet *p = add((uint32_t) proto);
    jlong id = p ? p->id : 0;
    pthread_mutex_unlock(&mu);
    return id;
}

/* Sends without freeing: the Java side flushes the same handle again when it resends. */
JNI(jint, sendFlush)(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&mu);
    Packet *p = find(h);
    int r = p ? transmit(p) : 0;
    pthread_mutex_unlock(&mu);
    return r;
}

JNI(void, sendFree)(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&mu);
    Packet *p = take(h);
    pthread_mutex_unlock(&mu);
    if (p) drop(p);
}

/* 0 when nothing waits, else the handle of the received packet. */
JNI(jlong, tryRecv)(JNIEnv *env, jobject self, jobject ctx) {
    static unsigned char in[65536];
    jlong id = 0;
    pthread_mutex_lock(&mu);
    long n = sock >= 0 ? recv(sock, in, sizeof in, MSG_DONTWAIT) : -1;
    Packet *p = n > 0 ? decode(in, n) : NULL;
    if (p) {
        /* a delivery (not a receipt) carries the relay's number for it in tag 12, to be acknowledged */
        p->ack = !(p->proto & PROTO_RESULT) && tag_find(p, TAG_LOCALID);
        id = p->id;
    }
    pthread_mutex_unlock(&mu);
    return id;
}

/* Frees a received packet; a delivery is acknowledged to the relay, which then stops keeping it. */
JNI(void, recvFlush)(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&mu);
    Packet *p = take(h);
    if (p && p->ack) {
        Packet a = {0};
        a.proto = PROTO_RESULT | p->proto;
        tag_num(&a, TAG_LOCALID, tag_find(p, TAG_LOCALID)->num);
        transmit(&a);
        for (int i = 0; i < a.n; i++) free(a.tags[i].buf);
        free(a.tags);
    }
    pthread_mutex_unlock(&mu);
    if (p) drop(p);
}

JNI(jint, onIdle)(JNIEnv *env, jobject self, jobject ctx) {
    pthread_mutex_lock(&mu);
    if (sock >= 0 && now() - last_beat >= BEAT_SECONDS) beat();
    pthread_mutex_unlock(&mu);
    return 0;
}

JNI(jint, getProtocol)(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&mu);
    Packet *p = find(h);
    jint r = p ? (jint) p->proto : 0;
    pthread_mutex_unlock(&mu);
    return r;
}

JNI(jint, getCharTag)(JNIEnv *env, jobject self, jlong h, jint tag) { return (jint) num_of(h, tag); }
JNI(jint, getShortTag)(JNIEnv *env, jobject self, jlong h, jint tag) { return (jint) num_of(h, tag); }
JNI(jint, getIntTag)(JNIEnv *env, jobject self, jlong h, jint tag) { return (jint) num_of(h, tag); }
JNI(jlong, getLongTag)(JNIEnv *env, jobject self, jlong h, jint tag) { return (jlong) num_of(h, tag); }
JNI(void, setCharTag)(JNIEnv *env, jobject self, jlong h, jint tag, jint v) { set_num(h, tag, v); }
JNI(void, setIntTag)(JNIEnv *env, jobject self, jlong h, jint tag, jint v) { set_num(h, tag, v); }
JNI(void, setLongTag)(JNIEnv *env, jobject self, jlong h, jint tag, jlong v) { set_num(h, tag, v); }

/* A missing or number tag reads as null. */
JNI(jstring, getStringTag)(JNIEnv *env, jobject self, jlong h, jint tag) {
    char *s = NULL;
    pthread_mutex_lock(&mu);
    Packet *p = find(h);
    Tag *t = p ? tag_find(p, tag) : NULL;
    if (t && !t->isnum) s = strdup(t->buf);
    pthread_mutex_unlock(&mu);
    jstring r = s ? (*env)->NewStringUTF(env, s) : NULL;
    free(s);
    return r;
}

/* A null value leaves the tag out. */
JNI(void, setStringTag)(JNIEnv *env, jobject self, jlong h, jint tag, jstring value) {
    char *v = jstr(env, value);
    pthread_mutex_lock(&mu);
    Packet *p = find(h);
    if (p) {
        if (v) tag_bytes(p, tag, v, strlen(v));
        else tag_del(p, tag);
    }
    pthread_mutex_unlock(&mu);
    free(v);
}

JNI(jint, setByteTag)(JNIEnv *env, jobject self, jlong h, jint tag, jbyteArray value) {
    jsize n = value ? (*env)->GetArrayLength(env, value) : 0;
    char *b = malloc(n + 1);
    if (!b) return 0;
    if (value) (*env)->GetByteArrayRegion(env, value, 0, n, (jbyte *) b);
    pthread_mutex_lock(&mu);
    Packet *p = find(h);
    if (p) {
        if (value) tag_bytes(p, tag, b, (uint32_t) n);
        else tag_del(p, tag);
    }
    pthread_mutex_unlock(&mu);
    free(b);
    return p != NULL;
}
