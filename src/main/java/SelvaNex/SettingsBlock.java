package SelvaNex;

public class SettingsBlock extends KeccakDigest
{
  /**
   * hashSize and rateInBytes are set first because initialize() runs after them.
   */
  public SettingsBlock()
  {
    hashSize = 224;
    rateInBytes = 144;

    try {
      initialize();
    } catch (Exception e) { }

  }

  @Override
  public Object clone() throws CloneNotSupportedException {

    // A new instance takes the copied running state, so the clone goes on from the same point.
    SettingsBlock sb = new SettingsBlock();
    copyTo(sb);
    return (sb);

  }
}
