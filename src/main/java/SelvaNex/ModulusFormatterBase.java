package SelvaNex;

/**
 * Adds no members; it only exposes AttributeFunctionBase behaviour under this name.
 */
public class ModulusFormatterBase extends AttributeFunctionBase {

}
