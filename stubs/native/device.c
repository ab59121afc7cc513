/*
 * Stand-in for the natives that the device's VM supplies to the library's classes, built into
 * a JVM agent library: HotSpot finds the natives of java.base classes in the agent libraries
 * given with -agentpath. The option of the agent is the device's own address (what
 * getLocalHost() and the interface name "eth0" give), 127.0.0.1 when none is given:
 *     -agentpath:target/libdevice.so=127.0.0.1
 * UTF-8 conversion, printf (by String.format), IPv4 name resolution and formatting, and UDP
 * sockets for DatagramSocket and MulticastSocket do their real work here. Datagram TLS is not
 * stood in.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static jint device_address = 0x7F000001;

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	struct in_addr a;
	if (options != NULL && inet_pton(AF_INET, options, &a) == 1)
		device_address = ntohl(a.s_addr);
	return 0;
}

static void throw(JNIEnv *env, const char *class, const char *message)
{
	jclass c = (*env)->FindClass(env, class);
	if (c != NULL)
		(*env)->ThrowNew(env, c, message);
}

/* ---- com.dallelor.io.CharToByteUTF8 ---- */

/* Encodes n chars into out (when not NULL) and returns the byte count. Modified UTF-8 writes
 * U+0000 as C0 80 and each surrogate as three bytes; standard UTF-8 writes a pair as four. */
static int utf8(const jchar *c, int n, unsigned char *out, int modified)
{
	int len = 0;
	for (int i = 0; i < n; i++) {
		unsigned int ch = c[i];
		unsigned char b[4];
		int k;
		if ((ch != 0 && ch < 0x80) || (ch == 0 && !modified)) {
			b[0] = ch;
			k = 1;
		} else if (ch < 0x800) {
			b[0] = 0xC0 | ch >> 6;
			b[1] = 0x80 | (ch & 0x3F);
			k = 2;
		} else if (!modified && ch >= 0xD800 && ch < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000) {
			ch = 0x10000 + ((ch - 0xD800) << 10) + (c[++i] - 0xDC00);
			b[0] = 0xF0 | ch >> 18;
			b[1] = 0x80 | (ch >> 12 & 0x3F);
			b[2] = 0x80 | (ch >> 6 & 0x3F);
			b[3] = 0x80 | (ch & 0x3F);
			k = 4;
		} else {
			b[0] = 0xE0 | ch >> 12;
			b[1] = 0x80 | (ch >> 6 & 0x3F);
			b[2] = 0x80 | (ch & 0x3F);
			k = 3;
		}
		if (out != NULL)
			memcpy(out + len, b, k);
		len += k;
	}
	return len;
}

/* Copies length chars from pos of a char[] or a String; NULL with an exception pending when the
 * source is null or the range out of bounds. */
static jchar *chars(JNIEnv *env, jobject source, jint pos, jint length, int string)
{
	if (source == NULL) {
		throw(env, "java/lang/NullPointerException", NULL);
		return NULL;
	}
	jchar *c = malloc(sizeof(jchar) * (length > 0 ? length : 1));
	if (c == NULL || length < 0) {
		free(c);
		throw(env, "java/lang/IndexOutOfBoundsException", NULL);
		return NULL;
	}
	if (string)
		(*env)->GetStringRegion(env, source, pos, length, c);
	else
		(*env)->GetCharArrayRegion(env, source, pos, length, c);
	if ((*env)->ExceptionCheck(env)) {
		free(c);
		return NULL;
	}
	return c;
}

static jint length(JNIEnv *env, jobject source, jint pos, jint length, int string, int modified)
{
	jchar *c = chars(env, source, pos, length, string);
	if (c == NULL)
		return 0;
	int len = utf8(c, length, NULL, modified);
	free(c);
	return len;
}

static jint convert(JNIEnv *env, jobject source, jint pos, jbyteArray b, jint offset, jint length, int string, int modified)
{
	if (b == NULL) {
		throw(env, "java/lang/NullPointerException", NULL);
		return 0;
	}
	jchar *c = chars(env, source, pos, length, string);
	if (c == NULL)
		return 0;
	int len = utf8(c, length, NULL, modified);
	unsigned char *out = malloc(len > 0 ? len : 1);
	if (out != NULL) {
		utf8(c, length, out, modified);
		(*env)->SetByteArrayRegion(env, b, offset, len, (jbyte *) out);
	}
	free(out);
	free(c);
	return len;
}

JNIEXPORT jint JNICALL Java_com_dallelor_io_CharToByteUTF8_getCharToUTF8Length(JNIEnv *env, jclass cls, jcharArray buffer, jint pos, jint len, jboolean modified)
{
	return length(env, buffer, pos, len, 0, modified);
}

JNIEXPORT jint JNICALL Java_com_dallelor_io_CharToByteUTF8_convertCharToUTF8(JNIEnv *env, jclass cls, jcharArray buffer, jint pos, jbyteArray b, jint offset, jint len, jboolean modified)
{
	return convert(env, buffer, pos, b, offset, len, 0, modified);
}

