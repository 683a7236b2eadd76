/*
 * Runs the stored procedure named by the procedure input and emits its results. Given a query
 * statement, it opens a cursor from it, attaches the cursor to the context and closes it
 * afterwards. Without a statement it uses a default cursor, which is not closed here.
 */
package SelvaNex;

public class StoredProcedureExecutor
{
    public static void executeProcedure(ConnectionContext context, InputParams props, String queryStatement) throws ProcessingException
    {
        Cursor cursor = null;
        boolean started = false;
        
        try
        {
            try
            {
                if(queryStatement != null && queryStatement.length() > 0)
                {
                    cursor = ProcedureRunner.openCursor(queryStatement, props);
                    context.attach(cursor);
                    cursor.open();
                    // started is set only after open succeeds, so a cursor that failed to open is
                    // never closed by the code below.
                    started = true;
                }
                else
                    cursor = ProcedureRunner.defaultCursor(props);
                    
                ProcedureRunner.emitResults(ProcedureRunner.execute(cursor, props.getValue("procedure"), ProcedureRunner.collectArguments(props), 4), props);
            }
            catch(Exception ex)
            {
                // Any exception from opening or running is rethrown as a ProcessingException
                // tagged executesp, carrying the same message.
                throw new ProcessingException("executesp", ex.getMessage());
            }
        }
        catch(Throwable ex)
        {
            // a failure while closing is ignored when the call itself already failed
            try
            {
                if(started && cursor != null)
                    cursor.close();
            }
            catch(Exception closeEx) { }
            throw ex;
        }

        try
        {
            if(started && cursor != null)
                cursor.close();
        }
        catch(Exception ex)
        {
            // A close failure on the success path is reported the same way as a failed run.
            throw new ProcessingException("executesp", ex.getMessage());
        }
    }
}
