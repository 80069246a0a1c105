/*
 * Checks two generated message classes against their wire bytes. One is built through its builder,
 * serialised, parsed back and compared both as an object and byte for byte. The other is parsed
 * from fields written by hand with CodedOutputStream and then serialised again to the same bytes.
 */
package com.appodeal.ads.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.appodeal.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** J20: the protobuf-lite messages i (built, written, parsed back) and m (parsed from bytes). */
public class ProtoMessagesTest {

    @Test
    public void iRoundTripsThroughItsBytes() throws Exception {
        i built = i.d().a(2.5f).a("banner").b("x").b("y").build();
        byte[] bytes = built.toByteArray();
        i parsed = i.f().parseFrom(bytes);

        assertEquals(built, parsed);
        assertEquals("banner", parsed.a());
        assertEquals(Arrays.asList("x", "y"), parsed.c());
        // Comparing the re-serialised bytes as well as the objects catches a value that parses
        // into the object but is dropped when it is written.
        assertArrayEquals(bytes, parsed.toByteArray());
    }

    @Test
    public void mIsReadFromHandWrittenFields() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // Fields go out in ascending number order (1, 2, 4, 5, 5, 6), and field 5 twice in the
        // order p then q. Written back in field order, the parsed message can then reproduce these
        // exact bytes.
        out.writeString(1, "net");
        out.writeBool(2, true);
        out.writeBool(4, true);
        out.writeString(5, "p");
        out.writeString(5, "q");
        out.writeBool(6, true);
        // CodedOutputStream buffers its writes, so without the flush the byte array could still be
        // empty or short.
        out.flush();

        m parsed = m.d().parseFrom(bytes.toByteArray());
        assertEquals("net", parsed.a());
        assertEquals(Arrays.asList("p", "q"), parsed.b());
        // written back field for field: the booleans were read too
        assertArrayEquals(bytes.toByteArray(), parsed.toByteArray());
    }
}