JNIEXPORT jint JNICALL Java_com_dallelor_io_CharToByteUTF8_getStringToUTF8Length(JNIEnv *env, jclass cls, jstring text, jint pos, jint len)
{
	return length(env, text, pos, len, 1, 0);
}

JNIEXPORT jint JNICALL Java_com_dallelor_io_CharToByteUTF8_convertStringToUTF8(JNIEnv *env, jclass cls, jstring text, jint pos, jbyteArray b, jint offset, jint len)
{
	return convert(env, text, pos, b, offset, len, 1, 0);
}

/* ---- java.io.PrintStream ---- */

JNIEXPORT jstring JNICALL Java_java_io_PrintStream_jprintf(JNIEnv *env, jclass cls, jstring format, jobjectArray args)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID m = (*env)->GetStaticMethodID(env, string, "format", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/String;");
	return (*env)->CallStaticObjectMethod(env, string, m, format, args);
}

/* ---- java.net.InetAddress: addresses are IPv4 numbers, first byte highest ---- */

JNIEXPORT void JNICALL Java_java_net_InetAddress_resetIPAddress(JNIEnv *env, jclass cls, jstring s)
{
	const char *text = (*env)->GetStringUTFChars(env, s, NULL);
	struct in_addr a;
	if (text == NULL)
		return;
	if (inet_pton(AF_INET, text, &a) == 1)
		device_address = ntohl(a.s_addr);
	(*env)->ReleaseStringUTFChars(env, s, text);
}

JNIEXPORT jint JNICALL Java_java_net_InetAddress_resolveIPAddress(JNIEnv *env, jclass cls, jstring hostname)
{
	const char *name = (*env)->GetStringUTFChars(env, hostname, NULL);
	struct addrinfo hints = {0}, *found;
	jint address = 0;
	if (name == NULL)
		return 0;
	hints.ai_family = AF_INET;
	if (strcmp(name, "eth0") == 0)
		address = device_address;
	else if (getaddrinfo(name, NULL, &hints, &found) == 0) {
		address = ntohl(((struct sockaddr_in *) found->ai_addr)->sin_addr.s_addr);
		freeaddrinfo(found);
	}
	(*env)->ReleaseStringUTFChars(env, hostname, name);
	return address;
}

JNIEXPORT jstring JNICALL Java_java_net_InetAddress_formatIPAddress(JNIEnv *env, jclass cls, jint address)
{
	char text[INET_ADDRSTRLEN];
	struct in_addr a = {htonl(address)};
	inet_ntop(AF_INET, &a, text, sizeof text);
	return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_java_net_InetAddress_getLocalIPAddress(JNIEnv *env, jclass cls)
{
	return device_address;
}

/* ---- java.net.DatagramSocket and MulticastSocket: a handle is the socket's descriptor ---- */

static struct sockaddr_in endpoint(jint address, jint port)
{
	struct sockaddr_in a = {0};
	a.sin_family = AF_INET;
	a.sin_addr.s_addr = htonl(address);
	a.sin_port = htons(port);
	return a;
}

static int option(int fd, int level, int name)
{
	int value = 0;
	socklen_t size = sizeof value;
	getsockopt(fd, level, name, &value, &size);
	return value;
}

JNIEXPORT jint JNICALL Java_java_net_DatagramSocket_socketOpen(JNIEnv *env, jclass cls, jint port, jint laddr, jboolean stream)
{
	int fd = socket(AF_INET, stream ? SOCK_STREAM : SOCK_DGRAM, 0);
	struct sockaddr_in a = endpoint(laddr, port);
	if (fd < 0)
		return 0;
	if (bind(fd, (struct sockaddr *) &a, sizeof a) != 0) {
		close(fd);
		return 0;
	}
	return fd;
}

JNIEXPORT jint JNICALL Java_java_net_DatagramSocket_socketGetLocalPort(JNIEnv *env, jclass cls, jint fd)
{
	struct sockaddr_in a;
	socklen_t size = sizeof a;
	if (getsockname(fd, (struct sockaddr *) &a, &size) != 0)
		return -1;
	return ntohs(a.sin_port);
}

JNIEXPORT void JNICALL Java_java_net_DatagramSocket_socketClose(JNIEnv *env, jclass cls, jint fd)
{
	close(fd);
}

JNIEXPORT jint JNICALL Java_java_net_DatagramSocket_socketSetRemote(JNIEnv *env, jclass cls, jint fd, jint address, jint port)
{
	struct sockaddr_in a = endpoint(address, port);
	if (address == 0 && port == 0)
		a.sin_family = AF_UNSPEC;
	return connect(fd, (struct sockaddr *) &a, sizeof a);
}

JNIEXPORT jint JNICALL Java_java_net_DatagramSocket_socketGetSoRcvbuf(JNIEnv *env, jclass cls, jint fd)
{
	return option(fd, SOL_SOCKET, SO_RCVBUF);
}

JNIEXPORT jint JNICALL Java_java_net_DatagramSocket_socketGetSoSndbuf(JNIEnv *env, jclass cls, jint fd)
{
	return option(fd, SOL_SOCKET, SO_SNDBUF);
}

JNIEXPORT jint JNICALL Java_java_net_DatagramSocket_socketGetSoTimeout(JNIEnv *env, jclass cls, jint fd)
{
	struct timeval t = {0};
	socklen_t size = sizeof t;
	getsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &t, &size);
	return t.tv_sec * 1000 + t.tv_usec / 1000;
}

