package SelvaNex;

/**
 * Stand-in for the maker's licence verification, which cannot be had. It always refuses:
 * checkRuntimeKey throws whatever key it is given, and checkMachineKey finds no key. No key,
 * setting, date or class passes it.
 */
public class KeyChecker {

  /**
   * Returns the machine's runtime key for the product, or null when there is none. There is
   * never one.
   */
  public static String checkMachineKey(int productId, Class<?> cls, int[] daysRemaining) {
    // This always returns null, so callers find no machine key and daysRemaining is never written.
    return null;
  }

  /**
   * Throws a DriverException when no valid licence is found, which is always.
   */
  public static void checkRuntimeKey(int productId, Class<?> cls, String rtk, int[] trialWarn) throws DriverException {
    // This throws for every input, including a null key, so no code after a call to it runs.
    throw new DriverException(ErrorFactory.localize("No valid licence was found."));
  }
}
