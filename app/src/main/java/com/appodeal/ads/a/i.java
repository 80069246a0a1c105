/*
 * Holds a protocol buffer lite message with a float in field 1, a string in field 2 and two
 * repeated string lists in fields 3 and 4. A zero float, an empty string or an empty list is never
 * written. One immutable default instance f is built in the static block. Builders start from it
 * and copy it before each change, and parsing fills a new mutable instance through dynamicMethod.
 * getSerializedSize and writeTo must skip the same values and use the same field numbers, or the
 * computed size will not match the bytes written.
 */
package com.appodeal.ads.a;

import com.appodeal.protobuf.CodedInputStream;
import com.appodeal.protobuf.CodedOutputStream;
import com.appodeal.protobuf.ExtensionRegistryLite;
import com.appodeal.protobuf.GeneratedMessageLite;
import com.appodeal.protobuf.Internal;
import com.appodeal.protobuf.InvalidProtocolBufferException;
import com.appodeal.protobuf.Parser;

import java.io.IOException;
import java.util.List;

public final class i extends GeneratedMessageLite<i, i.a_2>
        implements j {
    /**
     * Shared default instance, frozen by makeImmutable in the static block, so its lists can't be
     * added to and changes go through copies made by the builder.
     */
    private static final i f = new i();
    /**
     * Parser created lazily under the class lock in GET_PARSER; it is volatile so the
     * double-checked null test sees a fully built parser.
     */
    private static volatile Parser<i> g = null;
    private int a;
    // field 1
    private float b;
    // field 4
    private Internal.ProtobufList<String> e = emptyProtobufList();
    // field 3
    private Internal.ProtobufList<String> d = emptyProtobufList();
    // field 2
    private String c = "";

    static {
        f.makeImmutable();
    }

    private i() {
    }

    private void a(float value) {
        this.b = value;
    }

    private void a(String value) {
        if (value != null) {
            this.c = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Replaces the shared immutable empty list with a mutable copy before the first add; later
     * calls find it modifiable and keep it.
     */
    private void h() {
        if (!this.e.isModifiable()) {
            this.e = GeneratedMessageLite.mutableCopy(this.e);
        }
    }

    /**
     * Appends to the field 4 list; a null value throws NullPointerException before the list is
     * touched.
     */
    private void b(String value) {
        if (value != null) {
            h();
            this.e.add(value);
            return;
        }
        throw new NullPointerException();
    }

    public static a_2 d() {
        return f.toBuilder();
    }

    public String a() {
        return this.c;
    }

    public List<String> b() {
        return this.d;
    }

    public List<String> c() {
        return this.e;
    }

    public static i e() {
        return f;
    }

    public static Parser<i> f() {
        return f.getParserForType();
    }

    @Override // com.appodeal.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        boolean z = true;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new i();
            case IS_INITIALIZED:
                return f;
            case MAKE_IMMUTABLE:
                this.d.makeImmutable();
                this.e.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                i other = (i) arg1;
                // A float counts as present only when it is non-zero, the same test writeTo uses;
                // z holds that test for this instance.
                if (this.b == 0.0f) {
                    z = false;
                }
                this.b = visitor.visitFloat(z, this.b, other.b != 0.0f, other.b);
                this.c = visitor.visitString(!this.c.isEmpty(), this.c, !other.c.isEmpty(), other.c);
                this.d = visitor.visitList(this.d, other.d);
                this.e = visitor.visitList(this.e, other.e);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.a |= other.a;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until 0, the end of input, or until skipField reports an end-group
                // tag, and skips unknown fields. Each tag is (field << 3) | wire type, so 13 is
                // field 1 as a 4-byte float, and 18, 26 and 34 are fields 2, 3 and 4 as
                // length-delimited strings. Scalars overwrite earlier values; lists append.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 13) {
                            this.b = input.readFloat();
                        } else if (tag == 18) {
                            this.c = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            String s = input.readStringRequireUtf8();
                            if (!this.d.isModifiable()) {
                                this.d = GeneratedMessageLite.mutableCopy(this.d);
                            }
                            this.d.add(s);
                        } else if (tag == 34) {
                            String s2 = input.readStringRequireUtf8();
                            if (!this.e.isModifiable()) {
                                this.e = GeneratedMessageLite.mutableCopy(this.e);
                            }
                            this.e.add(s2);
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (g == null) {
                    synchronized (i.class) {
                        if (g == null) {
                            g = new GeneratedMessageLite.DefaultInstanceBasedParser<>(f);
                        }
                    }
                }
                return g;
            default:
                throw new UnsupportedOperationException();
        }
        return f;
    }

    @Override // com.appodeal.protobuf.GeneratedMessageLite, com.appodeal.protobuf.MessageLite
    public int getSerializedSize() {
        // -1 means the size has not been computed yet; any other value is returned as is, without
        // reading the fields again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // A present float adds 5 bytes: one tag byte and four data bytes.
        if (this.b != 0.0f) {
            size2 = 0 + CodedOutputStream.computeFloatSize(1, this.b);
        }
        if (!this.c.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(2, a());
        }
        int dataSize = 0;
        // Each repeated string costs its length prefix plus its bytes, plus one tag byte, because
        // field numbers below 16 fit a one-byte tag. Example: d = ["ab"] gives 1 + 2 = 3 from the
        // loop and 1 from the tag term, 4 in all.
        for (int i = 0; i < this.d.size(); i++) {
            dataSize += CodedOutputStream.computeStringSizeNoTag(this.d.get(i));
        }
        int size3 = size2 + dataSize + (b().size() * 1);
        int dataSize2 = 0;
        for (int i2 = 0; i2 < this.e.size(); i2++) {
            dataSize2 += CodedOutputStream.computeStringSizeNoTag(this.e.get(i2));
        }
        this.memoizedSerializedSize = size3 + dataSize2 + (c().size() * 1);
        return this.memoizedSerializedSize;
    }

    @Override // com.appodeal.protobuf.MessageLite
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.b != 0.0f) {
            output.writeFloat(1, this.b);
        }
        if (!this.c.isEmpty()) {
            output.writeString(2, a());
        }
        for (int i = 0; i < this.d.size(); i++) {
            output.writeString(3, this.d.get(i));
        }
        for (int i2 = 0; i2 < this.e.size(); i2++) {
            output.writeString(4, this.e.get(i2));
        }
    }

    public static final class a_2 extends GeneratedMessageLite.Builder<i, a_2>
            implements j {
        private a_2() {
            super(i.f);
        }

        /**
         * copyOnWrite gives this builder its own mutable message before the change, so the default
         * instance and messages built earlier stay as they were.
         */
        public a_2 a(float value) {
            copyOnWrite();
            ((i) instance).a(value);
            return this;
        }

        public a_2 a(String value) {
            copyOnWrite();
            ((i) instance).a(value);
            return this;
        }

        /**
         * Appends one string to the field 4 list; a null value throws NullPointerException.
         */
        public a_2 b(String value) {
            copyOnWrite();
            ((i) instance).b(value);
            return this;
        }
    }
}
