/*
 * Checks that this package's protobuf message classes write and read the same bytes. A fully set
 * message parses back equal, default messages write nothing, and a message with two entries under
 * one field plus a 64-bit field re-encodes byte for byte. The last test builds its input with
 * CodedOutputStream, so the expected encoding comes from the protobuf library and not from the
 * classes under test.
 */
package com.google.android.datatransport.cct.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageRoundTripTest {

    @Test
    public void messageWithFieldsSetSurvivesItsBytes() throws Exception {
        zzb message = zzb.a().a(29).a("model").b("hardware").c("device").d("product")
                .e("os build").f("manufacturer").g("fingerprint").build();

        byte[] bytes = message.toByteArray();
        zzb parsed = zzb.c().parseFrom(bytes);

        assertEquals(message, parsed);
        // The reported size has to match the real byte count, or anything writing this message
        // with a length prefix would frame it wrongly.
        assertEquals(bytes.length, parsed.getSerializedSize());
        assertArrayEquals(bytes, parsed.toByteArray());
    }

    @Test
    public void emptyFieldsStayOffTheWire() throws Exception {
        // No field is set, so nothing is written and the encoding is zero bytes long.
        assertEquals(0, zzb.b().toByteArray().length);
        // Only field 4 (tag 34) is set: tag, length, one byte.
        assertArrayEquals(new byte[] {34, 1, 'x'}, zzb.a().a("x").build().toByteArray());
        assertEquals(0, zzad.a().toByteArray().length);
    }

    @Test
    public void repeatedMessagesAndLongSurviveTheirBytes() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(buffer);
        // Each empty submessage under field 1 is written as just a tag and a zero length.
        output.writeMessage(1, zzz.a().parseFrom(new byte[0]));
        output.writeMessage(1, zzz.a().parseFrom(new byte[0]));
        output.writeInt64(2, 1234567890123L);
        output.flush();
        byte[] bytes = buffer.toByteArray();

        zzad parsed = zzad.b().parseFrom(bytes);

        // Re-encoding reproduces the input exactly, so both entries and the 64-bit value survive
        // in their original order.
        assertArrayEquals(bytes, parsed.toByteArray());
    }
}
