package SelvaNex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a JSON document as a tree of elements: the document is the element "json", an object
 * member is an element named after its key, an array item is an element with an empty name, and
 * a scalar keeps its raw token (quotes and escapes included). parse reports the tree to the
 * DataHandler, if one is set: pushPath and popPath around each element, onData for each scalar.
 * setXPath("/json", "/json/name", "/json/[n]" with n from 1) selects an element for getChildCount
 * and getText.
 */
public class ResponseHandler {

  /**
   * text is set only for scalars. Objects and arrays keep it null and hold children instead.
   */
  private static class Node {
    String name;
    String text;
    List<Node> children = new ArrayList<Node>();

    Node(String name) {
      this.name = name;
    }
  }

  private DataHandler handler;
  private Node root;
  private Node selected;
  private String json;
  private int pos;

  public ResponseHandler() {
  }

  /** @param owner the object the events are for */
  public ResponseHandler(Object owner) {
  }

  public void setHandler(DataHandler handler) {
    this.handler = handler;
  }

  /** Whether the document is checked against a schema; JSON has none, so there is nothing to check. */
  public void setValidate(boolean validate) {
  }

  public void parse(String text) throws ProcessingException {
    json = text;
    pos = 0;
    root = new Node("json");
    // A truncated document runs charAt past the end. That IndexOutOfBoundsException becomes the
    // same invalid-JSON error.
    try {
      value(root);
      skipSpace();
      // Anything but whitespace after the first value is rejected, as in "{} {}".
      if (pos < json.length()) throw error();
    } catch (IndexOutOfBoundsException e) {
      throw error();
    }
    // Each parse resets the selection to the root, so getText and getChildCount read the new
    // document until setXPath is called.
    selected = root;
    // Events go out only after the whole text has parsed, so the handler never sees part of an
    // invalid document.
    if (handler != null) report(root);
  }

  public void setXPath(String path) throws ProcessingException {
    // Starting at step 1 skips the empty step before the leading "/". Both "" and "/" leave no
    // steps and fail at the null check.
    String[] steps = path.split("/");
    Node node = null;
    for (int i = 1; i < steps.length; i++) {
      if (i == 1) {
        if (!steps[1].equals(root.name)) throw new ProcessingException("No element at " + path + ".");
        node = root;
      } else if (steps[i].startsWith("[") && steps[i].endsWith("]")) {
        // Indexes count from 1: "/json/[1]" is the first child, whatever its name.
        int n = Integer.parseInt(steps[i].substring(1, steps[i].length() - 1));
        if (n < 1 || n > node.children.size()) throw new ProcessingException("No element at " + path + ".");
        node = node.children.get(n - 1);
      } else {
        Node found = null;
        // The first child with the name wins, so with duplicate keys only the first is reachable
        // by name.
        for (Node c : node.children) {
          if (c.name.equals(steps[i])) {
            found = c;
            break;
          }
        }
        if (found == null) throw new ProcessingException("No element at " + path + ".");
        node = found;
      }
    }
    if (node == null) throw new ProcessingException("No element at " + path + ".");
    selected = node;
  }

  public int getChildCount() {
    return selected.children.size();
  }

  /** The raw token of the selected scalar; "" for an object or array. */
  public String getText() {
    return selected.text == null ? "" : selected.text;
  }

  private void report(Node node) {
    handler.pushPath(node.name);
    // onData gets the raw token as UTF-8, quotes and escapes included; "a" gives 3 bytes.
    if (node.text != null) handler.onData(node.text.getBytes(StandardCharsets.UTF_8));
    for (Node c : node.children) report(c);
    handler.popPath(node.name);
  }

  private ProcessingException error() {
    return new ProcessingException("Invalid JSON at position " + pos + ".");
  }

  private void skipSpace() {
    while (pos < json.length() && Character.isWhitespace(json.charAt(pos))) pos++;
  }

  private void value(Node node) throws ProcessingException {
    skipSpace();
    char c = json.charAt(pos);
    if (c == '{') {
      pos++;
      skipSpace();
      if (json.charAt(pos) == '}') {
        pos++;
        return;
      }
      while (true) {
        skipSpace();
        if (json.charAt(pos) != '"') throw error();
        // Keys lose their outer quotes and pass through decodeValue, while scalar text is kept
        // raw.
        String key = ServiceUtil.decodeValue(stringToken().replaceAll("^\"|\"$", ""));
        skipSpace();
        if (json.charAt(pos++) != ':') throw error();
        Node child = new Node(key);
        node.children.add(child);
        value(child);
        skipSpace();
        // After a member only '}' or ',' may follow. A comma just before '}', as in {"a":1,},
        // fails at the quote check for the next key.
        c = json.charAt(pos++);
        if (c == '}') return;
        if (c != ',') throw error();
      }
    } else if (c == '[') {
      pos++;
      skipSpace();
      if (json.charAt(pos) == ']') {
        pos++;
        return;
      }
      while (true) {
        // Array items get the empty name, so setXPath reaches them only by [n].
        Node child = new Node("");
        node.children.add(child);
        value(child);
        skipSpace();
        c = json.charAt(pos++);
        if (c == ']') return;
        if (c != ',') throw error();
      }
    } else if (c == '"') {
      node.text = stringToken();
    } else {
      int start = pos;
      while (pos < json.length() && "{}[],: \t\r\n\"".indexOf(json.charAt(pos)) < 0) pos++;
      node.text = json.substring(start, pos);
      if (!node.text.matches("true|false|null|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) throw error();
    }
  }

  /** A string token as written, quotes included. */
  private String stringToken() throws ProcessingException {
    int start = pos++;
    // A backslash skips the character after it, so an escaped quote does not end the token. An
    // unterminated string runs off the end and is caught in parse.
    while (json.charAt(pos) != '"') {
      if (json.charAt(pos) == '\\') pos++;
      pos++;
    }
    pos++;
    return json.substring(start, pos);
  }
}
