/*
 * Stand-in for the macOS Address Book library (libAddressBook), which these machines lack.
 * Each native method of dalnono.addressbook.NativeAddressBook is handed on to the static
 * method of the same name and shape on the Java stand-in standin.AddressBook (stubs/java).
 */
#include <jni.h>

#define STANDIN "standin/AddressBook"
#define S "Ljava/lang/String;"
#define L "Ljava/util/List;"

static jclass standIn(JNIEnv *env, const char *name, const char *sig, jmethodID *m) {
	jclass cls = (*env)->FindClass(env, STANDIN);
	*m = cls ? (*env)->GetStaticMethodID(env, cls, name, sig) : NULL;
	return *m ? cls : NULL;
}

#define CALL_VOID(name, sig, ...) \
	jmethodID m; jclass c = standIn(env, name, sig, &m); \
	if (c) (*env)->CallStaticVoidMethod(env, c, m, ##__VA_ARGS__);
#define CALL_OBJECT(name, sig, ...) \
	jmethodID m; jclass c = standIn(env, name, sig, &m); \
	return c ? (*env)->CallStaticObjectMethod(env, c, m, ##__VA_ARGS__) : NULL;
#define CALL_BOOLEAN(name, sig, ...) \
	jmethodID m; jclass c = standIn(env, name, sig, &m); \
	return c ? (*env)->CallStaticBooleanMethod(env, c, m, ##__VA_ARGS__) : JNI_FALSE;

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_dalnono_addressbook_NativeAddressBook_##name

NATIVE(void, init)(JNIEnv *env, jobject self) {
	CALL_VOID("init", "()V")
}

NATIVE(jstring, getMyUID)(JNIEnv *env, jobject self) {
	CALL_OBJECT("getMyUID", "()" S)
}

NATIVE(jobject, getNativeAddressBookRecords)(JNIEnv *env, jobject self) {
	CALL_OBJECT("getNativeAddressBookRecords", "()" L)
}

NATIVE(jobject, getRecordsByUIDs)(JNIEnv *env, jobject self, jobject uids) {
	CALL_OBJECT("getRecordsByUIDs", "(" L ")" L, uids)
}

NATIVE(void, doBeginModification)(JNIEnv *env, jobject self) {
	CALL_VOID("doBeginModification", "()V")
}

NATIVE(void, doEndModification)(JNIEnv *env, jobject self) {
	CALL_VOID("doEndModification", "()V")
}

NATIVE(jstring, addPerson)(JNIEnv *env, jobject self, jstring fName, jstring mName, jstring lName,
		jstring title, jstring org, jobject email, jobject phone, jobject address, jobject chat,
		jstring birthday, jboolean isPerson, jstring groupUID) {
	CALL_OBJECT("addPerson", "(" S S S S S L L L L S "Z" S ")" S, fName, mName, lName, title, org,
			email, phone, address, chat, birthday, isPerson, groupUID)
}

NATIVE(jboolean, modifyPerson)(JNIEnv *env, jobject self, jstring uid, jstring fName, jstring mName,
		jstring lName, jstring title, jstring org, jobject email, jobject phone, jobject address,
		jobject chat, jstring birthday, jboolean isPerson) {
	CALL_BOOLEAN("modifyPerson", "(" S S S S S S L L L L S "Z)Z", uid, fName, mName, lName, title,
			org, email, phone, address, chat, birthday, isPerson)
}

NATIVE(jstring, addGroup)(JNIEnv *env, jobject self, jstring name, jstring parentGroupUID) {
	CALL_OBJECT("addGroup", "(" S S ")" S, name, parentGroupUID)
}

NATIVE(jboolean, removeRecord)(JNIEnv *env, jobject self, jstring uid) {
	CALL_BOOLEAN("removeRecord", "(" S ")Z", uid)
}

NATIVE(jboolean, setGroupName)(JNIEnv *env, jobject self, jstring uid, jstring name) {
	CALL_BOOLEAN("setGroupName", "(" S S ")Z", uid, name)
}

NATIVE(jboolean, addRecordToGroup)(JNIEnv *env, jobject self, jstring uid, jstring groupUID) {
	CALL_BOOLEAN("addRecordToGroup", "(" S S ")Z", uid, groupUID)
}

NATIVE(jboolean, removeRecordFromGroup)(JNIEnv *env, jobject self, jstring uid, jstring groupUID) {
	CALL_BOOLEAN("removeRecordFromGroup", "(" S S ")Z", uid, groupUID)
}
