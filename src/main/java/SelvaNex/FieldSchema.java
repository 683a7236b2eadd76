package SelvaNex;

/**
 * The schema a FieldSpec refers to; FieldSpec only keeps it.
 */
public class FieldSchema
{
}
