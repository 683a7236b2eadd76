package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptEventTest {

  @TempDir
  Path root;

  private EventManager manager(String name, String script) throws Exception {
    File events = root.resolve("events").toFile();
    events.mkdirs();
    Files.write(new File(events, name + ".rsb").toPath(), script.getBytes("UTF-8"));
    return new EventManager(new ServerContext(root.toString()));
  }

  private static EventData data(String name, String value) {
    EventData d = new EventData();
    d.setValue(name, value);
    return d;
  }

  @Test
  void runsEventScriptWithItsData() throws Exception {
    EventManager m = manager("hello", "<rsb:set attr=\"greeting\" value=\"Hello [name]\"/><rsb:push/>");
    assertTrue(m.eventExists("hello"));
    assertFalse(m.eventExists("missing"));

    Vector results = m.runEvent("hello", data("name", "Bob"));
    assertEquals(1, results.size());
    assertEquals("Hello Bob", ((EventData)results.elementAt(0)).getRawValue("greeting", false));

    assertNull(m.runEvent("missing", data("name", "Bob")));
    assertNull(m.runEvent("", data("name", "Bob")));
  }

  @Test
  void queuedEventRunsOnTheDispatcher() throws Exception {
    EventManager m = manager("hello", "<rsb:set attr=\"greeting\" value=\"Hi [name]\"/><rsb:push/>");
    CountDownLatch done = new CountDownLatch(1);
    List<Vector> got = new ArrayList<>();
    m.queueEvent("hello", data("name", "Ann"), results -> { got.add(results); done.countDown(); });
    try {
      assertTrue(done.await(10, TimeUnit.SECONDS));
      assertEquals("Hi Ann", ((EventData)got.get(0).elementAt(0)).getRawValue("greeting", false));

      // a missing script is answered at once, with no results
      CountDownLatch missing = new CountDownLatch(1);
      m.queueEvent("missing", data("name", "Ann"), results -> { got.add(results); missing.countDown(); });
      assertTrue(missing.await(10, TimeUnit.SECONDS));
      assertNull(got.get(1));
    } finally {
      m.stopDispatcher();
    }
  }

  private static ScriptElement element(String tag, Object handler) {
    ScriptElement e = new ScriptElement(tag, "test: " + tag);
    e.handler = handler;
    return e;
  }

  /** A try block whose body throws code, with a catch for catchCode and a finally; steps are logged. */
  private static TryBlock tryBlock(List<String> log, Exception thrown, String catchCode) throws Exception {
    ScriptElement t = new ScriptElement("rsb:try", "test");
    TryBlock block = new TryBlock(t);
    t.handler = block;
    ScriptElement body = element("step", (Executable)s -> {
      log.add("body");
      if (thrown instanceof ProcessingException) throw (ProcessingException)thrown;
      throw (RuntimeException)thrown;
    });
    ScriptElement c = new ScriptElement("rsb:catch", "test");
    c.attributes.put("code", catchCode);
    c.handler = new CatchBlock(c);
    c.getChildren().add(element("step", (Executable)s -> log.add("catch")));
    ScriptElement f = new ScriptElement("rsb:finally", "test");
    f.handler = new FinallyBlock(f);
    f.getChildren().add(element("step", (Executable)s -> log.add("finally")));
    for (ScriptElement child : new ScriptElement[] { body, c, f }) {
      t.getChildren().add(child);
      block.addChild(child);
    }
    return block;
  }

  @Test
  void tryBlockRunsCatchAndFinally() throws Exception {
    List<String> log = new ArrayList<>();
    tryBlock(log, new ProcessingException("boom", "failed"), "boom").execute(new EventSession());
    assertEquals(List.of("body", "catch", "finally"), log);

    // other exceptions reach the catch blocks as code "system"
    log.clear();
    tryBlock(log, new IllegalStateException("bad"), "system").execute(new EventSession());
    assertEquals(List.of("body", "catch", "finally"), log);
  }

  @Test
  void tryBlockErrors() throws Exception {
    List<String> log = new ArrayList<>();
    ProcessingException e = assertThrows(ProcessingException.class,
        () -> tryBlock(log, new ProcessingException("boom", "failed"), "other").execute(new EventSession()));
    assertEquals("boom", e.getCode());
    assertEquals(List.of("body", "finally"), log);

    ScriptElement withAttr = new ScriptElement("rsb:try", "test");
    withAttr.attributes.put("x", "1");
    assertThrows(ScriptSyntaxException.class, () -> new TryBlock(withAttr));

    ScriptElement t = new ScriptElement("rsb:try", "test");
    TryBlock block = new TryBlock(t);
    ScriptElement f1 = new ScriptElement("rsb:finally", "test");
    f1.handler = new FinallyBlock(f1);
    ScriptElement f2 = new ScriptElement("rsb:finally", "test");
    f2.handler = new FinallyBlock(f2);
    block.addChild(f1);
    assertThrows(ScriptSyntaxException.class, () -> block.addChild(f2));
  }

  private static TemplateParser tag(String... nameValues) {
    TemplateParser p = new TemplateParser();
    for (int i = 0; i < nameValues.length; i += 2) p.attributes.add(new TagAttribute(nameValues[i], nameValues[i + 1]));
    return p;
  }

  @Test
  void attributeTagReadsItsAttributes() throws Exception {
    RsbAttributeTag tag = new RsbAttributeTag(tag("attr", "rss:title", "action", "check"));
    assertNotNull(tag.attr);
    assertNull(tag.item);
    assertEquals("check", tag.action);

    assertThrows(TemplateException.class, () -> new RsbAttributeTag(tag("attr", "x", "color", "red")));
    assertThrows(TemplateException.class, () -> new RsbAttributeTag(tag("action", "check")));
  }
}
