/*
 * Protocol-buffer lite message with one int32 g, sixteen string fields h to w and a repeated
 * string list x, with serialization, sizing, merging and parsing written out by hand. A single
 * frozen default d backs b(), the builders from a() and the lazily created parser from c(); the
 * GeneratedMessageLite base class reaches creation, merging, parsing and freezing through
 * dynamicMethod. Zero and the empty string count as unset everywhere: writeTo, getSerializedSize
 * and the merge visitor all skip them. The field-number mapping appears in writeTo,
 * getSerializedSize and the parse switch, and all three must change together.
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

public final class zzb extends
        GeneratedMessageLite<zzb, zzb.zza> implements zzc {
    private static volatile Parser<zzb> e;
    /**
     * Built before the static block freezes it, since static initializers run in textual order;
     * every builder and the parser start from this one instance.
     */
    private static final zzb d = new zzb();
    private int f;
    /**
     * 0 stands for unset: it is skipped on output, in the size and in the VISIT presence check.
     */
    private int g;
    /**
     * All sixteen string fields start empty, and empty means unset: it is never written, never
     * counted, and in a merge an empty value on the other side does not replace this one.
     */
    private String h = "";
    private String i = "";
    private String j = "";
    private String k = "";
    private String l = "";
    private String m = "";
    private String n = "";
    private String o = "";
    private String p = "";
    private String q = "";
    private String r = "";
    private String s = "";
    private String t = "";
    private String u = "";
    private String v = "";
    private String w = "";
    /**
     * Starts as the shared empty list and is swapped for a mutable copy on the first parsed
     * element; MAKE_IMMUTABLE freezes it.
     */
    private Internal.ProtobufList<String> x = GeneratedMessageLite.emptyProtobufList();

    static {
        d.makeImmutable();
    }

    private zzb() {}

    /**
     * Returns a fresh builder from d.toBuilder(), to be filled by the setters in zza.
     */
    public static zza a() {
        return d.toBuilder();
    }

    /**
     * Returns the shared frozen default, whose fields are all 0 or empty.
     */
    public static zzb b() {
        return d;
    }

    /**
     * Returns the lazily created parser through getParserForType, which asks dynamicMethod for
     * GET_PARSER.
     */
    public static Parser<zzb> c() {
        return d.getParserForType();
    }

    // Field numbers: g = 3, h = 4, i = 5, l = 6, m = 7, j = 8, k = 9, n..u = 10..17,
    // v = 26, w = 27, x = 31 (repeated).
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in ascending field number, not declaration order, so l and m (6, 7)
        // precede j and k (8, 9).
        if (g != 0) {
            output.writeInt32(3, g);
        }
        if (!h.isEmpty()) {
            output.writeString(4, h);
        }
        if (!i.isEmpty()) {
            output.writeString(5, i);
        }
        if (!l.isEmpty()) {
            output.writeString(6, l);
        }
        if (!m.isEmpty()) {
            output.writeString(7, m);
        }
        if (!j.isEmpty()) {
            output.writeString(8, j);
        }
        if (!k.isEmpty()) {
            output.writeString(9, k);
        }
        if (!n.isEmpty()) {
            output.writeString(10, n);
        }
        if (!o.isEmpty()) {
            output.writeString(11, o);
        }
        if (!p.isEmpty()) {
            output.writeString(12, p);
        }
        if (!q.isEmpty()) {
            output.writeString(13, q);
        }
        if (!r.isEmpty()) {
            output.writeString(14, r);
        }
        if (!s.isEmpty()) {
            output.writeString(15, s);
        }
        if (!t.isEmpty()) {
            output.writeString(16, t);
        }
        if (!u.isEmpty()) {
            output.writeString(17, u);
        }
        if (!v.isEmpty()) {
            output.writeString(26, v);
        }
        if (!w.isEmpty()) {
            output.writeString(27, w);
        }
        // Each element of x becomes its own field 31 entry, in list order; an empty list adds
        // nothing.
        for (int index = 0; index < x.size(); index++) {
            output.writeString(31, x.get(index));
        }
    }

    // Serialized size, cached in memoizedSerializedSize once computed.
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // A value of -1 in memoizedSerializedSize marks the size as not yet computed.
        if (size != -1) return size;

        // Example: h = "abc" adds computeStringSize(4, h) = 1 tag byte + 1 length byte + 3 = 5;
        // fields 16 and 17 have tags 130 and 138, above 127, so their tags take two bytes, which
        // computeStringSize counts itself.
        size = 0;
        if (g != 0) {
            size += CodedOutputStream.computeInt32Size(3, g);
        }
        if (!h.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, h);
        }
        if (!i.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, i);
        }
        if (!l.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, l);
        }
        if (!m.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, m);
        }
        if (!j.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, j);
        }
        if (!k.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, k);
        }
        if (!n.isEmpty()) {
            size += CodedOutputStream.computeStringSize(10, n);
        }
        if (!o.isEmpty()) {
            size += CodedOutputStream.computeStringSize(11, o);
        }
        if (!p.isEmpty()) {
            size += CodedOutputStream.computeStringSize(12, p);
        }
        if (!q.isEmpty()) {
            size += CodedOutputStream.computeStringSize(13, q);
        }
        if (!r.isEmpty()) {
            size += CodedOutputStream.computeStringSize(14, r);
        }
        if (!s.isEmpty()) {
            size += CodedOutputStream.computeStringSize(15, s);
        }
        if (!t.isEmpty()) {
            size += CodedOutputStream.computeStringSize(16, t);
        }
        if (!u.isEmpty()) {
            size += CodedOutputStream.computeStringSize(17, u);
        }
        if (!v.isEmpty()) {
            size += CodedOutputStream.computeStringSize(26, v);
        }
        if (!w.isEmpty()) {
            size += CodedOutputStream.computeStringSize(27, w);
        }
        {
            // For x only the payloads are measured here and the tags are added after; x = ["ab",
            // "c"] gives (1 + 2) + (1 + 1) = 5 data bytes plus 2 × 2 tag bytes, 9 in all, because
            // tag 250 is above 127 and needs a two-byte varint.
            int dataSize = 0;
            for (int index = 0; index < x.size(); index++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(x.get(index));
            }
            size += dataSize;
            // Each element of field 31 carries a two-byte tag.
            size += 2 * x.size();
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Eight setters: a(int) sets g, and a, b, c, d, e, f and g taking a String set h, i, j, k, l,
     * q and u; no other field has a setter in this builder.
     */
    public static final class zza extends
            GeneratedMessageLite.Builder<zzb, zza> implements zzc {
        private zza() {
            super(zzb.d);
        }

        /**
         * An int has no null case; 0 is accepted but counts as unset, so it will not be
         * serialized.
         */
        public zza a(int value) {
            copyOnWrite();
            ((zzb) instance).g = value;
            return this;
        }

        public zza a(String value) {
            // copyOnWrite runs before the null check, so it runs even for a call that then throws
            // NullPointerException; the field keeps its old value in that case.
            copyOnWrite();
            // An empty string passes this check and acts like clearing h, since empty strings are
            // skipped on output.
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) instance).h = value;
            return this;
        }

        public zza b(String value) {
            copyOnWrite();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) instance).i = value;
            return this;
        }

        public zza c(String value) {
            copyOnWrite();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) instance).j = value;
            return this;
        }

        public zza d(String value) {
            copyOnWrite();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) instance).k = value;
            return this;
        }

        public zza e(String value) {
            copyOnWrite();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) instance).l = value;
            return this;
        }

        /**
         * q is field 13; the fields between l and q, and r to t, have no setter here.
         */
        public zza f(String value) {
            copyOnWrite();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) instance).q = value;
            return this;
        }

        /**
         * u is field 17, the last string field with a setter in this builder.
         */
        public zza g(String value) {
            copyOnWrite();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) instance).u = value;
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        // The single entry point the base class uses for creation, merging, parsing, freezing and
        // parser lookup; the MethodToInvoke value picks the branch.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new zzb();
            }
            case IS_INITIALIZED: {
                return d;
            }
            case MAKE_IMMUTABLE: {
                // Only x is a mutable object; the int and string fields need no freezing.
                x.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new zza();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                zzb other = (zzb) arg1;
                // With the merge visitor a field takes the other message's value only when that
                // value is nonzero or non-empty, so merging a message with h = "" leaves h as it
                // is, while h = "a" replaces it.
                g = visitor.visitInt(g != 0, g,
                        other.g != 0, other.g);
                h = visitor.visitString(
                        !h.isEmpty(), h,
                        !other.h.isEmpty(), other.h);
                i = visitor.visitString(
                        !i.isEmpty(), i,
                        !other.i.isEmpty(), other.i);
                j = visitor.visitString(
                        !j.isEmpty(), j,
                        !other.j.isEmpty(), other.j);
                k = visitor.visitString(
                        !k.isEmpty(), k,
                        !other.k.isEmpty(), other.k);
                l = visitor.visitString(
                        !l.isEmpty(), l,
                        !other.l.isEmpty(), other.l);
                m = visitor.visitString(
                        !m.isEmpty(), m,
                        !other.m.isEmpty(), other.m);
                n = visitor.visitString(
                        !n.isEmpty(), n,
                        !other.n.isEmpty(), other.n);
                o = visitor.visitString(
                        !o.isEmpty(), o,
                        !other.o.isEmpty(), other.o);
                p = visitor.visitString(
                        !p.isEmpty(), p,
                        !other.p.isEmpty(), other.p);
                q = visitor.visitString(
                        !q.isEmpty(), q,
                        !other.q.isEmpty(), other.q);
                r = visitor.visitString(
                        !r.isEmpty(), r,
                        !other.r.isEmpty(), other.r);
                s = visitor.visitString(
                        !s.isEmpty(), s,
                        !other.s.isEmpty(), other.s);
                t = visitor.visitString(
                        !t.isEmpty(), t,
                        !other.t.isEmpty(), other.t);
                u = visitor.visitString(
                        !u.isEmpty(), u,
                        !other.u.isEmpty(), other.u);
                v = visitor.visitString(
                        !v.isEmpty(), v,
                        !other.v.isEmpty(), other.v);
                w = visitor.visitString(
                        !w.isEmpty(), w,
                        !other.w.isEmpty(), other.w);
                // In a merge, other.x is appended after the existing elements.
                x = visitor.visitList(
                        x, other.x);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // f is OR-ed in only during a merge; other visitors leave it alone.
                    f |= other.f;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Each tag is (field number << 3) | wire type.
                while (!done) {
                    try {
                        // Worked tags: 24 = (3 << 3) | 0 for the varint g, 34 = (4 << 3) | 2 for
                        // string h, 210 = (26 << 3) | 2 for v and 250 = (31 << 3) | 2 for x;
                        // readTag returns 0 when input is exhausted.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 24: {
                                g = input.readInt32();
                                break;
                            }
                            case 34: {
                                // Each string read overwrites the previous value, so a repeated
                                // tag leaves the last occurrence; readStringRequireUtf8 rejects
                                // bytes that are not valid UTF-8 with
                                // InvalidProtocolBufferException.
                                h = input.readStringRequireUtf8();
                                break;
                            }
                            case 42: {
                                i = input.readStringRequireUtf8();
                                break;
                            }
                            case 50: {
                                l = input.readStringRequireUtf8();
                                break;
                            }
                            case 58: {
                                m = input.readStringRequireUtf8();
                                break;
                            }
                            case 66: {
                                j = input.readStringRequireUtf8();
                                break;
                            }
                            case 74: {
                                k = input.readStringRequireUtf8();
                                break;
                            }
                            case 82: {
                                n = input.readStringRequireUtf8();
                                break;
                            }
                            case 90: {
                                o = input.readStringRequireUtf8();
                                break;
                            }
                            case 98: {
                                p = input.readStringRequireUtf8();
                                break;
                            }
                            case 106: {
                                q = input.readStringRequireUtf8();
                                break;
                            }
                            case 114: {
                                r = input.readStringRequireUtf8();
                                break;
                            }
                            case 122: {
                                s = input.readStringRequireUtf8();
                                break;
                            }
                            case 130: {
                                t = input.readStringRequireUtf8();
                                break;
                            }
                            case 138: {
                                u = input.readStringRequireUtf8();
                                break;
                            }
                            case 210: {
                                v = input.readStringRequireUtf8();
                                break;
                            }
                            case 218: {
                                w = input.readStringRequireUtf8();
                                break;
                            }
                            case 250: {
                                String value = input.readStringRequireUtf8();
                                // When x.isModifiable() is false, the list is first replaced by
                                // GeneratedMessageLite.mutableCopy(x) before the add.
                                if (!x.isModifiable()) {
                                    x = GeneratedMessageLite.mutableCopy(x);
                                }
                                // Each occurrence of tag 250 adds one element, keeping input
                                // order.
                                x.add(value);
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
                        // Failures surface as a RuntimeException wrapping an
                        // InvalidProtocolBufferException that carries this partly parsed message;
                        // plain IOExceptions are converted to that type first.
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
                // Nothing to do here; the shared return after the switch supplies d.
                break;
            }
            case GET_PARSER: {
                // Synchronized so that only one parser instance is created.
                if (zzb.e == null) {
                    synchronized (zzb.class) {
                        if (zzb.e == null) {
                            // The parser is built around d, so each parse it performs begins from
                            // a new mutable instance of this type.
                            zzb.e = new DefaultInstanceBasedParser<>(d);
                        }
                    }
                }
                return zzb.e;
            }
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE; parsed data lives in this, and
        // d is only the return value.
        return d;
    }
}
