/*
 * An Error subclass that carries a message and, optionally, a cause.
 */
package error;

public final class ParcelFormatError extends Error {
   public ParcelFormatError(String msg) {
      super(msg);
   }

   public ParcelFormatError(String msg, Throwable cause) {
      super(msg, cause);
   }
}