JNIEXPORT void JNICALL Java_java_net_DatagramSocket_socketSetSoTimeout(JNIEnv *env, jclass cls, jint fd, jint timeout)
{
	struct timeval t = {timeout / 1000, timeout % 1000 * 1000};
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &t, sizeof t);
}

JNIEXPORT void JNICALL Java_java_net_DatagramSocket_socketReceive(JNIEnv *env, jclass cls, jint fd, jobject p)
{
	jclass packet = (*env)->GetObjectClass(env, p);
	jfieldID dataField = (*env)->GetFieldID(env, packet, "datagram", "[B");
	jfieldID lengthField = (*env)->GetFieldID(env, packet, "length", "I");
	jbyteArray data = (*env)->GetObjectField(env, p, dataField);
	jint max = (*env)->GetIntField(env, p, lengthField);
	struct sockaddr_in from;
	socklen_t size = sizeof from;
	char *buffer = malloc(max > 0 ? max : 1);
	ssize_t n = recvfrom(fd, buffer, max, 0, (struct sockaddr *) &from, &size);
	if (n < 0) {
		free(buffer);
		if (errno == EAGAIN || errno == EWOULDBLOCK)
			throw(env, "java/net/SocketTimeoutException", "Receive timed out");
		else
			throw(env, "java/io/IOException", strerror(errno));
		return;
	}
	(*env)->SetByteArrayRegion(env, data, 0, n, (jbyte *) buffer);
	free(buffer);
	jclass inet = (*env)->FindClass(env, "java/net/InetAddress");
	jobject address = (*env)->NewObject(env, inet, (*env)->GetMethodID(env, inet, "<init>", "(I)V"), (jint) ntohl(from.sin_addr.s_addr));
	(*env)->SetObjectField(env, p, (*env)->GetFieldID(env, packet, "address", "Ljava/net/InetAddress;"), address);
	(*env)->SetIntField(env, p, (*env)->GetFieldID(env, packet, "port", "I"), ntohs(from.sin_port));
	(*env)->SetIntField(env, p, lengthField, (jint) n);
}

JNIEXPORT jint JNICALL Java_java_net_DatagramSocket_socketAvailable(JNIEnv *env, jclass cls, jint fd)
{
	int n = 0;
	ioctl(fd, FIONREAD, &n);
	return n;
}

/* A packet without an address goes to the connected remote side. */
JNIEXPORT void JNICALL Java_java_net_DatagramSocket_socketSend(JNIEnv *env, jclass cls, jint fd, jobject p)
{
	jclass packet = (*env)->GetObjectClass(env, p);
	jbyteArray data = (*env)->GetObjectField(env, p, (*env)->GetFieldID(env, packet, "datagram", "[B"));
	jint length = (*env)->GetIntField(env, p, (*env)->GetFieldID(env, packet, "length", "I"));
	jint port = (*env)->GetIntField(env, p, (*env)->GetFieldID(env, packet, "port", "I"));
	jobject address = (*env)->GetObjectField(env, p, (*env)->GetFieldID(env, packet, "address", "Ljava/net/InetAddress;"));
	jint ip = 0;
	if (address != NULL)
		ip = (*env)->GetIntField(env, address, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, address), "address", "I"));
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	struct sockaddr_in to = endpoint(ip, port);
	ssize_t n = ip == 0 ? send(fd, bytes, length, 0) : sendto(fd, bytes, length, 0, (struct sockaddr *) &to, sizeof to);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	if (n < 0)
		throw(env, "java/io/IOException", strerror(errno));
}

JNIEXPORT void JNICALL Java_java_net_DatagramSocket_socketSecure(JNIEnv *env, jclass cls, jint fd, jboolean mode)
{
	throw(env, "java/lang/UnsupportedOperationException", "datagram TLS is not stood in");
}

JNIEXPORT jbyte JNICALL Java_java_net_MulticastSocket_socketGetTTLNative(JNIEnv *env, jclass cls, jint fd)
{
	return (jbyte) option(fd, IPPROTO_IP, IP_MULTICAST_TTL);
}

JNIEXPORT void JNICALL Java_java_net_MulticastSocket_socketSetTTLNative(JNIEnv *env, jclass cls, jint fd, jbyte ttl)
{
	int value = ttl & 0xFF;
	if (setsockopt(fd, IPPROTO_IP, IP_MULTICAST_TTL, &value, sizeof value) != 0)
		throw(env, "java/io/IOException", strerror(errno));
}
