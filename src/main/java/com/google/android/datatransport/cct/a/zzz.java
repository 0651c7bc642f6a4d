/*
 * A protocol buffer lite message with no fields, wired to the runtime by the dynamicMethod switch.
 * One immutable default instance d answers most queries. a() gives the shared parser, which is
 * built from d on first request. Since nothing is stored, reading and sizing need no state beyond
 * the memoized size.
 */
package com.google.android.datatransport.cct.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The element message of zzad's repeated field 1. It declares no fields of its own, so its fields
 * are skipped when read and it writes no bytes.
 */
public final class zzz extends
        GeneratedMessageLite<zzz, zzz.zza> implements MessageLiteOrBuilder {
    /**
     * Built on the first GET_PARSER request. It is volatile so the double-checked lock in
     * dynamicMethod publishes it fully to other threads.
     */
    private static volatile Parser<zzz> e;
    private static final zzz d = new zzz();

    static {
        // Made immutable once at class load, before a() or any builder can reach it.
        d.makeImmutable();
    }

    private zzz() {}

    public static Parser<zzz> a() {
        return d.getParserForType();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed. With no fields the result is 0, which is stored so
        // later calls return at once.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    public static final class zza extends
            GeneratedMessageLite.Builder<zzz, zza> implements MessageLiteOrBuilder {
        private zza() {
            super(zzz.d);
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new zzz();
            }
            case IS_INITIALIZED: {
                // Returning the instance rather than null reports the message as initialized,
                // since it has no required fields.
                return d;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new zza();
            }
            case VISIT: {
                // With no fields there is nothing to merge or compare, so the visit leaves this
                // unchanged.
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 0 marks the end of input; every other field is skipped.
                        if (tag == 0 || !input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked with this partial message attached.
                        // Plain I/O errors are first wrapped as InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE: {
                // Breaks to the final return of d, as MERGE_FROM_STREAM does after its loop.
                break;
            }
            case GET_PARSER: {
                if (zzz.e == null) {
                    synchronized (zzz.class) {
                        if (zzz.e == null) {
                            zzz.e = new DefaultInstanceBasedParser<>(d);
                        }
                    }
                }
                return zzz.e;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return d;
    }
}
