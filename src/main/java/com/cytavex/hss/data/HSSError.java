package com.cytavex.hss.data;

/**
 * An error of a request made for the agent: what tells its source (0 for the request layer, whose
 * RequestErrors ordinal is then in extra), message describes it.
 */
public class HSSError {
   public final int what;
   public final int extra;
   public final String message;

   public HSSError(int what, int extra, String message) {
      this.what = what;
      this.extra = extra;
      this.message = message;
   }
}
