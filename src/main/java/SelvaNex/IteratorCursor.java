package SelvaNex;

import java.util.Iterator;

/**
* A class that provides a cursor over an object's iterator.
*/
class IteratorCursor implements Cursor2 {
   private Iterator iterator = null;
   private Object current = null;

   IteratorCursor(Iterator i) {
      iterator = i;
   }

   /**
    * Returns false once the iterator is exhausted and leaves current at the last element.
    */
   public boolean next() {
      if (!iterator.hasNext()) {
         return false;
      }
      current = iterator.next();
      return true;
   }

   /**
    * Returns null until next() has returned true once.
    */
   public Object current() {
      return current;
   }
}
