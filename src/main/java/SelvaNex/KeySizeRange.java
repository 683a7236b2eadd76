package SelvaNex;

/**
 * A range of legal sizes in bits: from minimum to maximum in steps of step. A step of 0 means the
 * single size minimum (== maximum).
 */
public class KeySizeRange {
  private final int minimum;
  private final int maximum;
  private final int step;

  /**
   * For example, (512, 4096, 64) allows 512, 576, …, 4096, while (2048, 2048, 0) allows only 2048.
   */
  public KeySizeRange(int minimum, int maximum, int step) {
    this.minimum = minimum;
    this.maximum = maximum;
    this.step = step;
  }

  public int minimum() {
    return minimum;
  }

  public int maximum() {
    return maximum;
  }

  public int step() {
    return step;
  }
}
