/*
 * Checks Base64Encoder.encode against the JDK's MIME decoder: the bytes must round-trip, the
 * padding must fit the leftover bytes, every full line must be 60 characters and the unbroken
 * length must be right.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;
import java.util.Random;

import org.junit.Test;

public class Base64EncoderTest {
  @Test
  public void padsLeftoverBytesAndBreaksLinesEverySixtyCharacters() {
    for (int length : new int[] {1, 2, 3, 45, 46, 47, 200}) {
      byte[] data = new byte[length];
      new Random(length).nextBytes(data);
      String encoded = Base64Encoder.encode(data);
      assertArrayEquals(data, Base64.getMimeDecoder().decode(encoded));
      assertTrue(encoded, encoded.endsWith(length % 3 == 1 ? "==" : length % 3 == 2 ? "=" : ""));
      String[] lines = encoded.split("\r\n");
      for (int i = 0; i < lines.length - 1; i++) assertEquals(60, lines[i].length());
      // Whole 4-character groups are rounded up, so 46 bytes give (46 + 2) / 3 * 4 = 64
      // characters.
      assertEquals((length + 2) / 3 * 4, encoded.replace("\r\n", "").length());
    }
  }
}
