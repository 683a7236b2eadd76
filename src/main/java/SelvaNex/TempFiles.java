package SelvaNex;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files.
 */
class TempFiles
{
  static File createTempFile() throws EncodingException
  {
    try
    {
      // The file is created in the system temp directory and is not deleted here.
      return File.createTempFile("msg", ".tmp");
    }
    catch (IOException e)
    {
      // The IOException's message is kept, under code 303.
      throw new EncodingException(303, "Cannot create a temporary file: " + e.getMessage());
    }
  }
}
