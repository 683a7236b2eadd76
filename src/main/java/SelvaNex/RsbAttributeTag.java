/*
 * Builds the rsb:null template tag from the parser's attributes: attr and item become expressions,
 * action is kept as text, and construction fails on any other attribute name or when neither attr
 * nor item is present.
 */
package SelvaNex;

import java.util.Enumeration;

class RsbAttributeTag
	extends RsbTag
{

	/**
	 * Creates the rsb:null tag from the attributes read by the parser.
	 */
	public RsbAttributeTag(TemplateParser parser)
		throws TemplateException
	{
		super();

		// Save the parser
		this.parser = parser;

		// Scan our attributes
		content = null;

		int cnt = 0;
		TagAttribute attribute;

		for (Enumeration e = this.parser.attributes.elements(); e.hasMoreElements(); )
		{
			attribute = (TagAttribute)e.nextElement();

			String n = attribute.getName(), v = attribute.getValue();

			// Names are matched without regard to case, so ATTR and attr are the same attribute.
			if (n.equalsIgnoreCase("attr"))
				attr = new AttributeExpression(v, this.parser);
			else if (n.equalsIgnoreCase("action"))
				action = v;
			else if (n.equalsIgnoreCase("item"))
				item = new AttributeExpression(v, this.parser);
			else
				throw new TemplateException("rsb:notexist", "Unknown attribute " + n + ".", this.parser);

			cnt++;
		}

		tagName = "null";

		// Either attr or item passes this check.
		if (attr == null && item == null)
			throw new TemplateException("rsb:null", "Attribute 'attr' must be specified for rsb:null.", this.parser);
	}

}
