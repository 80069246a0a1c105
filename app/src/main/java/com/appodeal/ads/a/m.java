/*
 * Holds a protocol buffer lite message with a string in field 1, booleans in fields 2, 3, 4 and 6
 * and a repeated string list in field 5. An empty string, a false boolean or an empty list is not
 * written. The immutable default instance h is made in the static block, and parsing fills a fresh
 * instance through dynamicMethod. getSerializedSize and writeTo must skip the same values, or the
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

public final class m extends GeneratedMessageLite<m, m.a_2>
        implements n {
    /**
     * Shared default instance, frozen in the static block; c() returns it and builders start from
     * it.
     */
    private static final m h = new m();
    /**
     * Lazily created parser, built once under the class lock in GET_PARSER; volatile so the
     * double-checked null test sees it fully built.
     */
    private static volatile Parser<m> i = null;
    private int a;
    // field 5
    private Internal.ProtobufList<String> f = emptyProtobufList();
    // field 1
    private String b = "";
    // fields 2, 3, 4 and 6
    private boolean c;
    private boolean d;
    private boolean e;
    private boolean g;

    static {
        h.makeImmutable();
    }

    private m() {
    }

    public String a() {
        return this.b;
    }

    public List<String> b() {
        return this.f;
    }

    public static m c() {
        return h;
    }

    public static Parser<m> d() {
        return h.getParserForType();
    }

    @Override // com.appodeal.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new m();
            case IS_INITIALIZED:
                return h;
            case MAKE_IMMUTABLE:
                this.f.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                m other = (m) arg1;
                // For merging, a string counts as present when it is non-empty and a boolean when
                // it is true.
                this.b = visitor.visitString(!this.b.isEmpty(), this.b, true ^ other.b.isEmpty(), other.b);
                this.c = visitor.visitBoolean(this.c, this.c, other.c, other.c);
                this.d = visitor.visitBoolean(this.d, this.d, other.d, other.d);
                this.e = visitor.visitBoolean(this.e, this.e, other.e, other.e);
                this.f = visitor.visitList(this.f, other.f);
                this.g = visitor.visitBoolean(this.g, this.g, other.g, other.g);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.a |= other.a;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until 0 or an end-group tag, skipping unknown fields. With tag =
                // (field << 3) | wire type, 10 is field 1 as a string, 16, 24 and 32 are fields 2,
                // 3 and 4 as varints, 42 is field 5 as a string and 48 is field 6 as a varint.
                // Later values overwrite earlier ones, except the list, which appends.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.b = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.c = input.readBool();
                        } else if (tag == 24) {
                            this.d = input.readBool();
                        } else if (tag == 32) {
                            this.e = input.readBool();
                        } else if (tag == 42) {
                            String s = input.readStringRequireUtf8();
                            // The list starts as the shared immutable empty list, so it is copied
                            // to a mutable one before the first add.
                            if (!this.f.isModifiable()) {
                                this.f = GeneratedMessageLite.mutableCopy(this.f);
                            }
                            this.f.add(s);
                        } else if (tag == 48) {
                            this.g = input.readBool();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures are rethrown as RuntimeException carrying the partly
                        // filled message.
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
                if (i == null) {
                    synchronized (m.class) {
                        if (i == null) {
                            i = new GeneratedMessageLite.DefaultInstanceBasedParser<>(h);
                        }
                    }
                }
                return i;
            default:
                throw new UnsupportedOperationException();
        }
        return h;
    }

    @Override // com.appodeal.protobuf.GeneratedMessageLite, com.appodeal.protobuf.MessageLite
    public int getSerializedSize() {
        // -1 means the size has not been computed yet; any other value is returned without reading
        // the fields again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // Example: b = "hi", c = true, f = ["x"] gives 1 + 1 + 2 = 4 for the string, 2 for the
        // boolean, and 2 from the list loop plus 1 tag byte, 9 in all.
        if (!this.b.isEmpty()) {
            size2 = 0 + CodedOutputStream.computeStringSize(1, a());
        }
        // Each true boolean adds 2 bytes: one tag byte and a one-byte varint.
        if (this.c) {
            size2 += CodedOutputStream.computeBoolSize(2, this.c);
        }
        if (this.d) {
            size2 += CodedOutputStream.computeBoolSize(3, this.d);
        }
        if (this.e) {
            size2 += CodedOutputStream.computeBoolSize(4, this.e);
        }
        int dataSize = 0;
        for (int i = 0; i < this.f.size(); i++) {
            dataSize += CodedOutputStream.computeStringSizeNoTag(this.f.get(i));
        }
        // One tag byte per list entry, since field 5 fits a one-byte tag.
        int size3 = size2 + dataSize + (b().size() * 1);
        if (this.g) {
            size3 += CodedOutputStream.computeBoolSize(6, this.g);
        }
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override // com.appodeal.protobuf.MessageLite
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes in field-number order and skips the same default values that getSerializedSize
        // leaves out.
        if (!this.b.isEmpty()) {
            output.writeString(1, a());
        }
        if (this.c) {
            output.writeBool(2, this.c);
        }
        if (this.d) {
            output.writeBool(3, this.d);
        }
        if (this.e) {
            output.writeBool(4, this.e);
        }
        for (int i = 0; i < this.f.size(); i++) {
            output.writeString(5, this.f.get(i));
        }
        if (this.g) {
            output.writeBool(6, this.g);
        }
    }

    /**
     * Builder starting from the default instance h; it adds no setters of its own.
     */
    public static final class a_2 extends GeneratedMessageLite.Builder<m, a_2>
            implements n {
        private a_2() {
            super(m.h);
        }
    }
}
