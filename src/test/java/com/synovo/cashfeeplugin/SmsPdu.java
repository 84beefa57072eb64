package com.synovo.cashfeeplugin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Builds the PDU of a received GSM SMS (SMS-DELIVER) whose text is UCS-2, as the radio hands it on. */
final class SmsPdu {

    static byte[] deliver(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC; SMS-DELIVER; sender "1234"; protocol 0; UCS-2; time stamp; body length
        pdu.writeBytes(new byte[] {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08,
                0x62, 0x21, (byte) 0x81, 0x00, 0x00, 0x00, 0x00, (byte) body.length});
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
