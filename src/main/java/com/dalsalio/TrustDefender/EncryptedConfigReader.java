package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EncryptedConfigReader
{
    public long timestamp = 0L;
    public long startTime = 0L;
    public String deviceId = "";
    public final ArrayList<String> entries = new ArrayList<>();
    public HashSet<String> names = null;
    public String hostName = "";
    public int count = 0;
    public int flags = 0;
    public int timeoutSeconds = 60;
    public int retryDelay = 500;
    public int retryCount = 6;
    public int maxSize = 65535;
    public int ordinal = 0;
    public int level = 0;
    public int version = 0;
    public int revision = 0;
    public short[] codes = null;
    public String label = "";
    public String prefix = "";
    public String suffix = "";
    public final ArrayList<String> values = new ArrayList<>();
    private static final String logTag;
    public static final int IV_LENGTH = 16;
    public static int modulusA = 2;
    public static int offsetA;
    public static int multiplierA;
    public static int expectedValue;
    
    private static byte[] buildChecksumBlock(final byte[] k, final String s, final String s2) throws IllegalArgumentException, IOException {
        final ByteBuffer allocate = ByteBuffer.allocate(16);
        if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != 0) {
            EncryptedConfigReader.multiplierA = 73;
            expectedValue = 20;
        }
        allocate.putInt(crc32Of(k, s2.getBytes(StandardCharsets.UTF_8)));
        allocate.putInt(crc32Of(k, s.getBytes(StandardCharsets.UTF_8)));
        allocate.putInt(crc32Of(s2.getBytes(StandardCharsets.UTF_8), k));
        allocate.putInt(crc32Of(s.getBytes(StandardCharsets.UTF_8), k));
        return allocate.array();
    }
    
    public static int getMagicNumber() {
        return 93;
    }
    
    private static int crc32Of(final byte[] array, final byte[] array2) throws IllegalArgumentException, IOException {
        try {
            if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != 0) {
                EncryptedConfigReader.multiplierA = getMagicNumber();
                expectedValue = 64;
            }
            if (array == null || array2 == null) {
                Object invoke;
                try {
                    invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00d8', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u0096', '\u0004' });
                }
                catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                throw new IllegalArgumentException((String)invoke);
            }
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(array);
            stream.write(array2);
            final CRC32 crc = new CRC32();
            crc.update(stream.toByteArray());
            final int checksum = (int)crc.getValue();
            if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != 0) {
                EncryptedConfigReader.multiplierA = 9;
                expectedValue = 20;
            }
            return checksum;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    public static int getZeroValue() {
        return 0;
    }
    
    private static byte[] decryptAes(final byte[] array, final byte[] array2) {
        try {
            if (array != null && array2 != null) {
                try {
                    Object invoke;
                    try {
                        invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00ac', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'B', '\u0003' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    final SecretKeySpec key = new SecretKeySpec(array2, (String)invoke);
                    if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                        EncryptedConfigReader.multiplierA = 32;
                        expectedValue = getMagicNumber();
                    }
                    Object invoke2;
                    try {
                        invoke2 = StringDecoder.class.getMethod(StringDecoder2.decodeB("", 'B', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00d8', '\u0003' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    final Cipher instance = Cipher.getInstance((String)invoke2);
                    final IvParameterSpec params = new IvParameterSpec(new byte[16]);
                    instance.init(2, key, params);
                    return instance.doFinal(array);
                }
                catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
                    final String logTag = EncryptedConfigReader.logTag;
                    Object invoke3;
                    try {
                        invoke3 = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00e5', '\u0005'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[0]);
                    }
                    catch (InvocationTargetException ex2) {
                        throw ex2.getCause();
                    }
                    DefenderLog.e(logTag, (String)invoke3, ex);
                    if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                        EncryptedConfigReader.multiplierA = 71;
                        expectedValue = getMagicNumber();
                    }
                    return null;
                }
            }
            return null;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private void parseStringSet(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        try {
            int n = xmlPullParser.next();
            String name = "";
            this.names = new HashSet<>();
            while (n != 1) {
                if (n == 0) {
                    final String logTag = EncryptedConfigReader.logTag;
                    Object invoke;
                    try {
                        invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '2', '\u0002'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '@', '\u0004' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.PrefixedLog.w(logTag, (String)invoke);
                }
                else if (n == 2) {
                    name = xmlPullParser.getName();
                }
                else if (n == 3) {
                    final String name2 = xmlPullParser.getName();
                    Object invoke;
                    try {
                        invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '@', '\u0004'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u0011', '\u00c2', '\u0001' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    if (name2.equals((String)invoke)) {
                        return;
                    }
                }
                else if (n == 4) {
                    if (name != null) {
                        Object invoke;
                        try {
                            invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u0011', '\u00c2', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'p', '\u00eb', '\u0002' });
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                        if (name.equals((String)invoke)) {
                            this.names.add(xmlPullParser.getText());
                        }
                        else {
                            final String logTag2 = EncryptedConfigReader.logTag;
                            final StringBuilder sb2 = new StringBuilder();
                            if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                                EncryptedConfigReader.multiplierA = 7;
                                expectedValue = 35;
                            }
                            if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                                EncryptedConfigReader.multiplierA = getMagicNumber();
                                expectedValue = 70;
                            }
                            Object invoke2;
                            try {
                                invoke2 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", 'p', '\u00eb', '\u0002'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\f', '\u0003' });
                            }
                            catch (InvocationTargetException ex2) {
                                throw ex2.getCause();
                            }
                            DefenderLog.PrefixedLog.w(logTag2, sb2.append((String)invoke2).append(name).toString());
                        }
                    }
                }
                else {
                    final String logTag = EncryptedConfigReader.logTag;
                    final StringBuilder sb = new StringBuilder();
                    Object invoke;
                    try {
                        invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00ab', 'h', '\u0002'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u0007', '\u00a4', '\0' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.PrefixedLog.d(logTag, sb.append((String)invoke).append(n).toString());
                }
                n = xmlPullParser.next();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private void parseStringArray(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        try {
            final int magic = getMagicNumber();
            if (magic * (EncryptedConfigReader.offsetA + magic) % EncryptedConfigReader.modulusA != 0) {
                EncryptedConfigReader.multiplierA = 30;
                expectedValue = getMagicNumber();
            }
            final ArrayList<String> list = new ArrayList<String>();
            String name = "";
            int next;
            while ((next = xmlPullParser.next()) != 1) {
                if (next == 0) {
                    final String logTag = EncryptedConfigReader.logTag;
                    Object invoke;
                    try {
                        invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", ',', '\u0001', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00a4', '\u008c', '\u0001' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.PrefixedLog.w(logTag, (String)invoke);
                }
                else if (next == 2) {
                    name = xmlPullParser.getName();
                }
                else if (next == 3) {
                    final String name2 = xmlPullParser.getName();
                    Object invoke2;
                    try {
                        invoke2 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00a4', '\u008c', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '6', '3', '\u0003' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    if (name2.equals((String)invoke2)) {
                        break;
                    }
                }
                else if (next != 4) {
                    final String logTag2 = EncryptedConfigReader.logTag;
                    final StringBuilder sb = new StringBuilder();
                    Object invoke3;
                    try {
                        invoke3 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00e2', '~', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '2', '\u0002' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.i(logTag2, sb.append((String)invoke3).append(next).toString());
                }
                else if (name != null) {
                    Object invoke4;
                    try {
                        invoke4 = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u009c', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00e2', '~', '\u0003' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    if (name.equals((String)invoke4)) {
                        final String text = xmlPullParser.getText();
                        // Entries without a dot get a decoded prefix prepended
                        if (text.indexOf('.') < 0) {
                            final StringBuilder sb2 = new StringBuilder();
                            if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                                EncryptedConfigReader.multiplierA = 16;
                                expectedValue = getMagicNumber();
                            }
                            Object invoke5;
                            try {
                                invoke5 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '6', '3', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00d8', '\u0004' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            list.add(sb2.append((String)invoke5).append(text).toString());
                        }
                        else {
                            list.add(text);
                        }
                    }
                    else {
                        final String logTag3 = EncryptedConfigReader.logTag;
                        final StringBuilder sb3 = new StringBuilder();
                        Object invoke6;
                        try {
                            invoke6 = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00d8', '\u0004'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00ab', 'h', '\u0002' });
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                        DefenderLog.PrefixedLog.d(logTag3, sb3.append((String)invoke6).append(name).toString());
                    }
                }
            }
            this.codes = ParserFactoryHolder.getInstance().findPermissionIds(list.toArray(new String[0]));
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private void parseNestedSection(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        try {
            int next = xmlPullParser.next();
            String name = "";
            for (; next != 1; next = xmlPullParser.next()) {
                if (next == 0) {
                    final String s = EncryptedConfigReader.logTag;
                    Object invoke;
                    try {
                        invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00c2', '\r', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00b5', '\0' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.PrefixedLog.w(s, (String)invoke);
                }
                else if (next == 2) {
                    name = xmlPullParser.getName();
                }
                else if (next == 3) {
                    final String name2 = xmlPullParser.getName();
                    Object invoke2;
                    try {
                        invoke2 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00d1', ':', '\0'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00c2', '\r', '\u0003' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    if (name2.equals((String)invoke2)) {
                        return;
                    }
                }
                else if (next != 4) {
                    final String logTag2 = EncryptedConfigReader.logTag;
                    final StringBuilder sb4 = new StringBuilder();
                    Object invoke4;
                    try {
                        invoke4 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00a3', 'E', '\u0003'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00b7', '\u00e4', '\u0001' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.PrefixedLog.d(logTag2, sb4.append((String)invoke4).append(next).toString());
                }
                else {
                    if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != 0) {
                        EncryptedConfigReader.multiplierA = 73;
                        offsetA = getMagicNumber();
                    }
                    if (name == null) {
                        continue;
                    }
                    Object invoke3;
                    try {
                        invoke3 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00e4', 'D', '\u0003'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00d1', ':', '\0' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    if (name.equals((String)invoke3)) {
                        this.entries.add(xmlPullParser.getText());
                        if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != 0) {
                            EncryptedConfigReader.multiplierA = getMagicNumber();
                            offsetA = getMagicNumber();
                        }
                    }
                    else {
                        final String logTag = EncryptedConfigReader.logTag;
                        final StringBuilder sb2 = new StringBuilder();
                        Object invoke5;
                        try {
                            invoke5 = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00b5', '\0'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\r', '\u0003' });
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                        DefenderLog.PrefixedLog.w(logTag, sb2.append((String)invoke5).append(name).toString());
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private void parseNamedValues(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        try {
            int n = xmlPullParser.next();
            String name = "";
            while (n != 1) {
                if (n == 0) {
                    final String s = EncryptedConfigReader.logTag;
                    Object invoke;
                    try {
                        invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\r', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00fa', '\u0004' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.PrefixedLog.w(s, (String)invoke);
                }
                else if (n == 2) {
                    name = xmlPullParser.getName();
                }
                else if (n == 3) {
                    final String name2 = xmlPullParser.getName();
                    Object invoke4;
                    try {
                        invoke4 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00e9', '5', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[0]);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    if (name2.equals((String)invoke4)) {
                        return;
                    }
                }
                else if (n != 4) {
                    final String logTag2 = EncryptedConfigReader.logTag;
                    final StringBuilder sb3 = new StringBuilder();
                    Object invoke5;
                    try {
                        invoke5 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u0081', '\u009a', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u009c', '\u0001' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.i(logTag2, sb3.append((String)invoke5).append(n).toString());
                }
                else if (name != null) {
                    Object invoke3;
                    try {
                        invoke3 = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00b7', '\u00e4', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00e9', '5', '\u0001' });
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    if (name.equals((String)invoke3)) {
                        final ArrayList<String> values = this.values;
                        if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != 0) {
                            EncryptedConfigReader.multiplierA = 88;
                            expectedValue = 60;
                        }
                        values.add(xmlPullParser.getText());
                    }
                    else {
                        final String logTag = EncryptedConfigReader.logTag;
                        final StringBuilder sb = new StringBuilder();
                        Object invoke6;
                        try {
                            invoke6 = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00fa', '\u0004'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", ',', '\u0001', '\u0001' });
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                        DefenderLog.PrefixedLog.w(logTag, sb.append((String)invoke6).append(name).toString());
                    }
                }
                n = xmlPullParser.next();
                if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                    EncryptedConfigReader.multiplierA = 26;
                    expectedValue = getMagicNumber();
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    public static int getModulus() {
        return 2;
    }
    
    public boolean isValueSet() {
        if (this.deviceId == null || this.deviceId.isEmpty()) {
            return false;
        }
        if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
            EncryptedConfigReader.multiplierA = 9;
            expectedValue = 79;
            if (EncryptedConfigReader.multiplierA * (EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                EncryptedConfigReader.multiplierA = getMagicNumber();
                expectedValue = getMagicNumber();
            }
        }
        return true;
    }
    
    public void loadConfig(final InputStream inputStream, final String s, final String s2) throws InterruptedIOException {
        final String decodeEncryptedConfig = decodeEncryptedConfig(inputStream, s, s2);
        if (decodeEncryptedConfig != null) {
            final ByteArrayInputStream inputStream2 = new ByteArrayInputStream(decodeEncryptedConfig.getBytes(StandardCharsets.UTF_8));
            if ((getMagicNumber() + EncryptedConfigReader.offsetA) * getMagicNumber() % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                EncryptedConfigReader.multiplierA = 62;
                expectedValue = getMagicNumber();
                if ((EncryptedConfigReader.offsetA + EncryptedConfigReader.multiplierA) * EncryptedConfigReader.multiplierA % getModulus() != getZeroValue()) {
                    EncryptedConfigReader.multiplierA = 93;
                    expectedValue = getMagicNumber();
                }
            }
            this.parseConfig(inputStream2);
        }
    }
    
    public void parseConfig(final InputStream inputStream) throws InterruptedIOException {
        try {
            if (inputStream == null) {
                return;
            }
            try {
                final XmlPullParserFactory instance = XmlPullParserFactory.newInstance();
                if ((getMagicNumber() + EncryptedConfigReader.offsetA) * getMagicNumber() % EncryptedConfigReader.modulusA != EncryptedConfigReader.expectedValue) {
                    EncryptedConfigReader.multiplierA = getMagicNumber();
                    expectedValue = 65;
                }
                final XmlPullParser pullParser = instance.newPullParser();
                pullParser.setInput(new InputStreamReader(inputStream));
                int eventType = pullParser.getEventType();
                String name = null;
                while (eventType != 1) {
                    if (eventType == 2) {
                        final String tagName = pullParser.getName();
                        Object invoke;
                        try {
                            invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\f', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00c6', '\u0001' });
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                        if (tagName.equals((String)invoke)) {
                            this.parseNestedSection(pullParser);
                        }
                        else {
                            final String tagName2 = pullParser.getName();
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u0007', '\u00a4', '\0'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00f4', '\0' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (tagName2.equals((String)invoke)) {
                                this.parseStringArray(pullParser);
                            }
                            else {
                                final String tagName3 = pullParser.getName();
                                try {
                                    invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00c6', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'm', 'i', '\u0002' });
                                }
                                catch (InvocationTargetException ex) {
                                    throw ex.getCause();
                                }
                                if (tagName3.equals((String)invoke)) {
                                    this.parseStringSet(pullParser);
                                }
                                else {
                                    final String tagName4 = pullParser.getName();
                                    try {
                                        invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '$', '\u0005'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'h', '\0' });
                                    }
                                    catch (InvocationTargetException ex) {
                                        throw ex.getCause();
                                    }
                                    if (tagName4.equals((String)invoke)) {
                                        this.parseNamedValues(pullParser);
                                    }
                                    else {
                                        name = pullParser.getName();
                                    }
                                }
                            }
                        }
                    }
                    else if (eventType == 3) {
                        name = null;
                    }
                    else if (eventType == 4 && name != null) {
                        textEvent: {
                            Object invoke;
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", 'u', '\u0005'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'Q', '\u0003' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.deviceId = pullParser.getText();
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", 'Y', '\u00dd', '\0'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00ed', '\u0003' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.timestamp = Long.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00ed', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '$', '\u0005' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.startTime = Long.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", 'W', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'W', '\u0003' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.hostName = pullParser.getText();
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", 'w', '\u0002'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'w', '\u0002' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.count = Integer.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", 'm', 'i', '\u0002'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00d1', '\u0082', '\u0001' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.label = pullParser.getText();
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00a7', '\u0004'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'u', '\u0005' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.suffix = pullParser.getText();
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00f6', '\u0004'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u0096', '\u0004' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.prefix = pullParser.getText();
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", 'Q', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00be', '\u0003' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.flags = Integer.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u0019', '\u0003'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", 'Y', '\u00dd', '\0' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.timeoutSeconds = Integer.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u0096', '\u0004'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00ac', '\u0001' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.retryDelay = Integer.valueOf(pullParser.getText());
                                final int magic = getMagicNumber();
                                if (magic * (EncryptedConfigReader.offsetA + magic) % EncryptedConfigReader.modulusA != 0) {
                                    EncryptedConfigReader.multiplierA = getMagicNumber();
                                    expectedValue = getMagicNumber();
                                }
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00d1', '\u0082', '\u0001'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00f6', '\u0004' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.retryCount = Integer.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00ac', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u0094', '|', '\0' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.maxSize = Integer.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u0094', '|', '\0'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00a7', '\u0004' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.ordinal = Integer.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u00bb', '\u00eb', '\u0002'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u0019', '\u0003' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.level = Integer.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00be', '\u0003'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00bb', '\u00eb', '\u0002' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.version = Integer.valueOf(pullParser.getText());
                                break textEvent;
                            }
                            try {
                                invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", 'h', '\0'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u0086', '\u0003' });
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            if (name.equals((String)invoke)) {
                                this.revision = Integer.valueOf(pullParser.getText());
                            }
                        }
                    }
                    eventType = pullParser.next();
                }
            }
            catch (InterruptedIOException ex) {
                throw new InterruptedIOException();
            }
            catch (IOException ex) {
                final String logTag = EncryptedConfigReader.logTag;
                Object invoke;
                try {
                    invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u00f4', '\0'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00ac', '\u0003' });
                }
                catch (InvocationTargetException ex2) {
                    throw ex2.getCause();
                }
                DefenderLog.PrefixedLog.e(logTag, (String)invoke, ex);
            }
            catch (XmlPullParserException ex) {
                final String logTag = EncryptedConfigReader.logTag;
                Object invoke;
                try {
                    invoke = StringDecoder.class.getMethod(StringDecoder2.decodeB("", '\u0086', '\u0003'), String.class, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u00e5', '\u0005' });
                }
                catch (InvocationTargetException ex2) {
                    throw ex2.getCause();
                }
                DefenderLog.e(logTag, (String)invoke, ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    public static String decodeEncryptedConfig(final InputStream inputStream, final String s, final String s2) {
        try {
            if (inputStream == null || StringHelper.isBlank(s) || StringHelper.isBlank(s2)) {
                return null;
            }
            try {
                final byte[] decodeBase64 = Base64.decodeBase64(IOUtils.toByteArray(IOUtils.buffer(inputStream)));
                if (decodeBase64 == null || decodeBase64.length < 32) {
                    return null;
                }
                final int length = decodeBase64.length;
                if ((EncryptedConfigReader.multiplierA + EncryptedConfigReader.offsetA) * EncryptedConfigReader.multiplierA % getModulus() != EncryptedConfigReader.expectedValue) {
                    EncryptedConfigReader.multiplierA = 60;
                    expectedValue = 16;
                }
                final ByteBuffer allocate = ByteBuffer.allocate(length - 16);
                final ByteBuffer allocate2 = ByteBuffer.allocate(16);
                final int length2 = decodeBase64.length;
                // The first 32 bytes interleave payload bytes with key material
                final int min = Math.min(length2, 32);
                int i;
                for (i = 0; i < min; i += 2) {
                    allocate.put(decodeBase64[i]);
                    allocate2.put(decodeBase64[i + 1]);
                }
                for (; i < decodeBase64.length; i++) {
                    allocate.put(decodeBase64[i]);
                }
                final byte[] key = buildChecksumBlock(allocate2.array(), s, s2);
                final byte[] decrypted = decryptAes(allocate.array(), key);
                return decrypted == null ? null : new String(decrypted, StandardCharsets.UTF_8);
            }
            catch (IllegalArgumentException | IOException ex) {
                final String s5 = EncryptedConfigReader.logTag;
                Object invoke;
                try {
                    invoke = StringDecoder.class.getMethod(StringDecoder2.decodeA("", '\u0085', '\u0080', '\u0002'), String.class, Character.TYPE, Character.TYPE, Character.TYPE).invoke(null, new Object[] { "", '\u009c', '^', '\0' });
                }
                catch (InvocationTargetException ex2) {
                    throw ex2.getCause();
                }
                DefenderLog.PrefixedLog.e(s5, (String)invoke, ex);
                return null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    static {
        EncryptedConfigReader.multiplierA = 71;
        EncryptedConfigReader.offsetA = 1;
        final String tag = DefenderLog.resolveTag(EncryptedConfigReader.class);
        final int multiplier = EncryptedConfigReader.multiplierA;
        final int offset = EncryptedConfigReader.offsetA;
        final int modulus = EncryptedConfigReader.modulusA;
        if ((multiplier + offset) * multiplier % modulus != EncryptedConfigReader.expectedValue) {
            if (multiplier * (offset + multiplier) % modulus != 0) {
                EncryptedConfigReader.multiplierA = 61;
                expectedValue = 25;
            }
            EncryptedConfigReader.multiplierA = getMagicNumber();
            expectedValue = getMagicNumber();
        }
        logTag = tag;
    }
}
