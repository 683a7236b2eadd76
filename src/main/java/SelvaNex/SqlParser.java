package SelvaNex;

import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the SQL that the DynamoDB operations consume: SELECT, INSERT, UPDATE, DELETE, EXEC and {call}.
 * A ? parameter becomes the operand @1, @2, ... in the order of the text.
 */
public class SqlParser {

  private final String sql;
  /**
   * tokens and positions are parallel: positions holds each token's start offset in sql, used in
   * error messages.
   */
  private final List<String> tokens = new ArrayList<String>();
  private final List<Integer> positions = new ArrayList<Integer>();
  private int pos;
  private int parameterCount;

  private SqlParser(String sql) throws SQLSyntaxErrorException {
    this.sql = sql;
    tokenize();
  }

  public static SqlStatement parse(String sql) throws SQLSyntaxErrorException {
    return new SqlParser(sql).statement();
  }

  private void tokenize() throws SQLSyntaxErrorException {
    int i = 0;
    int n = sql.length();
    while (i < n) {
      char c = sql.charAt(i);
      int start = i;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      // A quoted token keeps one leading marker: ' marks a string literal, and " marks a quoted
      // name (from ", [ or `). The closing quote is dropped.
      if (c == '\'' || c == '"' || c == '[' || c == '`') {
        char close = c == '[' ? ']' : c;
        StringBuilder sb = new StringBuilder().append(c == '\'' ? '\'' : '"');
        i++;
        while (true) {
          // The error points at the opening quote.
          if (i >= n) throw error("an unclosed quote", start);
          char d = sql.charAt(i++);
          if (d == close) {
            // A doubled closing quote stands for one quote character, except for ']'. For example,
            // 'it''s' becomes the token 'it's.
            if (i < n && sql.charAt(i) == close && close != ']') {
              sb.append(d);
              i++;
              continue;
            }
            break;
          }
          sb.append(d);
        }
        add(sb.toString(), start);
        continue;
      }
      // A '-' starts a number only before a digit where a value is expected, so "x = -5" gives the
      // token -5.
      if (Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '.' || c == '$'
          || (c == '-' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)) && isValueStart())) {
        i++;
        while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_@#.$:".indexOf(sql.charAt(i)) >= 0)) i++;
        add(sql.substring(start, i), start);
        continue;
      }
      // Two-character operators are matched before single characters, so "<=" stays one token.
      if (i + 1 < n && ("<>".equals(sql.substring(i, i + 2)) || "<=".equals(sql.substring(i, i + 2))
          || ">=".equals(sql.substring(i, i + 2)) || "!=".equals(sql.substring(i, i + 2)))) {
        add(sql.substring(i, i + 2), start);
        i += 2;
        continue;
      }
      // Any other character is refused; a lone '!' is an error, and only "!=" is accepted.
      if ("=<>(),*?{};".indexOf(c) < 0) throw error("the character '" + c + "'", start);
      add(String.valueOf(c), start);
      i++;
    }
  }

  /**
   * A value is expected at the start, after a token ending in = < > ( or a comma, or after one of
   * the keywords below.
   */
  private boolean isValueStart() {
    if (tokens.isEmpty()) return true;
    String last = tokens.get(tokens.size() - 1);
    return "=<>(,".indexOf(last.charAt(last.length() - 1)) >= 0 || isKeyword(last);
  }

  private static boolean isKeyword(String t) {
    // The whole token must be one of the words, in any case.
    return t.matches("(?i)AND|OR|BETWEEN|IN|BEGINSWITH|CONTAINS|VALUES|LIMIT|SET|WHERE");
  }

  private void add(String token, int position) {
    tokens.add(token);
    positions.add(position);
  }

  private SQLSyntaxErrorException error(String found, int position) {
    return new SQLSyntaxErrorException("Syntax error at position " + position + " near " + found + " in: " + sql);
  }

  private SQLSyntaxErrorException error(String expected) {
    // Past the last token, the error position is the length of the text.
    if (pos >= tokens.size()) return error("the end of the statement (expected " + expected + ")", sql.length());
    return error("'" + tokens.get(pos) + "' (expected " + expected + ")", positions.get(pos));
  }

  private String peek() {
    // "" at the end never equals a keyword, so accept fails and name() reports "a name".
    return pos < tokens.size() ? tokens.get(pos) : "";
  }

  private boolean accept(String word) {
    if (peek().equalsIgnoreCase(word)) {
      pos++;
      return true;
    }
    return false;
  }

  private void expect(String word) throws SQLSyntaxErrorException {
    if (!accept(word)) throw error(word);
  }

  private String name() throws SQLSyntaxErrorException {
    String t = peek();
    // Refuses the end of the text, string literals and operator or punctuation tokens. Quoted
    // names always pass.
    if (t.length() == 0 || t.startsWith("'") || "=<>(),*?{};!=<=>=".contains(t) && !t.startsWith("\"")) throw error("a name");
    pos++;
    // The leading " marker of a quoted name is removed.
    return t.startsWith("\"") ? t.substring(1) : t;
  }

  private SqlStatement statement() throws SQLSyntaxErrorException {
    SqlStatement st = new SqlStatement();
    // "{call p(...)}" needs CALL and the closing brace; a bare CALL takes no braces.
    boolean call = accept("{");
    if (call || accept("CALL")) {
      if (call) expect("CALL");
      st.kind = SqlStatement.EXEC;
      st.table = name();
      // Empty parentheses mean no arguments. Arguments are positional, so they carry no name.
      if (accept("(") && !accept(")")) {
        do {
          st.columns.add(new ColumnExpression(null, null, value()));
        } while (accept(","));
        expect(")");
      }
      if (call) expect("}");
    } else if (accept("EXEC") || accept("EXECUTE")) {
      st.kind = SqlStatement.EXEC;
      st.table = name();
      // Arguments are optional and written as name = value; a leading @ is dropped from the name.
      if (!peek().equals("") && !peek().equals(";")) {
        do {
          String param = name();
          expect("=");
          st.columns.add(new ColumnExpression(param.startsWith("@") ? param.substring(1) : param, null, value()));
        } while (accept(","));
      }
    } else if (accept("SELECT")) {
      st.kind = SqlStatement.SELECT;
      if (accept("*")) {
        st.selectAll = true;
      } else {
        do {
          ColumnExpression column = selectItem();
          // A bare name after an item is its alias: "SELECT a b FROM t" gives column a with alias
          // b. This replaces the source-text alias of a function call.
          if (accept("AS") || !peek().equalsIgnoreCase("FROM") && !peek().equals(",")) column.alias = name();
          st.columns.add(column);
        } while (accept(","));
      }
      expect("FROM");
      st.table = name();
      if (accept("WHERE")) st.where = condition();
      if (accept("LIMIT")) {
        try {
          // At the end of the text, peek gives "", which also fails here as "a number".
          st.limit = Integer.parseInt(peek());
        } catch (NumberFormatException e) {
          throw error("a number");
        }
        // The position advances only after the number has parsed.
        pos++;
      }
    } else if (accept("INSERT")) {
      st.kind = SqlStatement.INSERT;
      expect("INTO");
      st.table = name();
      List<String> names = new ArrayList<String>();
      expect("(");
      do {
        names.add(name());
      } while (accept(","));
      expect(")");
      expect("VALUES");
      expect("(");
      // Exactly one value is read per named column: an extra value fails at ")" and a missing one
      // at ",".
      for (int i = 0; i < names.size(); i++) {
        if (i > 0) expect(",");
        st.columns.add(new ColumnExpression(names.get(i), null, value()));
      }
      expect(")");
    } else if (accept("UPDATE")) {
      st.kind = SqlStatement.UPDATE;
      st.table = name();
      expect("SET");
      do {
        String column = name();
        expect("=");
        st.columns.add(new ColumnExpression(column, null, value()));
      } while (accept(","));
      if (accept("WHERE")) st.where = condition();
    } else if (accept("DELETE")) {
      st.kind = SqlStatement.DELETE;
      expect("FROM");
      st.table = name();
      if (accept("WHERE")) st.where = condition();
    } else {
      throw error("SELECT, INSERT, UPDATE, DELETE, EXEC or CALL");
    }
    // One trailing semicolon is allowed. Anything after it is an error, so a string holds a single
    // statement.
    accept(";");
    if (pos < tokens.size()) throw error("the end of the statement");
    return st;
  }

  private ColumnExpression selectItem() throws SQLSyntaxErrorException {
    // A literal or parameter item has no column name.
    if (isValue(peek())) return new ColumnExpression(null, null, value());
    int start = positions.get(pos);
    String name = name();
    // A name followed by "(" is a function call; its arguments may themselves be calls.
    if (!accept("(")) return new ColumnExpression(name, null, null);
    ComputedColumn column = new ComputedColumn(name, null);
    if (!accept(")")) {
      do {
        column.arguments.add(selectItem());
      } while (accept(","));
      expect(")");
    }
    int end = pos < positions.size() ? positions.get(pos) : sql.length();
    // The alias is the call's source text up to the next token, trimmed. For example, "upper( a )"
    // keeps its spaces inside.
    column.alias = sql.substring(start, end).trim();
    return column;
  }

  private static boolean isValue(String t) {
    // Numbers are matched by -?[0-9][0-9.]*, so "1e5" is not a value. NULL, TRUE and FALSE match
    // in any case.
    return t.startsWith("'") || t.equals("?") || t.startsWith("@") || t.matches("-?[0-9][0-9.]*")
        || t.equalsIgnoreCase("NULL") || t.equalsIgnoreCase("TRUE") || t.equalsIgnoreCase("FALSE");
  }

  private Operand value() throws SQLSyntaxErrorException {
    String t = peek();
    if (!isValue(t)) throw error("a value");
    pos++;
    // ? markers are numbered from 1 in text order across the whole statement; both ? and @name
    // give parameter operands.
    if (t.equals("?")) return new Operand("@" + (++parameterCount), true);
    if (t.startsWith("@")) return new Operand(t, true);
    // A string literal loses its leading ' marker. A quoted name (") is never a value.
    if (t.startsWith("'")) return new Operand(t.substring(1), false);
    return new Operand(t, false);
  }

  private Condition condition() throws SQLSyntaxErrorException {
    // AND binds tighter than OR, and both group to the left: "a=1 OR b=2 AND c=3" is Or(a=1,
    // And(b=2, c=3)).
    Condition left = conjunction();
    while (accept("OR")) left = new LogicalCondition(left, LogicalCondition.Operator.Or, conjunction());
    return left;
  }

  private Condition conjunction() throws SQLSyntaxErrorException {
    Condition left = comparison();
    while (accept("AND")) left = new LogicalCondition(left, LogicalCondition.Operator.And, comparison());
    return left;
  }

  private Condition comparison() throws SQLSyntaxErrorException {
    // Parentheses may only open a comparison. The left side of a comparison is always a name.
    if (accept("(")) {
      Condition inner = condition();
      expect(")");
      return inner;
    }
    Operand left = new Operand(name(), false);
    // The operator token is matched whole after upper-casing; BEGINSWITH and CONTAINS arrive as
    // word tokens.
    String op = peek().toUpperCase();
    if (op.matches("=|<>|!=|<|<=|>|>=|BEGINSWITH|CONTAINS")) {
      pos++;
      return new ComparisonCondition(left, op, value());
    }
    if (accept("IS")) {
      String isOp = accept("NOT") ? "IS NOT" : "IS";
      expect("NULL");
      // The right operand of IS and IS NOT is the literal NULL.
      return new ComparisonCondition(left, isOp, new Operand("NULL", false));
    }
    if (accept("NOT")) {
      expect("CONTAINS");
      return new ComparisonCondition(left, "NOT CONTAINS", value());
    }
    OperandList list = new OperandList();
    if (accept("BETWEEN")) {
      list.add(value());
      // This AND is consumed here, so conjunction() never treats it as a logical AND.
      expect("AND");
      list.add(value());
      return new ComparisonCondition(left, "BETWEEN", list);
    }
    if (accept("IN")) {
      expect("(");
      do {
        list.add(value());
      } while (accept(","));
      expect(")");
      return new ComparisonCondition(left, "IN", list);
    }
    throw error("a comparison operator");
  }
}
