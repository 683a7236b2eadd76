package SelvaNex;

import java.security.SecureRandom;

/** Random bytes from a shared SecureRandom. */
public class RandomBytes {
  private static final SecureRandom random = new SecureRandom();

  public static byte[] randomBytes(int length) {
    byte[] result = new byte[length];
    random.nextBytes(result);
    return result;
  }
}
