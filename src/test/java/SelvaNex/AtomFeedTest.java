package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class AtomFeedTest {

  private static Document parse(ByteArrayOutputStream out) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
  }

  @Test
  void writesItemsAsAtomFeed() throws Exception {
    EventSession session = new EventSession();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    session.outputStream = out;
    session.getEventData().setValue("rss:title", "My feed");
    session.getEventData().setValue("_opname", "listItems");
    session.context.operations.put("listItems", new Operation("listItems"));

    AtomFeedWriter w = new AtomFeedWriter();
    w.init(session);
    EventData first = new EventData();
    first.setValue("name", "bob & co");
    first.setValue("amz:id", "1");
    w.writeEntry(session, first);
    EventData second = new EventData();
    second.setValue("name", "ann");
    second.setValue("ext:size", "2");
    w.writeEntry(session, second);
    w.close(session);

    String xml = out.toString("UTF-8");
    assertTrue(xml.startsWith("<?xml"));
    assertTrue(xml.endsWith("</feed>\n"));
    Document doc = parse(out);
    assertEquals("http://www.w3.org/2005/Atom", doc.getDocumentElement().getNamespaceURI());
    assertEquals("My feed", doc.getElementsByTagName("title").item(0).getTextContent());
    assertEquals("listItems", doc.getElementsByTagName("rsb:operation").item(0).getAttributes().getNamedItem("name").getNodeValue());
    assertEquals(2, doc.getElementsByTagName("entry").getLength());
    assertEquals("bob & co", doc.getElementsByTagName("x:name").item(0).getTextContent());
    assertEquals("2", doc.getElementsByTagName("ext:size").item(0).getTextContent());
  }

  @Test
  void writesErrorIntoFeed() throws Exception {
    EventSession session = new EventSession();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    AtomFeedWriter w = new AtomFeedWriter();
    w.output = out;
    w.init(session);
    w.writeError(session, new ProcessingException("rsb:fail", "no <table>"));
    w.close(session);

    Document doc = parse(out);
    assertEquals("rsb:fail", doc.getElementsByTagName("rsb:ecode").item(0).getTextContent());
    assertEquals("no <table>", doc.getElementsByTagName("rsb:emessage").item(0).getTextContent());
    assertTrue(doc.getElementsByTagName("title").item(0).getTextContent().contains("no <table>"));
  }

  @Test
  void itemAdapterExposesRecordValues() throws Exception {
    DefaultItem item = new DefaultItem();
    ItemAdapter a = new ItemAdapter(item);
    a.setAttribute("color", "red");
    a.setValue("size", "L");
    assertEquals("red", item.getValue("color"));
    assertEquals("red", a.getAttributeAt("color", true, 1));
    assertEquals(1, a.getAttributeCount("size", true));
    assertEquals(1, a.listAttributes("c*", false).size());

    a.removeAttribute("color");
    assertNull(item.getValue("color"));
    assertEquals(0, a.getValues("color", false).size());

    assertThrows(ProcessingException.class, () -> a.getAttributeAt("size", true, 2));
    assertThrows(ProcessingException.class, () -> a.appendAttribute("size", "XL"));
  }
}
