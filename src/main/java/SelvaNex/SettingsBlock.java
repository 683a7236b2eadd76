package SelvaNex;

public class SettingsBlock extends SpongeDigest
{
  /**
   * outputBits and rateBytes are set first because init() runs after them.
   */
  public SettingsBlock()
  {
    outputBits = 224;
    rateBytes = 144;

    try {
      init();
    } catch (Exception e) { }

  }

  @Override
  public Object clone() throws CloneNotSupportedException {

    // A new instance takes the copied running state, so the clone goes on from the same point.
    SettingsBlock sb = new SettingsBlock();
    copyStateTo(sb);
    return (sb);

  }
}
