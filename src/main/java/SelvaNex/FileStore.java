package SelvaNex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every method may throw either IOException or ProcessingException, so callers must handle both.
 * openInput takes the same append flag as openOutput.
 */
public interface FileStore
{ 
  /**
   * Open a file for writing data.
   * @throws ProcessingException     */
  OutputStream openOutput( String filename, 
                           String source, 
                           boolean append )
    throws IOException, ProcessingException;
  
  /**
   * Open a file for reading data.
   * @throws ProcessingException     */
  InputStream openInput( String filename, 
                         String source, 
                         boolean append )
    throws IOException, ProcessingException;
 
  /**
   * Copy a file from a source location to a target.
   * @throws ProcessingException     */
  void copyFile( String from, String to )
    throws IOException, ProcessingException;
  
  /**
   * Delete a file.
   * @throws ProcessingException     */
  void deleteFile( String filename ) throws IOException, ProcessingException; 

  /**
   * Make directory.
   * @throws ProcessingException     */
  void makeDirectory( String directory )
    throws IOException, ProcessingException;

  /**
   * Read the text of a file.
   * @throws ProcessingException     */
  String readText( String file )
    throws IOException, ProcessingException;
  
  /**
   * Get the length of the file in bytes.
   * @throws ProcessingException     */
  long getFileLength( String filename )
    throws IOException, ProcessingException;
}
