/*
 * Protocol-buffer lite message carrying a list g of zzz messages and a 64-bit value h, with
 * serialization, sizing and parsing written out by hand. One frozen default instance d supplies
 * a(), seeds the builder and backs the lazily created parser; the GeneratedMessageLite base class
 * drives creation, merging, stream parsing and freezing by calling dynamicMethod with a
 * MethodToInvoke. writeTo and getSerializedSize must agree field by field: both emit every element
 * of g and skip h when it is 0, so a default message encodes to zero bytes.
 */
package com.google.android.datatransport.cct.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class zzad extends
        GeneratedMessageLite<zzad, zzad.zza> implements zzae {
    /**
     * Set on the first GET_PARSER request; volatile so the double-checked locking there hands
     * other threads a fully built parser.
     */
    private static volatile Parser<zzad> e;
    /**
     * d is created before the static block runs, since static initializers run in textual order,
     * so d.makeImmutable() never sees null.
     */
    private static final zzad d = new zzad();
    private int f;
    /**
     * 0 doubles as unset, so h = 0 is not written, not counted in the size and not treated as
     * present when merging.
     */
    private long h;
    /**
     * Starts as the shared empty list; parsing swaps in a mutable copy before the first add, and
     * MAKE_IMMUTABLE freezes whatever list is held.
     */
    private Internal.ProtobufList<zzz> g = GeneratedMessageLite.emptyProtobufList();

    static {
        d.makeImmutable();
    }

    private zzad() {}

    /**
     * Returns the shared frozen default, whose g is empty and h is 0.
     */
    public static zzad a() {
        return d;
    }

    public static Parser<zzad> b() {
        return d.getParserForType();
    }

    // Field 1: repeated message, field 2: int64.
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (int i = 0; i < g.size(); i++) {
            output.writeMessage(1, g.get(i));
        }
        if (h != 0L) {
            output.writeInt64(2, h);
        }
    }

    // Serialized size, cached in memoizedSerializedSize once computed.
    @Override
    public int getSerializedSize() {
        // A value of -1 in memoizedSerializedSize marks the size as not yet computed. Any other value is returned as it
        // is.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Example: one element of g whose encoding is 5 bytes adds 1 tag + 1 length + 5 = 7, and h
        // = 300 adds 1 tag + 2 varint bytes = 3, so size is 10.
        size = 0;
        for (int i = 0; i < g.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, g.get(i));
        }
        if (h != 0L) {
            size += CodedOutputStream.computeInt64Size(2, h);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static final class zza extends
            GeneratedMessageLite.Builder<zzad, zza> implements zzae {
        private zza() {
            super(zzad.d);
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new zzad();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; there are no required
                // fields to check.
                return d;
            }
            case MAKE_IMMUTABLE: {
                g.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new zza();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                zzad other = (zzad) arg1;
                // One VISIT routine serves merging and other visitor passes; in a merge, other.g
                // is appended to g and other.h replaces h only when it is nonzero.
                g = visitor.visitList(g, other.g);
                h = visitor.visitLong(h != 0L, h,
                        other.h != 0L, other.h);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    f |= other.f;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Tag 10 is field 1 (length-delimited), tag 16 is field 2 (varint).
                while (!done) {
                    try {
                        // Each tag-10 occurrence adds one more element to g in input order, while
                        // a repeated tag 16 overwrites h so the last value wins; tag 0 marks end
                        // of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // When g.isModifiable() is false, the list is first replaced by
                                // GeneratedMessageLite.mutableCopy(g), so add never goes to the list that
                                // failed the check.
                                if (!g.isModifiable()) {
                                    g = GeneratedMessageLite.mutableCopy(g);
                                }
                                g.add(input.readMessage(zzz.a(), extensionRegistry));
                                break;
                            }
                            case 16: {
                                h = input.readInt64();
                                break;
                            }
                            default: {
                                // Unrecognized tags go to input.skipField, and a false result stops
                                // parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both failure kinds leave as a RuntimeException whose cause is an
                        // InvalidProtocolBufferException holding this partly filled message.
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
                break;
            }
            case GET_PARSER: {
                // Synchronized so that only one parser instance is created.
                if (zzad.e == null) {
                    synchronized (zzad.class) {
                        if (zzad.e == null) {
                            zzad.e = new DefaultInstanceBasedParser<>(d);
                        }
                    }
                }
                return zzad.e;
            }
            default:
                throw new UnsupportedOperationException();
        }
        // Reached by GET_DEFAULT_INSTANCE and after a stream parse; the parsed data is in this,
        // and d is only the return value.
        return d;
    }
}
