/*
 * Stand-in for the game's native engine library, libchinesechessv (board, AI, menus and drawing
 * are not rebuilt). It implements every native that AppRenderer and AppGLSurfaceView declare and
 * calls nothing back. It keeps the values that Java reads back (player name, device owner GUID,
 * background-music setting, player statistics), writes them to its private data file on
 * JNIExternalize and reads them at JNIInit (a new random GUID when none is saved). Each call it
 * receives is appended, with its arguments, as one line to engine.log beside its data files and
 * echoed to standard output.
 *
 * The private data file holds one value a line:
 *   name=<player name>
 *   guid=<device owner GUID>
 *   music=<background music on: 1, off: 0>
 *   stats=<level> <played> <won> <drawn> <lost>
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char logPath[1024];
static char dataPath[1024];
static char playerName[256];
static char ownerGuid[64];
static int musicOn;
static int stats[5];

/* Appends one line to engine.log and echoes it; the caller holds the lock. */
static void logCall(const char *aFormat, ...)
{
	char line[2048];
	va_list args;
	va_start(args, aFormat);
	vsnprintf(line, sizeof(line), aFormat, args);
	va_end(args);
	printf("engine: %s\n", line);
	fflush(stdout);
	if (logPath[0]) {
		FILE *f = fopen(logPath, "a");
		if (f) {
			fprintf(f, "%s\n", line);
			fclose(f);
		}
	}
}

/* Copies a Java string into aBuffer; null becomes "null". */
static const char *text(JNIEnv *aEnv, jstring aString, char *aBuffer, size_t aSize)
{
	if (aString == NULL) {
		snprintf(aBuffer, aSize, "null");
	} else {
		const char *chars = (*aEnv)->GetStringUTFChars(aEnv, aString, NULL);
		snprintf(aBuffer, aSize, "%s", chars);
		(*aEnv)->ReleaseStringUTFChars(aEnv, aString, chars);
	}
	return aBuffer;
}

static void newGuid(void)
{
	unsigned char bytes[16];
	FILE *f = fopen("/dev/urandom", "rb");
	size_t n = f ? fread(bytes, 1, sizeof(bytes), f) : 0;
	if (f) {
		fclose(f);
	}
	for (size_t i = 0; i < sizeof(bytes); i++) {
		if (i >= n) {
			bytes[i] = (unsigned char)rand();
		}
		sprintf(ownerGuid + 2 * i, "%02x", bytes[i]);
	}
}

static void internalize(void)
{
	char line[512];
	snprintf(playerName, sizeof(playerName), "Player");
	ownerGuid[0] = 0;
	musicOn = 1;
	memset(stats, 0, sizeof(stats));
	FILE *f = fopen(dataPath, "r");
	while (f && fgets(line, sizeof(line), f)) {
		line[strcspn(line, "\r\n")] = 0;
		if (strncmp(line, "name=", 5) == 0) {
			snprintf(playerName, sizeof(playerName), "%s", line + 5);
		} else if (strncmp(line, "guid=", 5) == 0) {
			snprintf(ownerGuid, sizeof(ownerGuid), "%s", line + 5);
		} else if (strncmp(line, "music=", 6) == 0) {
			musicOn = atoi(line + 6);
		} else if (strncmp(line, "stats=", 6) == 0) {
			sscanf(line + 6, "%d %d %d %d %d", &stats[0], &stats[1], &stats[2], &stats[3], &stats[4]);
		}
	}
	if (f) {
		fclose(f);
	}
	if (!ownerGuid[0]) {
		newGuid();
	}
}

#define ENGINE(aClass, aName) JNICALL Java_com_bradelia_chinesechessvfree_##aClass##_##aName
#define LOCKED(aCall) pthread_mutex_lock(&lock); aCall; pthread_mutex_unlock(&lock)

// AppRenderer

