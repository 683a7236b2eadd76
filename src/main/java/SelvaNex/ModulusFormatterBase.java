package SelvaNex;

/**
 * Adds no members; it only exposes FormatterBase behaviour under this name.
 */
public class ModulusFormatterBase extends FormatterBase {

}
