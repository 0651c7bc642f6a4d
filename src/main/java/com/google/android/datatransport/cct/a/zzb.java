package com.google.android.datatransport.cct.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holds one int field, sixteen string fields and one repeated string field. Each is left off the
 * wire when it is 0, empty or has no elements.
 */
public final class zzb extends
        GeneratedMessageLite<zzb, zzb.zza> implements zzc {
    private static volatile Parser<zzb> e;
    private static final zzb d = new zzb();
    private int f;
    private int g;
    /**
     * String fields start empty, and the builder setters never store null, so the isEmpty checks
     * below rely on both.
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
    private Internal.ProtobufList<String> x = GeneratedMessageLite.D();

    static {
        // d exists before this block runs, since static initializers run in textual order.
        d.z();
    }

    private zzb() {}

    public static zza a() {
        return d.B();
    }

    public static zzb b() {
        return d;
    }

    public static Parser<zzb> c() {
        return d.w();
    }

    // Field numbers: g = 3, h = 4, i = 5, l = 6, m = 7, j = 8, k = 9, n..u = 10..17,
    // v = 26, w = 27, x = 31 (repeated).
    @Override
    public void a(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order, not name order: l and m (fields 6 and 7) come
        // before j and k (fields 8 and 9).
        if (g != 0) {
            // A zero g is skipped. As with the strings below, a default value stays off the wire
            // and reads back as that default.
            output.b(3, g);
        }
        if (!h.isEmpty()) {
            output.a(4, h);
        }
        if (!i.isEmpty()) {
            output.a(5, i);
        }
        if (!l.isEmpty()) {
            output.a(6, l);
        }
        if (!m.isEmpty()) {
            output.a(7, m);
        }
        if (!j.isEmpty()) {
            output.a(8, j);
        }
        if (!k.isEmpty()) {
            output.a(9, k);
        }
        if (!n.isEmpty()) {
            output.a(10, n);
        }
        if (!o.isEmpty()) {
            output.a(11, o);
        }
        if (!p.isEmpty()) {
            output.a(12, p);
        }
        if (!q.isEmpty()) {
            output.a(13, q);
        }
        if (!r.isEmpty()) {
            output.a(14, r);
        }
        if (!s.isEmpty()) {
            output.a(15, s);
        }
        if (!t.isEmpty()) {
            output.a(16, t);
        }
        if (!u.isEmpty()) {
            output.a(17, u);
        }
        // Field numbers jump from 17 to 26 and then to 31. Numbers 18 to 25 and 28 to 30 do not
        // occur in this message.
        if (!v.isEmpty()) {
            output.a(26, v);
        }
        if (!w.isEmpty()) {
            output.a(27, w);
        }
        // Each string is written with its own field-31 tag, in list order.
        for (int index = 0; index < x.size(); index++) {
            output.a(31, x.get(index));
        }
    }

    // Serialized size, cached in c once computed.
    @Override
    public int d() {
        int size = c;
        // A value of -1 in c marks the size as not yet computed.
        if (size != -1) return size;

        size = 0;
        // Must mirror the writer's conditions field for field, or the cached size disagrees with
        // the bytes written.
        if (g != 0) {
            size += CodedOutputStream.e(3, g);
        }
        if (!h.isEmpty()) {
            size += CodedOutputStream.b(4, h);
        }
        if (!i.isEmpty()) {
            size += CodedOutputStream.b(5, i);
        }
        if (!l.isEmpty()) {
            size += CodedOutputStream.b(6, l);
        }
        if (!m.isEmpty()) {
            size += CodedOutputStream.b(7, m);
        }
        if (!j.isEmpty()) {
            size += CodedOutputStream.b(8, j);
        }
        if (!k.isEmpty()) {
            size += CodedOutputStream.b(9, k);
        }
        if (!n.isEmpty()) {
            size += CodedOutputStream.b(10, n);
        }
        if (!o.isEmpty()) {
            size += CodedOutputStream.b(11, o);
        }
        if (!p.isEmpty()) {
            size += CodedOutputStream.b(12, p);
        }
        if (!q.isEmpty()) {
            size += CodedOutputStream.b(13, q);
        }
        if (!r.isEmpty()) {
            size += CodedOutputStream.b(14, r);
        }
        if (!s.isEmpty()) {
            size += CodedOutputStream.b(15, s);
        }
        if (!t.isEmpty()) {
            size += CodedOutputStream.b(16, t);
        }
        if (!u.isEmpty()) {
            size += CodedOutputStream.b(17, u);
        }
        if (!v.isEmpty()) {
            size += CodedOutputStream.b(26, v);
        }
        if (!w.isEmpty()) {
            size += CodedOutputStream.b(27, w);
        }
        {
            // Field 31's tag is 31 << 3 | 2 = 250, which is above 127, so it takes two varint
            // bytes. String sizes are summed first without their tags.
            int dataSize = 0;
            for (int index = 0; index < x.size(); index++) {
                dataSize += CodedOutputStream.b(x.get(index));
            }
            size += dataSize;
            // Each element of field 31 carries a two-byte tag.
            size += 2 * x.size();
        }
        c = size;
        return size;
    }

    public static final class zza extends
            GeneratedMessageLite.Builder<zzb, zza> implements zzc {
        private zza() {
            super(zzb.d);
        }

        /**
         * Setter names do not follow field numbers: a(int) sets g (3), a sets h (4), b sets i (5),
         * c sets j (8), d sets k (9), e sets l (6), f sets q (13) and g sets u (17). The other
         * fields have no setter.
         */
        public zza a(int value) {
            c();
            ((zzb) a).g = value;
            return this;
        }

        public zza a(String value) {
            c();
            // A null value is refused with NullPointerException before the field is touched, so
            // the builder never leaves a string field null.
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) a).h = value;
            return this;
        }

        public zza b(String value) {
            c();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) a).i = value;
            return this;
        }

        public zza c(String value) {
            c();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) a).j = value;
            return this;
        }

        public zza d(String value) {
            c();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) a).k = value;
            return this;
        }

        public zza e(String value) {
            c();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) a).l = value;
            return this;
        }

        public zza f(String value) {
            c();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) a).q = value;
            return this;
        }

        public zza g(String value) {
            c();
            if (value == null) {
                throw new NullPointerException();
            }
            ((zzb) a).u = value;
            return this;
        }
    }

    @Override
    protected final Object a(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new zzb();
            }
            case IS_INITIALIZED: {
                return d;
            }
            case MAKE_IMMUTABLE: {
                x.b();
                return null;
            }
            case NEW_BUILDER: {
                return new zza();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                zzb other = (zzb) arg1;
                // Each field is passed along with whether it is non-default on both sides, and
                // zero or empty counts as unset.
                g = visitor.a(g != 0, g,
                        other.g != 0, other.g);
                h = visitor.a(
                        !h.isEmpty(), h,
                        !other.h.isEmpty(), other.h);
                i = visitor.a(
                        !i.isEmpty(), i,
                        !other.i.isEmpty(), other.i);
                j = visitor.a(
                        !j.isEmpty(), j,
                        !other.j.isEmpty(), other.j);
                k = visitor.a(
                        !k.isEmpty(), k,
                        !other.k.isEmpty(), other.k);
                l = visitor.a(
                        !l.isEmpty(), l,
                        !other.l.isEmpty(), other.l);
                m = visitor.a(
                        !m.isEmpty(), m,
                        !other.m.isEmpty(), other.m);
                n = visitor.a(
                        !n.isEmpty(), n,
                        !other.n.isEmpty(), other.n);
                o = visitor.a(
                        !o.isEmpty(), o,
                        !other.o.isEmpty(), other.o);
                p = visitor.a(
                        !p.isEmpty(), p,
                        !other.p.isEmpty(), other.p);
                q = visitor.a(
                        !q.isEmpty(), q,
                        !other.q.isEmpty(), other.q);
                r = visitor.a(
                        !r.isEmpty(), r,
                        !other.r.isEmpty(), other.r);
                s = visitor.a(
                        !s.isEmpty(), s,
                        !other.s.isEmpty(), other.s);
                t = visitor.a(
                        !t.isEmpty(), t,
                        !other.t.isEmpty(), other.t);
                u = visitor.a(
                        !u.isEmpty(), u,
                        !other.u.isEmpty(), other.u);
                v = visitor.a(
                        !v.isEmpty(), v,
                        !other.v.isEmpty(), other.v);
                w = visitor.a(
                        !w.isEmpty(), w,
                        !other.w.isEmpty(), other.w);
                // The repeated field x goes through the two-argument list form instead of the
                // set/unset form.
                x = visitor.a(
                        x, other.x);
                // The flag bits in f are combined only when merging.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.a) {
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
                        int tag = input.a();
                        switch (tag) {
                            // Tag 0 marks the end of input.
                            case 0:
                                done = true;
                                break;
                            // 24 = 3 << 3 | 0, the varint field g.
                            case 24: {
                                g = input.g();
                                break;
                            }
                            // 34 = 4 << 3 | 2. Each later string tag is 8 higher per field number,
                            // up to 138 for field 17. A repeated singular field keeps the last
                            // value read.
                            case 34: {
                                h = input.l();
                                break;
                            }
                            case 42: {
                                i = input.l();
                                break;
                            }
                            // Tags 50 and 58 (fields 6 and 7) fill l and m, and tags 66 and 74
                            // (fields 8 and 9) fill j and k, which matches the writer.
                            case 50: {
                                l = input.l();
                                break;
                            }
                            case 58: {
                                m = input.l();
                                break;
                            }
                            case 66: {
                                j = input.l();
                                break;
                            }
                            case 74: {
                                k = input.l();
                                break;
                            }
                            case 82: {
                                n = input.l();
                                break;
                            }
                            case 90: {
                                o = input.l();
                                break;
                            }
                            case 98: {
                                p = input.l();
                                break;
                            }
                            case 106: {
                                q = input.l();
                                break;
                            }
                            case 114: {
                                r = input.l();
                                break;
                            }
                            case 122: {
                                s = input.l();
                                break;
                            }
                            case 130: {
                                t = input.l();
                                break;
                            }
                            case 138: {
                                u = input.l();
                                break;
                            }
                            // 210 and 218 are fields 26 and 27, and each needs two varint bytes
                            // for its tag.
                            case 210: {
                                v = input.l();
                                break;
                            }
                            case 218: {
                                w = input.l();
                                break;
                            }
                            case 250: {
                                // Each occurrence of tag 250 appends one element instead of
                                // overwriting.
                                String value = input.l();
                                // When x.a() is false, the list is first replaced by
                                // GeneratedMessageLite.a(x) before the add.
                                if (!x.a()) {
                                    x = GeneratedMessageLite.a(x);
                                }
                                x.add(value);
                                break;
                            }
                            default: {
                                // Unrecognized tags go to input.b, and a false result stops
                                // parsing.
                                if (!input.b(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.a(this));
                    } catch (IOException e) {
                        // IOExceptions are rewrapped as InvalidProtocolBufferException, so callers
                        // always find that type as the cause.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).a(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE: {
                break;
            }
            case GET_PARSER: {
                // Synchronized so that only one parser instance is created.
                if (zzb.e == null) {
                    // The inner null check and the volatile field e are what make the unlocked
                    // outer check valid.
                    synchronized (zzb.class) {
                        if (zzb.e == null) {
                            zzb.e = new DefaultInstanceBasedParser<>(d);
                        }
                    }
                }
                return zzb.e;
            }
            default:
                throw new UnsupportedOperationException();
        }
        // Reached by MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE, which both return the default
        // instance d rather than this.
        return d;
    }
}
