/**
 * Encodes a byte array as a Base64 string with the standard alphabet, padding with "=" and adding
 * a CRLF after every 60 output characters. encode passes the whole array to encodeBytes, which
 * packs each 3 input bytes into a 24-bit value and emits its four 6-bit groups as alphabet
 * characters, then encodes a 1- or 2-byte tail.
 */
public final class Base64Encoder {

  public static final char[] ALPHABET={'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
                                       'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
                                       'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
                                       'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
                                       'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/',
  };

  public static String encode(byte[] data) {
    return encodeBytes(data, 0, data.length, null).toString();
  }

  private static StringBuffer encodeBytes(byte[] b, int offset, int len, StringBuffer buf) {
    if (buf == null) buf = new StringBuffer(b.length * 3 / 2);

    int end = len - 3;
    int i = offset;
    int o = 0;

    while (i <= end) {
      int d = ((b[i] & 0xFF) << 16) | ((b[i + 1] & 0xFF) << 8) | (b[i + 2] & 0xFF);

      buf.append(ALPHABET[(d >> 18) & 63]);
      buf.append(ALPHABET[(d >> 12) & 63]);
      buf.append(ALPHABET[(d >> 6) & 63]);
      buf.append(ALPHABET[d & 63]);

      i += 3;

      // o counts emitted groups and the test is first true on the 15th, so each line holds 60
      // characters; an input whose length is a multiple of 45 therefore ends with a CRLF.
      if (o++ >= 14) {
        o = 0;
        buf.append("\r\n");
      }
    }
    // Two leftover bytes give three characters plus one "=": for 0x4D 0x61, d = 0x4D6100, whose
    // indices 19, 22 and 4 give "TWE=".
    if (i == ((offset + len) - 2)) {
      int d = ((b[i] & 0xFF) << 16) | ((b[i + 1] & 0xFF) << 8);

      buf.append(ALPHABET[(d >> 18) & 63]);
      buf.append(ALPHABET[(d >> 12) & 63]);
      buf.append(ALPHABET[(d >> 6) & 63]);
      buf.append("=");
    }
    else if (i == ((offset + len) - 1)) {
      int d = (b[i] & 0xFF) << 16;

      buf.append(ALPHABET[(d >> 18) & 63]);
      buf.append(ALPHABET[(d >> 12) & 63]);
      buf.append("==");
    }
    return buf;
  }

}
