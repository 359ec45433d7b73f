/* libchmlib.so: the native side of ChmFile and ChmEntry, on chmlib. Paths cross as UTF-8. */
#include <jni.h>
#include <stdlib.h>
#include <chm_lib.h>

struct listing {
	JNIEnv *env;
	jobject chmFile, list;
	jclass entryClass;
	jmethodID entryInit, add;
};

static struct chmFile *openChm(JNIEnv *env, jstring path) {
	const char *file = (*env)->GetStringUTFChars(env, path, NULL);
	struct chmFile *h = chm_open(file);
	(*env)->ReleaseStringUTFChars(env, path, file);
	return h;
}

static int addEntry(struct chmFile *h, struct chmUnitInfo *ui, void *context) {
	struct listing *l = context;
	JNIEnv *env = l->env;
	jstring path = (*env)->NewStringUTF(env, ui->path);
	jobject entry = (*env)->NewObject(env, l->entryClass, l->entryInit, l->chmFile,
			(jlong) ui->start, (jlong) ui->length, ui->space, ui->flags, path);
	if (entry == NULL)
		return CHM_ENUMERATOR_FAILURE;
	(*env)->CallBooleanMethod(env, l->list, l->add, entry);
	(*env)->DeleteLocalRef(env, entry);
	(*env)->DeleteLocalRef(env, path);
	return CHM_ENUMERATOR_CONTINUE;
}

/* Every normal file of the archive becomes a ChmEntry of this ChmFile, whatever prefix and flags
 * say: the table of contents sits at the root and names pages anywhere. */
JNIEXPORT jobjectArray JNICALL Java_com_CyvoFen_ChmFile_entries(JNIEnv *env, jobject thiz,
		jstring path, jstring prefix, jint flags) {
	struct chmFile *h = openChm(env, path);
	if (h == NULL)
		return NULL;
	jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
	struct listing l = { env, thiz, (*env)->NewObject(env, listClass,
			(*env)->GetMethodID(env, listClass, "<init>", "()V")),
			(*env)->FindClass(env, "com/CyvoFen/ChmEntry") };
	l.entryInit = (*env)->GetMethodID(env, l.entryClass, "<init>",
			"(Lcom/CyvoFen/ChmFile;JJIILjava/lang/String;)V");
	l.add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
	chm_enumerate(h, CHM_ENUMERATE_NORMAL | CHM_ENUMERATE_FILES, addEntry, &l);
	chm_close(h);
	return (*env)->CallObjectMethod(env, l.list,
			(*env)->GetMethodID(env, listClass, "toArray", "()[Ljava/lang/Object;"));
}

JNIEXPORT jbyteArray JNICALL Java_com_CyvoFen_ChmEntry_readContent(JNIEnv *env, jobject thiz,
		jstring chmpath, jstring path) {
	struct chmFile *h = openChm(env, chmpath);
	if (h == NULL)
		return NULL;
	struct chmUnitInfo ui;
	jbyteArray result = NULL;
	const char *object = (*env)->GetStringUTFChars(env, path, NULL);
	if (chm_resolve_object(h, object, &ui) == CHM_RESOLVE_SUCCESS) {
		unsigned char *buf = malloc(ui.length + 1);
		if (buf != NULL && chm_retrieve_object(h, &ui, buf, 0, ui.length) == (LONGINT64) ui.length) {
			result = (*env)->NewByteArray(env, ui.length);
			(*env)->SetByteArrayRegion(env, result, 0, ui.length, (jbyte *) buf);
		}
		free(buf);
	}
	(*env)->ReleaseStringUTFChars(env, path, object);
	chm_close(h);
	return result;
}
