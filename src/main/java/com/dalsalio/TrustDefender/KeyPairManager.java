package com.dalsalio.TrustDefender;

import android.content.Context;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class KeyPairManager 
{
    public static int primaryStep;
    public static int modulus;
    public static int checkState;
    public static int checkResult;
    private static String keyAlias;
    private static String keyPrefix;
    private static String errorMessage;
    private static final String logTag;
    public static long creationTime;
    private static String payload;
    private static PublicKey publicKey;
    public static PrivateKey privateKey;
    private static boolean failed;

    static
    {
        try
        {
            checkState = 67;
            keyAlias = "";
            errorMessage = "";
            primaryStep = 1;
            modulus = 2;
            keyPrefix = "";
            String encodedAlias = keyAlias;
            if ((getCheckValue() + primaryStep) * getCheckValue() % modulus != checkResult)
            {
                checkState = getCheckValue();
                checkResult = getCheckValue();
            }
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeLong("", ':', '\u0094', '\u0001'), String.class, char.class, char.class);
            keyAlias = invokeDecoder(method, encodedAlias, '\u00ee', '\u0003');
            Method method1 = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u00a8', '\u0002'), String.class, char.class, char.class);
            keyPrefix = invokeDecoder(method1, keyPrefix, '(', '\u0004');
            Method method2 = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u00eb', '\0'), String.class, char.class, char.class);
            errorMessage = invokeDecoder(method2, errorMessage, '0', '\u0005');
            logTag = LogFacade.getTag(KeyPairManager.class);
            creationTime = 0L;
            payload = null;
            publicKey = null;
            if ((primaryStep + checkState) * checkState % modulus != checkResult)
            {
                checkState = 24;
                checkResult = getCheckValue();
            }
            privateKey = null;
            failed = false;
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }
    
    public static int getModulus()
    {
        int intResult = 2;
        return intResult;
    }

    public static int getCheckValue()
    {
        int intResult = 87;
        return intResult;
    }

    public static boolean isAvailable(ContextSupport.ContextHolder holder)
    {
        try
        {
            if (failed)
                return false;
            Context context = holder.context;
            if ((primaryStep + checkState) * checkState % modulus != checkResult)
            {
                checkState = getCheckValue();
                checkResult = getCheckValue();
                if (getCheckValue() * (primaryStep + getCheckValue()) % modulus != 0)
                {
                    checkState = 36;
                    checkResult = getCheckValue();
                }
            }
            boolean flag = initKeyStore(context);
            return flag;
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    private static boolean initKeyStore(Context context)
    {
        try
        {
            if (!ReflectionBridge.FlagState.checkSkip())
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeLong("", '&', '\u00dc', '\u0002'), String.class, char.class, char.class);
                LogFacade.DebugLogger.d(logTag, invokeDecoder(method, "", '\u008d', '\u0003'));
                return false;
            }
            if (failed)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '\u0013', '\u0001'), String.class, char.class, char.class, char.class);
                LogFacade.DebugLogger.d(logTag, invokeDecoder(method, "", '\t', '\u008f', '\u0001'));
                return false;
            }
            if (privateKey != null && publicKey != null)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '\u00dc', '\u0005'), String.class, char.class, char.class, char.class);
                LogFacade.DebugLogger.d(logTag, invokeDecoder(method, "", '\u00e8', ')', '\u0001'));
                return true;
            }
            Method storeMethod = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u00f5', '\u0003'), String.class, char.class, char.class);
            try
            {
                // creating a store
                String storeType = invokeDecoder(storeMethod, "", 'y', '\u0004');
                KeyStore keyStore = KeyStore.getInstance(storeType);
                keyStore.load(null);
                // getting an alias
                Method method1 = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", 'g', '\u0002'), String.class, char.class, char.class);
                String alias = invokeDecoder(method1, "", '\u0095', '\u0005');
                Key key = keyStore.getKey(alias, null);
                if (key == null || !(key instanceof PrivateKey))
                {
                    Method method2 = StringDecoder.class
                            .getMethod(StringDecoder2.decodeShort("", '0', '\u0002'), String.class, char.class, char.class);
                    LogFacade.DebugLogger.d(logTag, invokeDecoder(method2, "", '\u0014', '\u0002'));
                    Method method3 = StringDecoder.class
                            .getMethod(StringDecoder2.decodeShort("", '\u0095', '\u0005'), String.class, char.class, char.class);
                    String algorithm = invokeDecoder(method3, "", 'g', '\u0002');
                    Method method4 = StringDecoder.class
                            .getMethod(StringDecoder2.decodeShort("", 'w', '\u0005'), String.class, char.class, char.class, char.class);
                    String provider = invokeDecoder(method4, "", 'm', '$', '\u0002');
                    Method method5 = StringDecoder.class
                            .getMethod(StringDecoder2.decodeLong("", '\t', '\u008f', '\u0001'), String.class, char.class, char.class);
                    String pairAlias = invokeDecoder(method5, "", '6', '\u0002');
                    KeyPair pair = generateKeyPair(algorithm, context, provider, pairAlias);
                    boolean bound = false;
                    if (pair != null)
                    {
                        Method method6 = StringDecoder.class
                                .getMethod(StringDecoder2.decodeShort("", '\'', '\u0001'), String.class, char.class, char.class, char.class);
                        bound = isKeyBound(pair.getPrivate(), invokeDecoder(method6, "", '_', '\u00a1', '\u0003'));
                    }
                    if (!bound)
                    {
                        // first attempt failed, trying the second key configuration
                        Method method7 = StringDecoder.class
                                .getMethod(StringDecoder2.decodeShort("", '\u00cd', '\u0002'), String.class, char.class, char.class);
                        LogFacade.DebugLogger.d(logTag, invokeDecoder(method7, "", '0', '\u0002'));
                        Method method8 = StringDecoder.class
                                .getMethod(StringDecoder2.decodeLong("", '_', '\u00a1', '\u0003'), String.class, char.class, char.class);
                        String algorithm2 = invokeDecoder(method8, "", '\u00cd', '\u0002');
                        Method method9 = StringDecoder.class
                                .getMethod(StringDecoder2.decodeShort("", 'V', '\u0001'), String.class, char.class, char.class);
                        String provider2 = invokeDecoder(method9, "", 'V', '\u0001');
                        Method method10 = StringDecoder.class
                                .getMethod(StringDecoder2.decodeLong("", '\u0018', 'T', '\0'), String.class, char.class, char.class);
                        String pairAlias2 = invokeDecoder(method10, "", '\u00bb', '\u0004');
                        pair = generateKeyPair(algorithm2, context, provider2, pairAlias2);
                        if (pair != null)
                        {
                            Method method11 = StringDecoder.class
                                    .getMethod(StringDecoder2.decodeShort("", '\u008d', '\0'), String.class, char.class, char.class);
                            bound = isKeyBound(pair.getPrivate(), invokeDecoder(method11, "", '\u008d', '\0'));
                        }
                        if (!bound)
                        {
                            Method method12 = StringDecoder.class
                                    .getMethod(StringDecoder2.decodeShort("", 'y', '\u0004'), String.class, char.class, char.class, char.class);
                            LogFacade.DebugLogger.d(logTag, invokeDecoder(method12, "", '\u0018', 'T', '\0'));
                            failed = true;
                            return false;
                        }
                    }
                    privateKey = pair.getPrivate();
                    publicKey = pair.getPublic();
                }
                else
                {
                    Method method2 = StringDecoder.class
                            .getMethod(StringDecoder2.decodeShort("", '\u00aa', '\0'), String.class, char.class, char.class);
                    LogFacade.DebugLogger.d(logTag, invokeDecoder(method2, "", 'w', '\u0005'));
                    PrivateKey existingKey = (PrivateKey)key;
                    Method method3 = StringDecoder.class
                            .getMethod(StringDecoder2.decodeShort("", '\u008d', '\u0003'), String.class, char.class, char.class);
                    String boundAlgorithm = invokeDecoder(method3, "", 'i', '\u0001');
                    if (!isKeyBound(existingKey, boundAlgorithm))
                    {
                        Method method4 = StringDecoder.class
                                .getMethod(StringDecoder2.decodeLong("", '\u00e8', ')', '\u0001'), String.class, char.class, char.class);
                        LogFacade.DebugLogger.d(logTag, invokeDecoder(method4, "", '\u00dc', '\u0005'));
                        failed = true;
                        return false;
                    }
                    // getting a public key
                    Method method4 = StringDecoder.class
                            .getMethod(StringDecoder2.decodeShort("", '\u0088', '\u0001'), String.class, char.class, char.class);
                    String certificateAlias = invokeDecoder(method4, "", '\u00f5', '\u0003');
                    publicKey = keyStore.getCertificate(certificateAlias).getPublicKey();
                    privateKey = existingKey;
                }
                if (privateKey == null)
                    return false;
                Method method2 = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", ':', '\u0005'), String.class, char.class, char.class, char.class);
                String prefix = invokeDecoder(method2, "", '\u00fb', '\u00f1', '\u0003');
                Method method3 = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '\u0014', '\u0002'), String.class, char.class, char.class, char.class);
                String knownAlgorithm = invokeDecoder(method3, "", '&', '\u00dc', '\u0002');
                String keyAlgorithm;
                if (!knownAlgorithm.equalsIgnoreCase(privateKey.getAlgorithm()))
                {
                    keyAlgorithm = privateKey.getAlgorithm();
                }
                else
                {
                    Method method4 = StringDecoder.class
                            .getMethod(StringDecoder2.decodeLong("", 'm', '$', '\u0002'), String.class, char.class, char.class);
                    keyAlgorithm = invokeDecoder(method4, "", ':', '\u0005');
                }
                payload = prefix.concat(keyAlgorithm).toLowerCase(Locale.US);
                // getting a key creation time
                Method method4 = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '6', '\u0002'), String.class, char.class, char.class);
                String dateAlias = invokeDecoder(method4, "", '\'', '\u0001');
                creationTime = keyStore.getCreationDate(dateAlias).getTime();
                if ((primaryStep + checkState) * checkState % modulus != checkResult)
                {
                    checkState = getCheckValue();
                    checkResult = 9;
                }
                return true;
            }
            catch(IOException ioexception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", 'd', '\u0005'), String.class, char.class, char.class);
                LogFacade.i(logTag, invokeDecoder(method, "", '\u00ef', '\u0002'), ioexception.toString());
                if (checkState * (primaryStep + checkState) % modulus == 0)
                    return false;
                checkState = 61;
                checkResult = 27;
                return false;
            }
            catch(CertificateException certificateexception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '\u00bb', '\u0004'), String.class, char.class, char.class, char.class);
                LogFacade.i(logTag, invokeDecoder(method, "", '\u00b8', '\u0001', '\u0002'), certificateexception.toString());
                return false;
            }
            catch(NoSuchAlgorithmException nosuchalgorithmexception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeLong("", '\u00fb', '\u00f1', '\u0003'), String.class, char.class, char.class);
                LogFacade.i(logTag, invokeDecoder(method, "", '\u00f8', '\u0002'), nosuchalgorithmexception.toString());
                if ((primaryStep + checkState) * checkState % getModulus() != checkResult)
                {
                    checkState = getCheckValue();
                    checkResult = 30;
                }
                return false;
            }
            catch(KeyStoreException keystoreexception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", 'i', '\u0001'), String.class, char.class, char.class);
                LogFacade.i(logTag, invokeDecoder(method, "", 'X', '\u0001'), keystoreexception.toString());
                return false;
            }
            catch(UnrecoverableEntryException unrecoverableentryexception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '\u00ef', '\u0002'), String.class, char.class, char.class, char.class);
                LogFacade.i(logTag, invokeDecoder(method, "", '\b', 'j', '\u0002'), unrecoverableentryexception.toString());
                return false;
            }
            catch(Throwable throwable)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", ',', '\0'), String.class, char.class, char.class, char.class);
                LogFacade.e(logTag, invokeDecoder(method, "", '\u00c8', 'R', '\u0003'), throwable.toString());
                return false;
            }
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    public static StrongId.StrongIdResult createKeyResult(String data, ContextSupport.ContextHolder holder, String suffix)
        throws Throwable
    {
        StrongId.StrongIdResult result = new StrongId.StrongIdResult();
        if (ReflectionBridge.BuildInfo.VersionInfo.sdkInt < ReflectionBridge.BuildInfo.ConfigValueSecond.slotEighteen)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeLong("", '\u00bc', '\u00be', '\u0001'), String.class, char.class, char.class, char.class);
            LogFacade.DebugLogger.d(logTag, invokeDecoder(method, "", '\u00bc', '\u00be', '\u0001'));
            if ((primaryStep + checkState) * checkState % modulus != checkResult)
            {
                checkState = getCheckValue();
                checkResult = 66;
            }
            Method method1 = StringDecoder.class
                    .getMethod(StringDecoder2.decodeLong("", '\u0090', 'H', '\u0003'), String.class, char.class, char.class, char.class);
            result.error = invokeDecoder(method1, "", '\u0090', 'H', '\u0003');
            return result;
        }
        if (holder != null && !MessageSanitizer.isEmpty(data))
        {
            if (!failed && initKeyStore(holder.context))
            {
                if (privateKey != null && publicKey != null && payload != null)
                {
                    String nonce = MessageSanitizer.randomString(10);
                    String signedData = nonce.concat(data).concat(String.valueOf(creationTime)).concat(payload).concat(suffix);
                    byte abyte0[] = signData(signedData);
                    if (abyte0 != null)
                    {
                        String s3 = MessageSanitizer.encodeBytes(abyte0);
                        StringBuilder stringbuilder = new StringBuilder();
                        Method method = StringDecoder.class
                                .getMethod(StringDecoder2.decodeShort("", '\u00a4', '\u0005'), String.class, char.class, char.class);
                        stringbuilder.append(invokeDecoder(method, "", '\u0088', '\u0001')).append(signedData);
                        Method method1 = StringDecoder.class
                                .getMethod(StringDecoder2.decodeLong("", '\u009e', '\u001a', '\u0001'), String.class, char.class, char.class);
                        stringbuilder.append(invokeDecoder(method1, "", '\u00aa', '\0')).append(s3);
                        LogFacade.DebugLogger.d(logTag, stringbuilder.toString());
                        result.signature = s3;
                        result.nonce = MessageSanitizer.encodeString(nonce);
                        result.creationTime = MessageSanitizer.encodeString(String.valueOf(creationTime));
                        result.keyInfo = MessageSanitizer.encodeString(payload);
                        result.publicKey = MessageSanitizer.encodeBytes(publicKey.getEncoded());
                        result.error = null;
                    }
                    else
                    {
                        Method method = StringDecoder.class
                                .getMethod(StringDecoder2.decodeShort("", ':', '\u0002'), String.class, char.class, char.class);
                        result.error = invokeDecoder(method, "", '\u0013', '\u0001');
                    }
                    return result;
                }
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '4', '\u0002'), String.class, char.class, char.class);
                LogFacade.DebugLogger.d(logTag, invokeDecoder(method, "", 'd', '\u0005'));
                if ((primaryStep + checkState) * checkState % modulus != checkResult)
                {
                    checkState = 16;
                    checkResult = getCheckValue();
                }
                Method method1 = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '=', '\u0005'), String.class, char.class, char.class);
                result.error = invokeDecoder(method1, "", ',', '\0');
                return result;
            }
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u001c', '\u0004'), String.class, char.class, char.class);
            LogFacade.DebugLogger.d(logTag, invokeDecoder(method, "", ':', '\u0002'));
            Method method1 = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u00ee', '\u0005'), String.class, char.class, char.class, char.class);
            result.error = invokeDecoder(method1);
            return result;
        }
        Method method = StringDecoder.class
                .getMethod(StringDecoder2.decodeShort("", '\n', '\u0002'), String.class, char.class, char.class);
        result.error = invokeDecoder(method, "", '\n', '\u0002');
        return result;
    }

    public static boolean isKeyBound(PrivateKey privatekey, String algorithm)
    {
        try
        {
            if(privatekey == null)
                return false;
            try
            {
                if (ReflectionBridge.FlagState.isEnabled())
                    return KeyStoreHelper.isKeyBound(privatekey, algorithm);
                if(ReflectionBridge.BuildInfo.VersionInfo.sdkInt < ReflectionBridge.BuildInfo.ConfigValueSecond.slotEighteen
                    || ReflectionBridge.BuildInfo.VersionInfo.sdkInt >= 23)
                    return false;
                if(!ReflectionBridge.FlagState.awaitFlag())
                    return false;
                if ((primaryStep + checkState) * checkState % modulus != checkResult)
                {
                    checkState = 12;
                    checkResult = getCheckValue();
                }
                return KeyChain.isBoundKeyAlgorithm(privatekey.getAlgorithm());
            }
            catch(Throwable e)
            {
                if (checkState * (primaryStep + checkState) % modulus != 0)
                {
                    checkState = getCheckValue();
                    checkResult = 37;
                }
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '8', '\u0001'), String.class, char.class, char.class, char.class);
                String string = invokeDecoder(method, "", '\u00cd', '\u0080', '\0');
                LogFacade.e(logTag, string, e.toString());
            }
            return false;
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    public static KeyPair generateKeyPair(String algorithm, Context context, String provider, String alias)
    {
        try
        {
            if(!KeyChain.isKeyAlgorithmSupported(algorithm))
                return null;
            try
            {
                if (ReflectionBridge.FlagState.isEnabled())
                    return KeyStoreHelper.generateKeyPair(algorithm, provider, alias);

                if(ReflectionBridge.BuildInfo.VersionInfo.sdkInt < ReflectionBridge.BuildInfo.ConfigValueSecond.slotEighteen
                    || ReflectionBridge.BuildInfo.VersionInfo.sdkInt >= 23 
                    || !ReflectionBridge.FlagState.awaitFlag())
                        return null;
                // getting certificate info and making it valid for 99 years
                Calendar calendar = Calendar.getInstance();
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(1, 99);
                KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context).setAlias(alias);
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", 'X', '\u0001'), String.class, char.class, char.class);
                String subject = invokeDecoder(method, "", '8', '\u0001');
                KeyPairGeneratorSpec.Builder builder1 = builder.setSubject(new X500Principal(subject)).setSerialNumber(BigInteger.TEN).setStartDate(calendar.getTime()).setEndDate(calendar1.getTime());
                if(Build.VERSION.SDK_INT > 18)
                    builder1.setKeyType(algorithm);
                KeyPairGenerator keypairgenerator = KeyPairGenerator.getInstance(algorithm, provider);
                keypairgenerator.initialize(builder1.build());
                return keypairgenerator.generateKeyPair();
            }
            catch(InvalidAlgorithmParameterException invalidalgorithmparameterexception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeLong("", '\b', 'j', '\u0002'), String.class, char.class, char.class, char.class);
                LogFacade.i(logTag, invokeDecoder(method, "", '\u00f0', '[', '\u0002'), invalidalgorithmparameterexception.toString());
                return null;
            }
            catch(NoSuchProviderException nosuchproviderexception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeLong("", '\u00b8', '\u0001', '\u0002'), String.class, char.class, char.class);
                String s12 = invokeDecoder(method, "", '(', '\u0001');
                LogFacade.i(logTag, s12, nosuchproviderexception.toString());
                return null;
            }
            catch(NoSuchAlgorithmException nosuchalgorithmexception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '\u00f8', '\u0002'), String.class, char.class, char.class, char.class);
                LogFacade.DebugLogger.i(logTag, invokeDecoder(method, "", 'N', '\u00d3', '\u0002'), nosuchalgorithmexception.toString());
                return null;
            }
            catch(Throwable exception)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeLong("", '\u00c8', 'R', '\u0003'), String.class, char.class, char.class);
                String message = invokeDecoder(method, "", '\u00b5', '\u0001');
                if ((getCheckValue() + primaryStep) * getCheckValue() % modulus != checkResult)
                {
                    checkState = getCheckValue();
                    checkResult = getCheckValue();
                    if (checkState * (primaryStep + checkState) % modulus != 0)
                    {
                        checkState = 44;
                        checkResult = 53;
                    }
                }
                LogFacade.e(logTag, message, new String[] {exception.toString()});
                return null;
            }
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    private static byte[] signData(String data)
        throws Throwable
    {
        try
        {
            if(!ReflectionBridge.FlagState.canSign())
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeLong("", '\u00f0', '[', '\u0002'), String.class, char.class, char.class, char.class);
                LogFacade.DebugLogger.d(logTag, invokeDecoder(method, "", '&', '\u00b9', '\u0003'));
                return null;
            }
            if(privateKey == null)
            {
                Method method = StringDecoder.class
                        .getMethod(StringDecoder2.decodeLong("", '\u00b3', '\u00b6', '\u0003'), String.class, char.class, char.class);
                String storeType = invokeDecoder(method, "", '\u00d8', '\0');
                KeyStore keystore = KeyStore.getInstance(storeType);
                keystore.load(null);
                Method method1 = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '(', '\u0001'), String.class, char.class, char.class, char.class);
                String alias = invokeDecoder(method1, "", '-', '\u00a3', '\u0002');
                KeyStore.Entry entry = keystore.getEntry(alias, null);
                if (!(entry instanceof KeyStore.PrivateKeyEntry))
                    return null;
                privateKey = ((KeyStore.PrivateKeyEntry)entry).getPrivateKey();
            }
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u0018', '\u0001'), String.class, char.class, char.class);
            String keyAlgorithm = invokeDecoder(method, "", '\u00ae', '\u0002');
            String signatureAlgorithm;
            if (keyAlgorithm.equalsIgnoreCase(privateKey.getAlgorithm()))
            {
                Method method1 = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", '\u00a6', '\u0005'), String.class, char.class, char.class);
                signatureAlgorithm = invokeDecoder(method1, "", '\t', '\u0002');
            }
            else
            {
                Method method1 = StringDecoder.class
                        .getMethod(StringDecoder2.decodeShort("", ';', '\0'), String.class, char.class, char.class);
                signatureAlgorithm = invokeDecoder(method1, "", '\u00a6', '\u0005');
                if (getCheckValue() * (primaryStep + getCheckValue()) % modulus != 0)
                {
                    checkState = getCheckValue();
                    checkResult = getCheckValue();
                }
            }
            Signature signature = Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(data.getBytes());
            return signature.sign();
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u00d8', '\0'), String.class, char.class, char.class);
            LogFacade.i(logTag, invokeDecoder(method, "", '\u0018', '\u0001'), nosuchalgorithmexception.toString());
            return null;
        }
        catch(SignatureException signatureexception)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeLong("", '-', '\u00a3', '\u0002'), String.class, char.class, char.class);
            LogFacade.i(logTag, invokeDecoder(method, "", ';', '\0'), signatureexception.toString());
            return null;
        }
        catch(InvalidKeyException invalidkeyexception)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeLong("", 'N', '\u00d3', '\u0002'), String.class, char.class, char.class, char.class);
            LogFacade.i(logTag, invokeDecoder(method, "", '\u00b3', '\u00b6', '\u0003'), invalidkeyexception.toString());
            return null;
        }
        catch(CertificateException certificateexception)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\t', '\u0002'), String.class, char.class, char.class, char.class);
            LogFacade.i(logTag, invokeDecoder(method, "", ':', '\u0094', '\u0001'), certificateexception.toString());
            return null;
        }
        catch(KeyStoreException keystoreexception)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeLong("", '&', '\u00b9', '\u0003'), String.class, char.class, char.class);
            LogFacade.i(logTag, invokeDecoder(method, "", '\u00eb', '\0'), keystoreexception.toString());
            return null;
        }
        catch(UnrecoverableEntryException unrecoverableentryexception)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u00b5', '\u0001'), String.class, char.class, char.class);
            LogFacade.i(logTag, invokeDecoder(method, "", '\u00a8', '\u0002'), unrecoverableentryexception.toString());
            return null;
        }
        catch(IOException ioexception)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeLong("", '\u00cd', '\u0080', '\0'), String.class, char.class, char.class, char.class);
            LogFacade.i(logTag, invokeDecoder(method, "", '\u000b', '\u00c2', '\0'), ioexception.toString());
            return null;
        }
        catch(Throwable throwable)
        {
            Method method = StringDecoder.class
                    .getMethod(StringDecoder2.decodeShort("", '\u00ae', '\u0002'), String.class, char.class, char.class, char.class);
            String message = invokeDecoder(method, "", 'b', '\u00a3', '\u0001');
            if ((primaryStep + checkState) * checkState % modulus != checkResult)
            {
                checkState = getCheckValue();
                checkResult = getCheckValue();
            }
            LogFacade.e(logTag, message, new String[] {throwable.toString()});
            return null;
        }
    }

    // Calls a StringDecoder method found by reflection and unwraps exceptions thrown inside it.
    private static String invokeDecoder(Method method, Object... args)
        throws Throwable
    {
        try
        {
            return (String) method.invoke(null, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T
    {
        throw (T) thrown;
    }
}
