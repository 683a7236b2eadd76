package SelvaNex;

/**
 * Checked exception with an optional description.
 */
public class ProcessingException2 extends Exception { 

    /**
     * Default constructor
     */
    public ProcessingException2() {

    }

    /**
     * Constructor
     *
     * @param description the exception description
     */
    public ProcessingException2(String description) {
        super(description);
    }

}
