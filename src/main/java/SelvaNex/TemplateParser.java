package SelvaNex;

import java.util.Vector;

/**
 * Stand-in for the template parser, which is not rebuilt: the smallest that lets RsbAttributeTag
 * run, holding the attributes of the tag being read.
 */
class TemplateParser
{
  /** The TagAttribute of each attribute, in the order they are written. */
  public Vector attributes = new Vector();
}