JNIEXPORT void ENGINE(AppRenderer, JNIInit)(JNIEnv *aEnv, jobject aThis, jstring aPublicPath, jstring aPrivatePath, jint aSoundFlags, jintArray aPixels)
{
	char publicPath[1024];
	pthread_mutex_lock(&lock);
	text(aEnv, aPublicPath, publicPath, sizeof(publicPath));
	text(aEnv, aPrivatePath, dataPath, sizeof(dataPath));
	snprintf(logPath, sizeof(logPath), "%s", dataPath);
	char *slash = strrchr(logPath, '/');
	strcpy(slash ? slash + 1 : logPath, "engine.log");
	internalize();
	logCall("JNIInit %s %s %d", publicPath, dataPath, aSoundFlags);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void ENGINE(AppRenderer, JNIResize)(JNIEnv *aEnv, jobject aThis, jint aSize, jint aBannerSize, jintArray aPixels)
{
	LOCKED(logCall("JNIResize %d %d", aSize, aBannerSize));
}

JNIEXPORT void ENGINE(AppRenderer, JNIRender)(JNIEnv *aEnv, jobject aThis)
{
	LOCKED(logCall("JNIRender"));
}

JNIEXPORT void ENGINE(AppRenderer, JNIKeyEvent)(JNIEnv *aEnv, jobject aThis, jint aKeyCode, jint aFlags, jintArray aPixels)
{
	LOCKED(logCall("JNIKeyEvent %d %d", aKeyCode, aFlags));
}

JNIEXPORT void ENGINE(AppRenderer, JNIPointerEvent)(JNIEnv *aEnv, jobject aThis, jint aFlags, jint aX, jint aY, jintArray aPixels)
{
	LOCKED(logCall("JNIPointerEvent %d %d %d", aFlags, aX, aY));
}

JNIEXPORT void ENGINE(AppRenderer, JNIHandleCommand)(JNIEnv *aEnv, jobject aThis, jint aCommand, jintArray aPixels)
{
	LOCKED(logCall("JNIHandleCommand %d", aCommand));
}

JNIEXPORT void ENGINE(AppRenderer, JNIExternalize)(JNIEnv *aEnv, jobject aThis)
{
	pthread_mutex_lock(&lock);
	FILE *f = dataPath[0] ? fopen(dataPath, "w") : NULL;
	if (f) {
		fprintf(f, "name=%s\nguid=%s\nmusic=%d\nstats=%d %d %d %d %d\n", playerName, ownerGuid, musicOn, stats[0], stats[1], stats[2], stats[3], stats[4]);
		fclose(f);
	}
	logCall("JNIExternalize %s", f ? "saved" : "failed");
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void ENGINE(AppRenderer, JNISetBitmapInfo)(JNIEnv *aEnv, jobject aThis, jint aBitmapId, jint aTextureName, jint aWidth, jint aHeight)
{
	LOCKED(logCall("JNISetBitmapInfo %d %d %d %d", aBitmapId, aTextureName, aWidth, aHeight));
}

// AppGLSurfaceView: values for the engine

JNIEXPORT void ENGINE(AppGLSurfaceView, JNISetIapItemPrice)(JNIEnv *aEnv, jobject aThis, jint aItem, jstring aPrice)
{
	char price[256];
	LOCKED(logCall("JNISetIapItemPrice %d %s", aItem, text(aEnv, aPrice, price, sizeof(price))));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNISetInterstitialAvailable)(JNIEnv *aEnv, jobject aThis, jint aInterstitials, jint aRewarded)
{
	LOCKED(logCall("JNISetInterstitialAvailable %d %d", aInterstitials, aRewarded));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNISetPlatformPlayerName)(JNIEnv *aEnv, jobject aThis, jstring aName)
{
	char name[256];
	LOCKED(logCall("JNISetPlatformPlayerName %s", text(aEnv, aName, name, sizeof(name))));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNISetFindOnlinePlayerText)(JNIEnv *aEnv, jobject aThis, jstring aText)
{
	char found[256];
	LOCKED(logCall("JNISetFindOnlinePlayerText %s", text(aEnv, aText, found, sizeof(found))));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNISetEditablePlayerName)(JNIEnv *aEnv, jobject aThis, jstring aName)
{
	pthread_mutex_lock(&lock);
	text(aEnv, aName, playerName, sizeof(playerName));
	logCall("JNISetEditablePlayerName %s", playerName);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIPlayerOnline)(JNIEnv *aEnv, jobject aThis, jobject aStatistics)
{
	char name[256], guid[256];
	jclass c = (*aEnv)->GetObjectClass(aEnv, aStatistics);
	const char *fields[] = { "iLevel", "iPlayed", "iWon", "iDrawn", "iLost" };
	int values[5];
	for (int i = 0; i < 5; i++) {
		values[i] = (*aEnv)->GetIntField(aEnv, aStatistics, (*aEnv)->GetFieldID(aEnv, c, fields[i], "I"));
	}
	text(aEnv, (*aEnv)->GetObjectField(aEnv, aStatistics, (*aEnv)->GetFieldID(aEnv, c, "iName", "Ljava/lang/String;")), name, sizeof(name));
	text(aEnv, (*aEnv)->GetObjectField(aEnv, aStatistics, (*aEnv)->GetFieldID(aEnv, c, "iGuid", "Ljava/lang/String;")), guid, sizeof(guid));
	LOCKED(logCall("JNIPlayerOnline %s %s %d %d %d %d %d", guid, name, values[0], values[1], values[2], values[3], values[4]));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIPlayerOnlineGuid)(JNIEnv *aEnv, jobject aThis, jstring aGuid)
{
	char guid[256];
	LOCKED(logCall("JNIPlayerOnlineGuid %s", text(aEnv, aGuid, guid, sizeof(guid))));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIPlayerOffline)(JNIEnv *aEnv, jobject aThis, jstring aGuid)
{
	char guid[256];
	LOCKED(logCall("JNIPlayerOffline %s", text(aEnv, aGuid, guid, sizeof(guid))));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIPlayerBroadcasting)(JNIEnv *aEnv, jobject aThis, jstring aGuid)
{
	char guid[256];
	LOCKED(logCall("JNIPlayerBroadcasting %s", text(aEnv, aGuid, guid, sizeof(guid))));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIFinishBroadcasting)(JNIEnv *aEnv, jobject aThis)
{
	LOCKED(logCall("JNIFinishBroadcasting"));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIDataChannelFailed)(JNIEnv *aEnv, jobject aThis)
{
	LOCKED(logCall("JNIDataChannelFailed"));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIDataArrived)(JNIEnv *aEnv, jobject aThis, jstring aData)
{
	char data[1024];
	LOCKED(logCall("JNIDataArrived %s", text(aEnv, aData, data, sizeof(data))));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIPlayerJoinedDataChannel)(JNIEnv *aEnv, jobject aThis, jstring aGuid, jint aOccupancy)
{
	char guid[256];
	LOCKED(logCall("JNIPlayerJoinedDataChannel %s %d", text(aEnv, aGuid, guid, sizeof(guid)), aOccupancy));
}

JNIEXPORT void ENGINE(AppGLSurfaceView, JNIPlayerLeftDataChannel)(JNIEnv *aEnv, jobject aThis, jstring aGuid, jint aOccupancy)
{
	char guid[256];
	LOCKED(logCall("JNIPlayerLeftDataChannel %s %d", text(aEnv, aGuid, guid, sizeof(guid)), aOccupancy));
}

// AppGLSurfaceView: values read back from the engine

JNIEXPORT jstring ENGINE(AppGLSurfaceView, getEditablePlayerName)(JNIEnv *aEnv, jobject aThis)
{
	LOCKED(logCall("getEditablePlayerName %s", playerName));
	return (*aEnv)->NewStringUTF(aEnv, playerName);
}

JNIEXPORT jstring ENGINE(AppGLSurfaceView, getDeviceOwnerGuid)(JNIEnv *aEnv, jobject aThis)
{
	LOCKED(logCall("getDeviceOwnerGuid %s", ownerGuid));
	return (*aEnv)->NewStringUTF(aEnv, ownerGuid);
}

JNIEXPORT jint ENGINE(AppGLSurfaceView, getBackgroundMusicState)(JNIEnv *aEnv, jobject aThis)
{
	LOCKED(logCall("getBackgroundMusicState %d", musicOn));
	return musicOn;
}

JNIEXPORT void ENGINE(AppGLSurfaceView, getPlayerStatistics)(JNIEnv *aEnv, jobject aThis, jobject aStatistics)
{
	jclass c = (*aEnv)->GetObjectClass(aEnv, aStatistics);
	const char *fields[] = { "iLevel", "iPlayed", "iWon", "iDrawn", "iLost" };
	pthread_mutex_lock(&lock);
	for (int i = 0; i < 5; i++) {
		(*aEnv)->SetIntField(aEnv, aStatistics, (*aEnv)->GetFieldID(aEnv, c, fields[i], "I"), stats[i]);
	}
	(*aEnv)->SetObjectField(aEnv, aStatistics, (*aEnv)->GetFieldID(aEnv, c, "iName", "Ljava/lang/String;"), (*aEnv)->NewStringUTF(aEnv, playerName));
	(*aEnv)->SetObjectField(aEnv, aStatistics, (*aEnv)->GetFieldID(aEnv, c, "iGuid", "Ljava/lang/String;"), (*aEnv)->NewStringUTF(aEnv, ownerGuid));
	logCall("getPlayerStatistics %s %d %d %d %d %d", playerName, stats[0], stats[1], stats[2], stats[3], stats[4]);
	pthread_mutex_unlock(&lock);
}
