/*
 * Reads signing information from an APK file through reflection and returns it in a SignatureData
 * holder. readSignatures first calls loadSignatureObject, which loads a class named by a
 * StringDecoder string, creates an instance with its no-argument constructor and invokes a named
 * method with the file and 0; it then reads two declared fields from the result with
 * getFieldValue. Every caught reflection failure is logged through SdkLog and yields null, so the
 * holder's fields stay null when loading fails, a field is missing or a value has an unexpected
 * type.
 */
package com.huawei.updatesdk.cache.keystore;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class SignatureReader {
    /**
     * Signature data
     */
    public static class SignatureData {
        /**
         * Public key map
         */
        public ArrayMap<String, ArraySet<PublicKey>> publicKeyMap = null;
        /**
         * Signer names
         */
        public ArraySet<String> signerNames = null;
    }

    /**
     * Read signatures
     * @param file file
     * @return SignatureData
     */
    @SuppressWarnings("unchecked")
    public static SignatureData readSignatures(File file) {
        // Created up front so the method never returns null, only a holder whose fields may be
        // null.
        SignatureData sigData = new SignatureData();

        Object signatureObject = loadSignatureObject(file);
        if (signatureObject != null) {
            Object publicKeyMap = getFieldValue(signatureObject, StringDecoder._se_v1("").intern());
            // The instanceof checks guard the unchecked casts, and a null value fails them;
            // element types inside the map and set are not checked.
            if(publicKeyMap instanceof ArrayMap) {
                sigData.publicKeyMap = (ArrayMap<String, ArraySet<PublicKey>>) publicKeyMap;
            }

            Object signerNames = getFieldValue(signatureObject, StringDecoder._se_v1("").intern());
            if(signerNames instanceof ArraySet){
                sigData.signerNames = (ArraySet<String>) signerNames;
			}

        }

        return sigData;
    }

    /**
     * Get field value
     * @param object object
     * @param fieldName fieldName
     * @return Value
     */
    private static Object getFieldValue(Object object, String fieldName) {
        try {
            String className = StringDecoder._se_v1("").intern();
            Class<?> clazz = Class.forName(className);
            // getDeclaredField finds only fields declared directly on that class, not inherited
            // ones; without setAccessible a non-public field makes the read throw
            // IllegalAccessException, handled below.
            Field parm1 = clazz.getDeclaredField(fieldName);

            Object value = parm1.get(object);
            return value;
        }catch (ClassNotFoundException e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchFieldException e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchFieldError e){
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        // Reached only after a logged failure; readSignatures then leaves the matching field null.
        return null;
    }

    /**
     * Load signature object
     * @param file file
     * @return Object
    */
    private static Object loadSignatureObject(File file) {
        try {
            String className = StringDecoder._se_v1("").intern();
            Class<?> clazz = Class.forName(className);
            String methodName = StringDecoder._se_v1("").intern();
            // The lookup needs the exact parameter types File and int, and excludes inherited
            // methods.
            Method method = clazz.getDeclaredMethod(methodName, File.class, int.class);
            // A fresh instance is built per call with Class.newInstance, and 0 is passed as the
            // int argument.
            Object signatureObject = method.invoke(clazz.newInstance(), file, 0);
            return signatureObject;
        } catch (ClassNotFoundException e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchMethodException e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InstantiationException e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvocationTargetException e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            SdkLog.logError(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }

        // Null makes readSignatures skip both field reads and return an empty holder.
        return null;
    }
}
